/*
 * Shows a full-screen dimmed chooser between a template file and a template folder. The caller's
 * listener handles both rows, the cancel text closes the window, and lifting a finger above the
 * panel also closes it. setTempFileEnabled controls whether the file row is shown.
 */
package com.zalsatec.view.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;

public class TemplatePopWindow extends PopupWindow {

    private View mMenuView;

    private LinearLayout llTempFile;
    private LinearLayout llTempFolder;
    private TextView tvCancel;

    @SuppressLint ( "InflateParams" )
    public TemplatePopWindow( Activity context, OnClickListener itemsOnClick ) {
        super( context );
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        mMenuView = inflater.inflate( R.layout.popup_window_select_template, null );
        llTempFile = (LinearLayout) mMenuView.findViewById( R.id.ll_template_file );
        llTempFolder = (LinearLayout) mMenuView.findViewById( R.id.ll_template_folder );
        tvCancel = (TextView) mMenuView.findViewById( com.valdenex.logan.R.id.tv_cancel );

        // 取消按钮
        tvCancel.setOnClickListener( new OnClickListener() {
            public void onClick( View v ) {
                // 销毁弹出框
                dismiss();
            }
        } );

        llTempFile.setOnClickListener( itemsOnClick );
        llTempFolder.setOnClickListener( itemsOnClick );
        // 设置弹出窗体的View
        this.setContentView( mMenuView );
        // 设置弹出窗体的宽
        this.setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
        // 设置弹出窗体的高
        this.setHeight( ViewGroup.LayoutParams.MATCH_PARENT );
        // 设置弹出窗体可点击
        this.setFocusable( true );
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable( Color.parseColor( "#b0000000" ) );
        // 设置弹出窗体的背景
        this.setBackgroundDrawable( dw );
        mMenuView.setOnTouchListener( new OnTouchListener() {

            @Override
            public boolean onTouch( View v, MotionEvent event ) {

                // The top of the panel is the dismiss boundary. When the finger lifts, a touch
                // above it closes the window: with a top of 1200 px, a tap at y 800 dismisses and
                // a tap at 1300 does not. Returning true consumes every touch that reaches the
                // root view.
                int height = mMenuView.findViewById( R.id.pop_layout ).getTop();
                int y = (int) event.getY();
                if ( event.getAction() == MotionEvent.ACTION_UP ) {
                    if ( y < height ) {
                        dismiss();
                    }
                }
                return true;
            }
        } );

    }

    /**
     * The value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE;
     * TabPlusMoreWindow passes its stored tempFileEnabled here.
     */
    public void setTempFileEnabled( int state ) {
        llTempFile.setVisibility( state );
    }
}
