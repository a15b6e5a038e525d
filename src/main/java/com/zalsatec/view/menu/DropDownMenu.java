/*
 * Shows a list of template types in a PopupWindow below an anchor view, recolouring the anchor
 * while the list is open and putting back its saved background when it closes. create builds the
 * menu and stores it in a static field. setShowDismissButton and setBackgroundColorRes only store
 * settings that showPopup reads, so they must be called before it. showPopup sizes the list, wires
 * the dismiss view and shows the popup. On an item click it marks the adapter's selection, updates
 * the optional label, passes the chosen TemplateGroup to the ItemSelectListener and closes.
 */
package com.zalsatec.view.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * create replaces the static instance each time. context is static, so the latest call's value
 * applies to all instances.
 */
public class DropDownMenu {

    private static DropDownMenu instance;
    private final ItemSelectListener callback;
    private static Context context;
    private PopupWindow popupWindow;
    private View dismissView;
    /**
     * The anchor's background as it was when showPopup started; every closing path puts it back,
     * and each later showPopup captures it again.
     */
    private Drawable originalBackground;
    private Boolean showDismissButton = true;
    /**
     * When limitRows is set, the list is sized to show this many rows and scrolls beyond them.
     */
    private int maxVisibleRows = 6;
    /**
     * Resolved colour, where 0 means unset and the anchor keeps its own background, so a resolved
     * colour whose int value is 0 is treated the same way.
     */
    private int backgroundColor;

    private DropDownMenu(Context context, ItemSelectListener callback) {

        this.context = context;
        this.callback = callback;

    }

    public static DropDownMenu create(Context context, ItemSelectListener callback) {

        instance = new DropDownMenu(context, callback);
        return instance;
    }

    /**
     * contentView must contain R.id.list_view, and templateView is one sample row that is used
     * only to measure row height.
     */
    public void showPopup(int width, int height, final FileTemplateTypeAdapter adapter, View contentView, View templateView, final View anchorView, final TextView templateTypeTv, boolean limitRows) {

        ListView theListView = (ListView) contentView.findViewById(R.id.list_view);
        originalBackground = anchorView.getBackground();

        // The list wraps its content when rows are not limited or there is nothing to measure
        // against.
        if (!limitRows || adapter == null || adapter.getCount() == 0) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            theListView.setLayoutParams(params);

        } else {

            ViewGroup.LayoutParams params = theListView.getLayoutParams();

            // Measuring with UNSPECIFIED specs lets the sample row report its natural size with no
            // parent constraint.
            templateView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int itemWidth = templateView.getMeasuredWidth();
            int itemHeight = templateView.getMeasuredHeight();

            // Example: a 48 px row gives 6 * 48 + 14 = 302 px of list height.
            params.height = maxVisibleRows * itemHeight + 14;

            theListView.setLayoutParams(params);

        }

        if (showDismissButton) {

            dismissView = contentView.findViewById(R.id.dissmiss);
            if (dismissView != null) {

                dismissView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        anchorView.setBackgroundDrawable(originalBackground);
                    }
                });

            }

        } else {

            // Here the layout must contain R.id.dissmiss, since the result is used without a null
            // check.
            dismissView = contentView.findViewById(R.id.dissmiss);
            dismissView.setVisibility(View.GONE);

        }

        theListView.setAdapter(adapter);
        // The popup takes the caller's width, wraps its content in height, and is focusable from
        // the start.
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Giving PopupWindow a background drawable lets it handle outside touches and the back key
        // so it can close.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (backgroundColor != 0) {
            // A new drawable: setBackgroundColor would recolour a colour background in place, and
            // with it the original kept above.
            anchorView.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        } else {
            anchorView.setBackgroundDrawable(originalBackground);
        }
        // The popup is placed 5 px left of the anchor's left edge and 3 px below its bottom.
        popupWindow.showAsDropDown(anchorView, -5, 3);
        // These flags are set after showing, so the update() call at the end is what applies them
        // to the visible window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Every way of dismissing restores the anchor's original background.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                anchorView.setBackgroundDrawable(originalBackground);
            }
        });
        popupWindow.update();

        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection is stored before invalidating so the list redraws with the new row
                // marked.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();

                if (templateTypeTv != null) {
                    templateTypeTv.setText(adapter.getTypeName(position));
                }
                // The listener gets the TemplateGroup at the same position the adapter used for
                // the label text.
                callback.onItemSelected(adapter.getTypes().get(position));
                popupWindow.dismiss();
                anchorView.setBackgroundDrawable(originalBackground);

            }

        });

    }

    public void setShowDismissButton(Boolean showDismiss) {

        showDismissButton = showDismiss;

    }

    /**
     * Resolves the colour through the static context, which means the one from the latest create
     * call.
     */
    public void setBackgroundColorRes(int colorRes) {

        backgroundColor = context.getResources().getColor(colorRes);

    }

    public interface ItemSelectListener {

        void onItemSelected(TemplateGroup object);

    }

}
