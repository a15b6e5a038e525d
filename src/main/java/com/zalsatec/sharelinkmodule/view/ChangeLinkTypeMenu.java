/*
 * Drop-down menu of four link categories (all, common, security, smartshare) that reports the
 * chosen one to a LinkTypeChangeListener. Tapping a row stores its code 0–3 in pendingType,
 * switches the listener's icon to the dismissed state and calls hideMenu. hideMenu hides the view,
 * calls the matching changeTo… method and resets pendingType to -1. toggle flips between shown and
 * hidden and keeps the icon in step, and setTypeCount and setTypeVisible use the same 0–3 codes to
 * fill in row labels. The listener must be set before any tap or toggle, because these paths call
 * it without a null check.
 */
package com.zalsatec.sharelinkmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.sharelinkmodule.R;

public class ChangeLinkTypeMenu extends RelativeLayout{
    private Context context;

    private RelativeLayout allLinkLayout;
    private RelativeLayout commonLinkLayout;
    private RelativeLayout securityLinkLayout;
    private RelativeLayout smartshareLinkLayout;

    private TextView allLinkText;
    private TextView commonLinkText;
    private TextView securityLinkText;
    private TextView smartshareLinkText;

    // link type picked in the menu, handed to the listener when the menu hides; -1 if none
    private int pendingType = -1;

    /**
     * Callbacks for the owner: one per link category, fired once the menu hides, plus setShowIcon
     * and setDismissIcon, which toggle and the row taps call so an indicator icon can follow the
     * open or closed state.
     */
    public interface LinkTypeChangeListener{
        void changeToAllLink();
        void changeToCommonLink();
        void changeToSecurityLink();
        void changeToSmartshareLink();
        void setShowIcon();
        void setDismissIcon();
    }

    public LinkTypeChangeListener linkTypeChangeListener;

    private TranslateAnimation slideDownAnimation;
    private TranslateAnimation slideUpAnimation;

    /**
     * Both animations move the view vertically in multiples of its own height over 200 ms, and
     * fillAfter holds the end position. Slide-down starts one full height above (-1) and ends at
     * rest (0); slide-up does the reverse.
     */
    private void initAnimations(){
        slideDownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0, 
            Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slideDownAnimation.setDuration(200);
        slideDownAnimation.setFillAfter(true);

        slideUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0, 
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slideUpAnimation.setDuration(200);
        slideUpAnimation.setFillAfter(true);
        // When slide-up ends, the view is hidden and pendingType is dispatched and reset the same
        // way hideMenu does it, so the selection reaches the listener only after the menu is out
        // of sight.
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation arg0) {
                setVisibility(View.GONE);
                if(pendingType == 0){
                    linkTypeChangeListener.changeToAllLink();
                }else if(pendingType == 1){
                    linkTypeChangeListener.changeToCommonLink();
                }else if(pendingType == 2){
                    linkTypeChangeListener.changeToSecurityLink();
                }else if(pendingType == 3){
                    linkTypeChangeListener.changeToSmartshareLink();
                }
                pendingType = -1;
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {}
            @Override
            public void onAnimationStart(Animation arg0) {}
        });
    }

    private void initClickListeners(){
        allLinkLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The code must be stored before hideMenu runs, because hideMenu reads it to pick
                // the callback and then clears it; codes 0 to 3 map to all, common, security and
                // smartshare.
                pendingType = 0;
                linkTypeChangeListener.setDismissIcon();
                hideMenu();
            }
        });
        commonLinkLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pendingType = 1;
                linkTypeChangeListener.setDismissIcon();
                hideMenu();
            }
        });
        securityLinkLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pendingType = 2;
                linkTypeChangeListener.setDismissIcon();
                hideMenu();
            }
        });
        smartshareLinkLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pendingType = 3;
                linkTypeChangeListener.setDismissIcon();
                hideMenu();
            }
        });
    }
    
    /**
     * Hides the view at once, with no animation, and dispatches any pending selection. When toggle
     * calls it without a prior tap, pendingType is -1, so no changeTo… method fires. Resetting to
     * -1 afterwards keeps a later plain toggle from repeating the last choice.
     */
    public void hideMenu() {
        setVisibility(View.GONE);
        if(pendingType == 0){
            linkTypeChangeListener.changeToAllLink();
        }else if(pendingType == 1){
            linkTypeChangeListener.changeToCommonLink();
        }else if(pendingType == 2){
            linkTypeChangeListener.changeToSecurityLink();
        }else if(pendingType == 3){
            linkTypeChangeListener.changeToSmartshareLink();
        }
        pendingType = -1;
    }
    
    /**
     * Only GONE counts as hidden here, so an INVISIBLE menu takes the hide branch. In both
     * branches the icon callback runs before the visibility changes.
     */
    public void toggle() {
        if (getVisibility() == View.GONE) {
            linkTypeChangeListener.setShowIcon();
            setVisibility(View.VISIBLE);
        } else {
            linkTypeChangeListener.setDismissIcon();
            hideMenu();
        }
    }
    
    /**
     * True only for VISIBLE; INVISIBLE and GONE both report false.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setLinkTypeChangeListener(LinkTypeChangeListener linkTypeChangeListener) {
        this.linkTypeChangeListener = linkTypeChangeListener;
    }

    /**
     * Sets the row label to the localized category name followed by the count in parentheses. For
     * example, linkType 2 with count 5 gives the security label plus " (5)". Codes outside 0–3 are
     * ignored.
     */
    public void setTypeCount(int linkType, int count) {
        if (linkType == 0) {
            allLinkText.setText(context.getString(R.string.text_all_history_link) + " (" + count + ")");
        } else if (linkType == 1) {
            commonLinkText.setText(context.getString(R.string.link_commen_link) + " (" + count + ")");
        } else if (linkType == 2) {
            securityLinkText.setText(context.getString(R.string.link_security_link) + " (" + count + ")");
        } else if (linkType == 3) {
            smartshareLinkText.setText(context.getString(R.string.text_smartshare) + " (" + count + ")");
        }
    }

    /**
     * This only makes a row visible and never hides one; codes outside 0–3 do nothing.
     */
    public void setTypeVisible(int linkType) {
        if (linkType == 0) {
            allLinkLayout.setVisibility(View.VISIBLE);
        } else if (linkType == 1) {
            commonLinkLayout.setVisibility(View.VISIBLE);
        } else if (linkType == 2) {
            securityLinkLayout.setVisibility(View.VISIBLE);
        } else if (linkType == 3) {
            smartshareLinkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout is inflated into this view first so findViewById can reach the rows and labels.
     * initClickListeners must run after these lookups because it attaches listeners to those rows.
     */
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.layout_view_menu_change_link_type, this);
        allLinkLayout = (RelativeLayout) findViewById(R.id.rel_all_link);
        allLinkText = (TextView) findViewById(R.id.tv_all_link);
        commonLinkLayout = (RelativeLayout) findViewById(R.id.rel_common_link);
        commonLinkText = (TextView) findViewById(R.id.tv_common_link);
        securityLinkLayout = (RelativeLayout) findViewById(R.id.rel_security_link);
        securityLinkText = (TextView) findViewById(R.id.tv_security_link);
        smartshareLinkLayout = (RelativeLayout) findViewById(R.id.rel_smartshare_link);
        smartshareLinkText = (TextView) findViewById(R.id.tv_smartshare_link);
        initAnimations();
        initClickListeners();
    }

    public ChangeLinkTypeMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChangeLinkTypeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChangeLinkTypeMenu(Context context) {
        super(context);
        initView(context);
    }
    
}
