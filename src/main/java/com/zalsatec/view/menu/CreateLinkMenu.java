/*
 * A slide-up chooser that offers a common link, a security link or cancel for a file, shown over a
 * tappable shadow. Each option, and the shadow, stores which choice was made and then starts the
 * same slide-down animation. When the animation ends, the views are set GONE, the
 * OnShareLinkListener is told the bottom buttons are finished, and the stored choice is acted on
 * and cleared. The file must be passed to setCreateLinkInfo before the security option is tapped,
 * because its download permission is read when the hide ends. No method in this class makes the
 * menu visible.
 */
package com.zalsatec.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.interfaces.OnShareLinkListener;

/**
 * 创建链接选择
 */
public class CreateLinkMenu extends RelativeLayout {

    private View shadowView;
    private LinearLayout pulldownMenu;
    private TextView commonLinkView, securityLinkView, cancelView; // 普通链接，安全链接，取消

    /**
     * Must be set before any hide starts, because the animation end handler calls it directly.
     */
    public OnShareLinkListener shareLinkListener;

    private TranslateAnimation showAnimation, hideAnimation; // 动画
    /**
     * Holds one of the three constants below. It is 0 when the shadow was tapped and again after a
     * hide has finished.
     */
    private int pendingAction = 0; // 待执行的操作

    public static final int CommonShareLink = 1; // 选择普通链接
    public static final int SecurityShareLink = 2; // 选择安全链接
    public static final int Cancel = 3; // 选择取消

    /**
     * Kept for the toast shown at the end of the hide animation.
     */
    Context context;
    private FileEntity linkInfo;

    public CreateLinkMenu(Context context) {
        super(context);
        initView(context);
    }

    public CreateLinkMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreateLinkMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void createAnimations() {
        // Slides the panel down by its own full height over 200 ms and holds it there until the
        // end handler sets it GONE.
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);

        // Starts one panel height below its place and slides up to it, over the same 200 ms.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding and handling the choice both wait for the slide to finish, so the choice
                // is handled after the menu is gone.
                pulldownMenu.setVisibility(View.GONE);
                shadowView.setVisibility(View.GONE);
                CreateLinkMenu.this.setVisibility(View.GONE);
                shareLinkListener.finishBottomButtonDisplaying();

                if (pendingAction == CommonShareLink) {
                } else if (pendingAction == SecurityShareLink) {// 点击安全链接的操作
                    // For a security link, a file without download permission gets a short toast.
                    // If the file has permission, nothing more happens in this class.
                    if (!linkInfo.canDownload()) {
                        Toast.makeText(context,
                                R.string.link_no_download_privilege_security,
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (pendingAction == Cancel) {
                }

                // Cleared so that a later shadow tap, which sets no action, does not repeat this
                // choice.
                pendingAction = 0;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_create_link_menu, this);
        shadowView = this.findViewById(R.id.view_shadow);
        pulldownMenu = (LinearLayout) this.findViewById(R.id.create_link_pulldown_menu);
        commonLinkView = (TextView) this.findViewById(R.id.tv_common_link);
        securityLinkView = (TextView) this.findViewById(R.id.tv_security_link);
        cancelView = (TextView) this.findViewById(R.id.tv_menu_cancel);
        createAnimations();
        bindClickListeners();
    }

    private void bindClickListeners() {
        shadowView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets no action, so after this hide only the views and the listener are updated.
                pulldownMenu.startAnimation(hideAnimation);
            }
        });
        commonLinkView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option only records its constant; the work happens in the end handler once
                // the panel has slid away.
                pendingAction = CommonShareLink;
                pulldownMenu.startAnimation(hideAnimation);
            }
        });
        securityLinkView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingAction = SecurityShareLink;
                pulldownMenu.startAnimation(hideAnimation);
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pendingAction = Cancel;
                pulldownMenu.startAnimation(hideAnimation);
            }
        });
    }

    public void setCreateLinkInfo(FileEntity fileEntry) {
        // Stores the file whose download permission decides whether the security link toast
        // appears; it is kept by reference and not checked here.
        linkInfo = fileEntry;
    }

    public void setOnShareLinkListener(OnShareLinkListener listener) {
        this.shareLinkListener = listener;
    }

}
