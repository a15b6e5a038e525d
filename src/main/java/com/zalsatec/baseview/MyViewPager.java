/*
 * A ViewPager that, after scheduleHide, hides the header and footer views set on it once two
 * seconds pass without another call; both views must be set before the hide runs.
 */
package com.zalsatec.baseview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View header;
    private View footer;

    /**
     * The Handler binds to the thread that creates the view, so hideRunnable runs there.
     */
    Handler handler = new Handler();
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            header.setVisibility(View.INVISIBLE);
            footer.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(hideRunnable);
        }
    };

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /**
     * Each call cancels any pending hide and restarts the 2000 ms delay, so repeated calls keep
     * pushing the hide back.
     */
    public void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 2000);
    }
}
