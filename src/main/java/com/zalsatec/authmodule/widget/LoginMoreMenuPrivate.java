/*
 * A slide-up menu of third-party login options, built from the login configuration JSON saved in
 * PreferenceStore. populateMenu parses that JSON through AuthLoginEntity.fromJson and adds one row
 * per entry. Three recognized serviceType values get dedicated handlers, and every other type
 * passes its url to the callback. Tapping a row first toggles the menu, then runs the row's
 * action, and tapping the shadow slides the menu out. The whole view is set to GONE when the hide
 * animation ends, and toggleMenu uses that visibility to choose between showing and hiding.
 */
package com.zalsatec.authmodule.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.controller.privateauth.ThirdPartyAuthHelper;
import com.zalsatec.authmodule.model.AuthLoginEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMoreMenuPrivate extends RelativeLayout {
    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;
    private LinearLayout menuLayout;
    private Context context;
    private View shadowView;
    /**
     * Set by setOauthLoginCallBack; the rows that use it do nothing while it is null.
     */
    private OauthLoginCallback oauthLoginCallback;

    public LoginMoreMenuPrivate(Context context) {
        super(context);
        init(context);
    }

    public LoginMoreMenuPrivate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginMoreMenuPrivate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LoginMoreMenuPrivate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Needs the layout to be inflated first, so init calls it after inflate.
     */
    private void initViews() {
        shadowView = findViewById(R.id.view_shadow);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
    }

    private void setShadowClickListener() {
        shadowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menuLayout.startAnimation(hideAnimation);
            }
        });
    }

    /**
     * Returns null when nothing is stored or the stored text is not valid JSON; a valid object
     * without the config array gives an entity with an empty list.
     */
    public AuthLoginEntity getAuthLoginEntity() {
        String authLoginConfig = PreferenceStore.getInstance().getAuthLoginConfig();
        if (TextUtils.isEmpty(authLoginConfig)) {
            return null;
        }
        AuthLoginEntity fileInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(authLoginConfig);
            fileInfo = AuthLoginEntity.fromJson(jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return fileInfo;
    }

    public void setOauthLoginCallBack(OauthLoginCallback oauthLoginCallback) {
        this.oauthLoginCallback = oauthLoginCallback;
    }

    /**
     * Views must be found before the shadow listener is attached to shadowView.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_login_more_private, this);
        initViews();
        initAnimations();
        setShadowClickListener();
    }

    private void initAnimations() {
        // Slides the menu down from its place by its own height (Y from 0 to 1.0 of itself) over
        // 200 ms; setFillAfter keeps it there until the view is hidden.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);

        // The reverse move: starts one own height below and slides up into place over 200 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hides this whole container, not just the menu, so isMenuVisible and toggleMenu
                // see GONE afterwards.
                setVisibility(View.GONE);
            }
        });
    }

    public boolean isMenuVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void toggleMenu() {
        // Tests only for GONE; an INVISIBLE menu is treated as shown and gets the hide animation.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            menuLayout.startAnimation(showAnimation);
        } else {
            menuLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * Returns early when there is no usable stored config, leaving any earlier rows in place;
     * otherwise the old rows are removed first, so repeated calls do not duplicate them.
     */
    public void populateMenu() {
        AuthLoginEntity authLoginEntity = getAuthLoginEntity();
        if (authLoginEntity == null) {
            return;
        }
        menuLayout.removeAllViews();

        // Rows appear in the array's order; loginConfig is final so the click handlers can capture
        // the entry.
        for (final AuthLoginEntity.AuthLoginConfig loginConfig : authLoginEntity.authLoginConfigs) {
            if (TextUtils.equals("dingding", loginConfig.serviceType)) {
                addMenuItem(loginConfig.name, new MenuItemAction() {
                    @Override
                    public void onMenuItemClick(View v) {
                        ThirdPartyAuthHelper.getInstance().loginWithDingTalk(context);
                    }
                });
            } else if (TextUtils.equals("corp_wx", loginConfig.serviceType)) {
                addMenuItem(loginConfig.name, new MenuItemAction() {
                    @Override
                    public void onMenuItemClick(View v) {
                        ThirdPartyAuthHelper.getInstance().loginWithWeChat(context);
                    }
                });
            } else if (TextUtils.equals("feishu", loginConfig.serviceType)) {
                addMenuItem(loginConfig.name, new MenuItemAction() {
                    @Override
                    public void onMenuItemClick(View v) {
                        if (oauthLoginCallback != null) {
                            oauthLoginCallback.onFeishuLogin(loginConfig.id, loginConfig.appId);
                        }
                    }
                });
            } else {
                // Used for any other serviceType, including an empty one.
                addMenuItem(loginConfig.name, new MenuItemAction() {
                    @Override
                    public void onMenuItemClick(View v) {
                        if (oauthLoginCallback != null) {
                            oauthLoginCallback.onOpenUrl(loginConfig.url);
                        }
                    }
                });
            }

        }
    }

    private void addMenuItem(String name, final MenuItemAction action2) {
        View menuItemView = View.inflate(context, R.layout.layout_operation_menu_item, null);
        TextView nameTextView = (TextView) menuItemView.findViewById(R.id.tv_operation_button);
        nameTextView.setText(name);
        menuItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is visible when a row is tapped, so toggleMenu starts the hide
                // animation; the action then runs at once, not after the animation ends.
                toggleMenu();
                if (action2 != null) {
                    action2.onMenuItemClick(v);
                }
            }
        });
        menuLayout.addView(menuItemView);
    }

    public interface OauthLoginCallback {
        void onOpenUrl(String url);

        void onFeishuLogin(String id, String appId);
    }

    public interface MenuItemAction {
        void onMenuItemClick(View v);
    }
}
