package com.zalsatec.baseview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text actions shown over a page, above the view it was opened on (below it when there is
 * no room above). A tap on an item reports its title and index and closes the row.
 */
public class TipView extends LinearLayout {
    private ViewGroup root;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void dismiss();

        void onItemClick(String title, int index);
    }

    private TipView(Context context, ViewGroup root) {
        super(context);
        this.root = root;
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Removes the row from the page; a second call does nothing.
     */
    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        root.removeView(this);
        if (listener != null) {
            listener.dismiss();
        }
    }

    public static class Builder {
        private Context context;
        private ViewGroup root;
        private int x;
        private int y;
        private int anchorHeight;
        private List<String> items = new ArrayList<>();
        private OnItemClickListener listener;

        /**
         * x is the screen x of the anchor's centre, y the screen y of its top edge.
         */
        public Builder(Context context, ViewGroup root, int x, int y, int anchorHeight) {
            this.context = context;
            this.root = root;
            this.x = x;
            this.y = y;
            this.anchorHeight = anchorHeight;
        }

        public Builder addItem(String title) {
            items.add(title);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds the row and shows it at once.
         */
        public TipView create() {
            final TipView tipView = new TipView(context, root);
            tipView.listener = listener;
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < items.size(); i++) {
                final String title = items.get(i);
                final int index = i;
                TextView item = new TextView(context);
                item.setText(title);
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipView.dismiss();
                        if (listener != null) {
                            listener.onItemClick(title, index);
                        }
                    }
                });
                tipView.addView(item);
            }
            tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] rootLocation = new int[2];
            root.getLocationOnScreen(rootLocation);
            int top = y - rootLocation[1] - tipView.getMeasuredHeight();
            if (top < 0) {
                top = y - rootLocation[1] + anchorHeight;
            }
            tipView.setTranslationX(Math.max(0, x - rootLocation[0] - tipView.getMeasuredWidth() / 2));
            tipView.setTranslationY(top);
            root.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return tipView;
        }
    }
}
