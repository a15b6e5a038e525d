/*
 * Shows a template-group list in a popup under a drop view and reports the picked TemplateGroup to
 * a listener. getInstance builds a fresh menu on each call and keeps it and its context in static
 * fields; callers set item count, shadow and highlight colour through the setters, then call
 * showSelectList with an adapter and a content view holding list_view and optionally a dissmiss
 * view. While the popup is open the drop view carries the highlight colour, and its saved colour
 * is restored on dismiss, on a click of the dissmiss view, or after a selection.
 */
package com.zalsatec.view.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.model.TemplateGroup;
import com.zalsatec.view.adapter.FileTemplateTypeAdapter;

public class TemplateTypeDropDownMenu {
    private static TemplateTypeDropDownMenu instance;
    /**
     * Drop view colour captured when the list opens; being static, the value from the latest
     * showSelectList call is the one every restore uses.
     */
    private static int viewColor;
    private static Context sContext;
    private Boolean showShadow = true;
    private View dissmiss;
    private final OnListClickListener mListener;
    private PopupWindow popupWindow;

    /**
     * Number of rows the list is sized to when isUpdateHeight is set.
     */
    private int itemNum = 6;
    /**
     * 0 means unset, in which case the drop view keeps its own colour while the list is open.
     */
    private int indexColor;

    private TemplateTypeDropDownMenu(Context ctx, OnListClickListener listener) {
        sContext = ctx;
        mListener = listener;

    }

    /**
     * Each call replaces the stored instance with a new one, so values from earlier setters are
     * not carried over.
     */
    public static TemplateTypeDropDownMenu getInstance(Context ctx, OnListClickListener listener) {
        instance = new TemplateTypeDropDownMenu(ctx, listener);
        return instance;
    }

    public void showSelectList(int width, int padding, final FileTemplateTypeAdapter searchAdapter,  View contentView, final View root, final View dropView, final TextView modifyText, boolean isUpdateHeight) {
        final ListView listView = (ListView) contentView.findViewById(R.id.list_view);
        // Only a ColorDrawable background yields its real colour; any other background falls back
        // to the view's drawing-cache background colour.
        viewColor = dropView.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) dropView.getBackground()).getColor()
                : dropView.getDrawingCacheBackgroundColor();

        if (isUpdateHeight && searchAdapter != null && searchAdapter.getCount() != 0) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // The row view is measured without constraints for its natural height; the list is
            // fixed at itemNum rows plus 14 px, so 6 rows of 40 px give 254 px. With no adapter or
            // no items the list wraps its content instead.
            root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int rootWidth = root.getMeasuredWidth();
            int rootHeight = root.getMeasuredHeight();
            layoutParams.height =  itemNum * rootHeight + 14;
            listView.setLayoutParams(layoutParams);
        } else {
            listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        if (showShadow) {
            dissmiss = contentView.findViewById(R.id.dissmiss);
            if (dissmiss != null) {
                dissmiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        dropView.setBackgroundColor(viewColor);
                    }
                });
            }
        } else {
            // Without shadow the dissmiss area is hidden.
            dissmiss = contentView.findViewById(R.id.dissmiss);
            dissmiss.setVisibility(View.GONE);
        }

        listView.setAdapter(searchAdapter);

        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is what lets PopupWindow dismiss on outside touches and the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (indexColor == 0) {
            dropView.setBackgroundColor(viewColor);
        } else {
            dropView.setBackgroundColor(indexColor);
        }
        // Anchored under the drop view, shifted 5 px left and 3 px down.
        popupWindow.showAsDropDown(dropView, -5, 3);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropView.setBackgroundColor(viewColor);
            }
        });
        popupWindow.update();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long count) {
                // The clicked row is marked in the adapter and the list invalidated to redraw the
                // mark before the listener gets the selection.
                searchAdapter.setSelectedPosition(i);
                searchAdapter.notifyDataSetInvalidated();
                if (modifyText != null) {
                    modifyText.setText(searchAdapter.getTypeName(i));
                }
                // Items must be TemplateGroup. The listener gets the item at the clicked
                // position.
                mListener.selectTemplateType(searchAdapter.getTypes().get(i));
                popupWindow.dismiss();
                dropView.setBackgroundColor(viewColor);
            }
        });
    }

    public void setShowShadow(Boolean yes) {
        showShadow = yes;
    }

    public interface OnListClickListener {
        void selectTemplateType(TemplateGroup fileTemplateInfo);
    }

    public void setItemNum(int num) {
        itemNum = num;
    }

    public void setIndexColor(int color) {
        // Takes a colour resource id and stores the resolved colour, using the context of the most
        // recently created instance.
        indexColor = sContext.getResources().getColor(color);
    }
}
