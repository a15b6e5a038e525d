/*
 * Shows a swipeable help guide of three full-screen images and opens the authentication screen
 * when the enter button is tapped. onCreate inflates every page up front, and the anonymous
 * PagerAdapter adds and removes those same View objects instead of creating new ones, so each page
 * object is the view itself.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;

public class HelpActivity extends BaseKickActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private static final int[] helpImages = new int[]{
            R.drawable.help_phone_1,
            R.drawable.help_phone_2,
            R.drawable.help_phone_3
    };
    /**
     * Sized from the image table, so adding an image adds a page.
     */
    private View[] pages = new View[helpImages.length];

    @Override
    public void onClick(View v) {
        // Used only by the last page's button: it moves on to authentication and removes the help
        // screen.
        ActivityLauncher.openAuth(HelpActivity.this);
        finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_help);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        for (int i = 0; i < pages.length; ++i) {
            View page = View.inflate(this, R.layout.layout_guide_pager, null);

            ImageView imageView = (ImageView) page.findViewById(R.id.imageView);
            imageView.setImageResource(helpImages[i]);

            // Only the last page shows the enter button.
            if (i == pages.length - 1) {
                Button button = (Button) page.findViewById(R.id.enter);
                button.setOnClickListener(this);
                button.setVisibility(View.VISIBLE);
            }
            pages[i] = page;
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup view, int position, Object arg2) {
                // Removing the view here lets instantiateItem add it again later, since a View can
                // have only one parent at a time.
                view.removeView(pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup view, int position) {
                View page = pages[position];
                view.addView(page, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object arg1) {
                // This works because instantiateItem returns the page view itself as the key.
                return view == arg1;
            }
        });
    }
}
