/*
 * A ViewPager that hides a header and footer two seconds after scheduleHide is called. Each call
 * cancels any pending hide before posting a new one, so the delay restarts. Both views must be set
 * before the hide runs, as the runnable uses both.
 */
package com.zalsatec.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class MyViewPager extends ViewPager {
    /**
     * Header
     */
    private View header;
    /**
     * Footer
     */
    private View footer;
    /**
     * Bound to the looper of the thread that builds the view, so the hide runs on that thread.
     */
    Handler handler = new Handler();
    Runnable hideRunnable = new Runnable() {
        public void run() {
            header.setVisibility(INVISIBLE);
            footer.setVisibility(INVISIBLE);
            handler.removeCallbacks(hideRunnable);
        }
    };

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        // The delay is 2000 ms.
        handler.postDelayed(hideRunnable, 2000);
    }

    /**
     * 设置MyViewPager的Footer
     */
    public void setFooter(View footer) {
        this.footer = footer;
    }

    /**
     * 设置MyViewPager的Header
     */
    public void setHeader(View header) {
        this.header = header;
    }
}
