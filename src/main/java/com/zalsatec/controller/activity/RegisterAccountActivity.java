/*
 * Runs a two-page account registration screen. The first page takes email, mobile number and SMS
 * code, and the second takes password, its confirmation, enterprise and contact. Each input's
 * focus listener validates on focus loss, and its text watcher clears the error once the text
 * becomes valid; both record results as bits in errorMask, which showDetailError and
 * updateNextButton read to choose the one message or button to show. onCreate starts
 * loadSessionToken, whose sessionId, smsToken and decrypted captchaCode are later sent with the
 * SMS request. The next button calls verifyContact, which on success swaps to the detail page, and
 * the begin button calls submitRegistration, which stores the credentials and finishes with result
 * 200.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.api.core.CookieHelper;
import com.zalsatec.api.core.RequestDispatcher;
import com.zalsatec.api.request.account.SendSmsRequest;
import com.zalsatec.api.request.account.SessionRequest;
import com.zalsatec.api.request.account.SubmitRegistrationRequest;
import com.zalsatec.api.request.account.VerifyContactRequest;
import com.zalsatec.util.session.SessionCookieEncoder;
import com.zalsatec.util.common.AesUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.util.common.CaptchaCodec;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.dialog.CustomDialog;

import org.json.JSONObject;

/**
 * 注册
 */

public class RegisterAccountActivity extends Activity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView loginUsernameText;
    private TextView agreementText;
    private TextView nextPageButton;
    private TextView verifyErrorText;
    private RelativeLayout verifyLayout;
    private EditText emailInput;
    private EditText mobileInput;
    private EditText captchaInput;
    private TextView getCaptchaButton;
    private RelativeLayout detailLayout;
    private EditText passwordInput;
    private EditText verifyPasswordInput;
    private EditText enterpriseInput;
    private EditText contactInput;
    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;
    private View emailLine;
    private View mobileLine;
    private View captchaLine;
    private View passwordLine;
    private View verifyPasswordLine;
    private View enterpriseLine;
    private View contactLine;
    private TextView beginButton;
    private TextView detailErrorText;
    /**
     * Trimmed input values captured by the focus listeners and the validate methods.
     * showDetailError and the request methods read these captured copies rather than the live
     * text, so a value is only as fresh as the last focus change or validate call on its field.
     */
    private String emailValue;
    private String mobileValue;
    private String captchaValue;
    private String passwordValue;
    private String verifyPasswordValue;
    private String enterpriseValue;
    private String contactValue;
    /**
     * 异常状态标示位
     * 每个输入项占一位，验证不通过时该位为1
     */
    private int errorMask = 0;

     /**
     * 显示下画线标示位
     */
    private int showMask = 0;//记录要显示下划线的输入项

    /**
     * 隐藏下画线标示位
     */
    private int hideMask = 0;//是用来判断 隐藏的变量
    /**
     * Assigned in onCreate and used only when registration succeeds, to keep the submitted email
     * and password.
     */
    private PreferenceStore userData;

    /**
     * Filled by loadSessionToken's response and null until it arrives. smsToken and captchaCode
     * are passed to the SMS request when the user asks for a code.
     */
    private String sessionId;
    private String smsToken;
    private String captchaCode;

    /**
     * 初始界面线条动画
     */
    private void initAnimations() {
        // Grows an underline horizontally from zero to full width around its horizontal centre.
        // The same two animation objects serve every underline, so showMask or hideMask must be
        // set before startAnimation to tell the end listener which line to change.
        showAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1.0f);//线的动画

        // Both animations last 200 ms, which is the delay before showLine or hideLine changes the
        // line's visibility.
        showAnimation.setDuration(200);   //动画时长
        hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1.0f);//线消失的动画

        hideAnimation.setDuration(200);//定义动画的时间
        // The scale only affects drawing while it runs. This end listener is what leaves the line
        // visible afterwards, through showLine reading showMask.
        showAnimation.setAnimationListener(new ScaleAnimation.AnimationListener() { //给动画添加监听
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showLine();//动画结束后显示对应的下划线
            }
        });

        // Without a fill-after setting, a view returns to its normal drawing when its animation
        // ends. hideLine therefore sets the line GONE so it does not snap back to full width.
        hideAnimation.setAnimationListener(new ScaleAnimation.AnimationListener() {  //动画结束后隐藏对应的下划线
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideLine();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // findViewById only finds these views after setContentView has run in onCreate.
        // bindListeners is called last so that every field its listeners touch is already
        // assigned.
        backIcon = (ImageView) findViewById(R.id.iv_back);
        loginUsernameText = (TextView) findViewById(R.id.tv_login_username);
        agreementText = (TextView) findViewById(R.id.tv_box_agreement);
        nextPageButton = (TextView) findViewById(R.id.tv_regist_nextpage);
        verifyErrorText = (TextView) findViewById(R.id.tv_regist_verifyerror);
        verifyLayout = (RelativeLayout) findViewById(R.id.view_regist_verify);
        emailInput = (EditText) findViewById(R.id.et_regist_email);
        mobileInput = (EditText) findViewById(R.id.et_regist_mobile);
        captchaInput = (EditText) findViewById(R.id.et_input_captcha);
        getCaptchaButton = (TextView) findViewById(R.id.tv_getCaptcha);
        detailLayout = (RelativeLayout) findViewById(R.id.view_regist_detail);
        passwordInput = (EditText) findViewById(R.id.et_password);
        verifyPasswordInput = (EditText) findViewById(R.id.et_verify_password);
        enterpriseInput = (EditText) findViewById(R.id.et_enterprise);
        contactInput = (EditText) findViewById(R.id.et_contact);
        beginButton = (TextView) findViewById(R.id.tv_begin_play);
        detailErrorText = (TextView) findViewById(R.id.tv_detail_error);
        // Blue underlines that animate on focus changes and are shown or hidden by showLine and
        // hideLine.
        emailLine = findViewById(R.id.line_email_blue);//线
        mobileLine = findViewById(R.id.line_mobile_blue);//线
        captchaLine = findViewById(R.id.line_captcha_blue);//线
        passwordLine = findViewById(R.id.line_password_blue);//线
        verifyPasswordLine = findViewById(R.id.line_verify_password_blue);//线
        enterpriseLine = findViewById(R.id.line_enterprise_blue);//线
        contactLine = findViewById(R.id.line_contact_blue);//线
        bindListeners();  //绑定监听事件

    }

    /* 绑定监听
    *
    */
    private void bindListeners() {
        // 绑定按钮点击事件，注册界面的返回，下一个界面，获取验证码，开始使用，用户协议点击监听事件
        backIcon.setOnClickListener(this);
        // All five clickable views share this activity's onClick, which dispatches by view id.
        nextPageButton.setOnClickListener(this);
        getCaptchaButton.setOnClickListener(this);
        beginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        //邮箱绑定，获取焦点改变事件
        // 输入框获得或失去焦点时回调
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {  //是否获取焦点
                // The value is re-read on every focus change, gain or loss, so emailValue holds
                // the text as it stood at the most recent one.
                emailValue = emailInput.getText().toString().trim();  //取到邮箱值
                // On focus loss, the emptiness check and the format check are independent. An
                // empty field both starts the hide animation and goes through the format test
                // below.
                if (!hasFocus) {  //没有获取焦点
                    if (StringUtils.isEmpty(emailValue)) {  //如果值为空
                        // Bit value 1 tells hideLine to act on the email underline when the shared
                        // hide animation ends.
                        hideMask = 1;
                        emailLine.startAnimation(hideAnimation); //将这个线隐藏起来
                    }
                    // The flag is set only when it is clear, because the toggle flips the bit;
                    // toggling an already-set flag would clear it and lose the error.
                    if (!StringUtils.isEmail(emailValue)) {
                        //显示红色
                        if (!isEmailError()) {
                            toggleEmailFlag();
                        }
                        // showDetailError shows the highest-priority failing field, which may be a
                        // field other than email if several flags are set.
                        showDetailError();
                    } else {
                        if (isEmailError()) {
                            toggleEmailFlag();
                        }
                        // A valid email only clears its own bit; updateNextButton then
                        // re-evaluates every flag on the visible page before restoring the button.
                        updateNextButton();
                    }

                } else {  //获取了焦点
                    //显示蓝色
                    if (StringUtils.isEmpty(emailValue)) {//获得焦点且值为空
                        // Bit value 1 tells showLine to act on the email underline when the show
                        // animation ends.
                        showMask = 1;//让线显示出来
                        emailLine.startAnimation(showAnimation);
                    }
                }
            }
        });
        //监听邮箱输入框的变化
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only ever clears an error; setting one waits for focus loss or a
                // validate call. The text is tested untrimmed here, unlike on the focus path, so
                // trailing spaces count while typing.
                if (StringUtils.isEmail(s.toString())) {
                    if (isEmailError()) {
                        toggleEmailFlag();
                    }
                    updateNextButton();
                }
            }
        });

        //手机号绑定，获取焦点改变事件
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mobileValue = mobileInput.getText().toString().trim();
                if (!hasFocus) {
                    if (StringUtils.isEmpty(mobileValue)) {
                        // Bit value 2 selects the mobile underline in hideLine.
                        hideMask = 2;
                        mobileLine.startAnimation(hideAnimation);
                    }
                    if (!StringUtils.isMobile(mobileValue)) {
                        //显示红色
                        if (!isMobileError()) {
                            toggleMobileFlag();
                        }
                        showDetailError();
                    } else {
                        if (isMobileError()) {
                            toggleMobileFlag();
                        }
                        updateNextButton();
                    }
                } else {
                    //显示蓝色
                    if (StringUtils.isEmpty(mobileValue)) {
                        // Bit value 2 selects the mobile underline in showLine.
                        showMask = 2;
                        mobileLine.startAnimation(showAnimation);
                    }
                }
            }
        });
        //监听手机输入框的变化，显示或隐藏验证错误标签
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the mobile error as soon as the typed text passes isMobile; an invalid
                // edit leaves the flag unchanged until focus leaves.
                if (StringUtils.isMobile(s.toString())) {
                    if (isMobileError()) {
                        toggleMobileFlag();
                    }
                    updateNextButton();
                }
            }
        });
        //验证码绑定，获取焦点改变事件
        captchaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                captchaValue = captchaInput.getText().toString().trim();
                if (!hasFocus) {
                    if (StringUtils.isEmpty(captchaValue)) {
                        // Bit value 4 selects the captcha underline in hideLine.
                        hideMask = 4;
                        captchaLine.startAnimation(hideAnimation);
                    }
                    // Uses the same set-only-if-clear and clear-only-if-set guards as the other
                    // fields, since the captcha flag is also flipped by XOR.
                    if (!StringUtils.isCaptcha(captchaValue)) {
                        //显示红色
                        if (!isCaptchaError()) {
                            toggleCaptchaFlag();
                        }
                        showDetailError();
                    } else {
                        if (isCaptchaError()) {
                            toggleCaptchaFlag();
                        }
                        updateNextButton();
                    }
                } else {
                    //显示蓝色
                    if (StringUtils.isEmpty(captchaValue)) {
                        showMask = 4;
                        captchaLine.startAnimation(showAnimation);
                    }
                }
            }
        });
        //监听验证输入框的变化，显示或隐藏验证错误标签
        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code becomes acceptable the moment isCaptcha passes on the untrimmed text.
                if (StringUtils.isCaptcha(s.toString())) {
                    if (isCaptchaError()) {
                        toggleCaptchaFlag();
                    }
                    updateNextButton();
                }
            }
        });

        //密码绑定，获取焦点改变事件
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordValue = passwordInput.getText().toString().trim();
                if (!hasFocus) {
                    if (StringUtils.isEmpty(passwordValue)) {
                        // Bit value 8 selects the password underline in hideLine.
                        hideMask = 8;
                        passwordLine.startAnimation(hideAnimation);
                    }
                    // Applies isValidPassword's length and no-space rules to the trimmed value.
                    if (!isValidPassword(passwordValue)) {
                        //显示红色
                        if (!isPasswordError()) {
                            togglePasswordFlag();
                        }
                        showDetailError();
                    } else {
                        if (isPasswordError()) {
                            togglePasswordFlag();
                        }
                        updateNextButton();
                    }
                } else {
                    //显示蓝色
                    if (StringUtils.isEmpty(passwordValue)) {
                        showMask = 8;
                        passwordLine.startAnimation(showAnimation);
                    }
                }
            }
        });
        //监听密码输入框的变化
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the password here does not re-check the confirmation field; that happens
                // only when the confirmation loses focus or is validated.
                if (isValidPassword(s.toString())) {
                    if (isPasswordError()) {
                        togglePasswordFlag();
                    }
                    updateNextButton();
                }
            }
        });
        //确认密码绑定，获取焦点改变事件
        verifyPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                verifyPasswordValue = verifyPasswordInput.getText().toString().trim();
                if (!hasFocus) {
                    if (StringUtils.isEmpty(verifyPasswordValue)) {
                        // Bit value 16 selects the confirmation underline in hideLine.
                        hideMask = 16;
                        verifyPasswordLine.startAnimation(hideAnimation);
                    }
                    // Compares against passwordValue as last captured from the password field, not
                    // its live text. If the password is edited without leaving its field, this
                    // comparison still uses the earlier value.
                    if (!isPasswordMatch(verifyPasswordValue, passwordValue)) {
                        //显示红色
                        if (!isVerifyPasswordError()) {
                            toggleVerifyPasswordFlag();
                        }
                        showDetailError();
                    } else {
                        if (isVerifyPasswordError()) {
                            toggleVerifyPasswordFlag();
                        }
                        updateNextButton();
                    }
                } else {
                    //显示蓝色
                    if (StringUtils.isEmpty(verifyPasswordValue)) {
                        showMask = 16;
                        verifyPasswordLine.startAnimation(showAnimation);
                    }
                }
            }
        });
        //监听密码确认输入框的变化
        verifyPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also compares with the captured passwordValue, so a typed confirmation can clear
                // its error against a password captured before its latest edits.
                if (isPasswordMatch(s.toString(), passwordValue)) {
                    if (isVerifyPasswordError()) {
                        toggleVerifyPasswordFlag();
                    }
                    updateNextButton();
                }
            }
        });
        //公司绑定，获取焦点改变事件
        enterpriseInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                enterpriseValue = enterpriseInput.getText().toString().trim();
                if (!hasFocus) {
                    if (StringUtils.isEmpty(enterpriseValue)) {
                        // Bit value 32 selects the enterprise underline in hideLine.
                        hideMask = 32;
                        enterpriseLine.startAnimation(hideAnimation);
                    }
                    // The only rule for enterprise is that the trimmed value is not empty.
                    if (!isEnterpriseValid(enterpriseValue)) {
                        //显示红色

                        if (!isEnterpriseError()) {
                            toggleEnterpriseFlag();
                        }
                        showDetailError();
                    } else {
                        if (isEnterpriseError()) {
                            toggleEnterpriseFlag();
                        }
                        updateNextButton();
                    }
                } else {
                    //显示蓝色
                    if (StringUtils.isEmpty(enterpriseValue)) {
                        showMask = 32;
                        enterpriseLine.startAnimation(showAnimation);
                    }
                }
            }
        });
        //监听公司输入框的变化
        enterpriseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isEnterpriseValid(s.toString())) {
                    if (isEnterpriseError()) {
                        toggleEnterpriseFlag();
                    }
                    updateNextButton();
                }
            }
        });
        //联系人绑定，获取焦点改变事件
        contactInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                contactValue = contactInput.getText().toString().trim();
                if (!hasFocus) {
                    if (StringUtils.isEmpty(contactValue)) {
                        // Bit value 64 selects the contact underline in hideLine.
                        hideMask = 64;
                        contactLine.startAnimation(hideAnimation);
                    }
                    // As with enterprise, only an empty trimmed value fails.
                    if (!isContactValid(contactValue)) {
                        //显示红色
                        if (!isContactError()) {
                            toggleContactFlag();
                        }
                        showDetailError();
                    } else {
                        if (isContactError()) {
                            toggleContactFlag();
                        }
                        updateNextButton();
                    }
                } else {
                    //显示蓝色
                    if (StringUtils.isEmpty(contactValue)) {
                        showMask = 64;
                        contactLine.startAnimation(showAnimation);
                    }
                }
            }
        });
        //监听联系人输入框的变化
        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, including spaces only since it is untrimmed here, clears the
                // contact error while typing.
                if (isContactValid(s.toString())) {
                    if (isContactError()) {
                        toggleContactFlag();
                    }
                    updateNextButton();
                }
            }
        });
    }

     /**
     * 点击注册按钮时验证输入项
     */
    private void onSubmit() {
        // 全部验证通过时提交
        if (!validatePassword() && !validateVerifyPassword() && !validateEnterprise() && !validateContact()) {
            // Each validate method returns true on error, so this runs only when all four pass.
            // The && chain stops at the first failure; for example, a bad password leaves the
            // confirmation unchecked. Email, mobile and captcha are not re-read here, so the
            // values captured on the first page are sent.
            submitRegistration(emailValue, mobileValue, captchaValue, passwordValue, enterpriseValue, contactValue);
        }
    }

    /**
     * 显示“开始使用”按钮
     */
    private void showBeginButton() {
        // Used on the detail page once all four of its flags are clear.
        beginButton.setVisibility(View.VISIBLE);//开始使用是 可见的
        detailErrorText.setVisibility(View.GONE);//错误是隐藏的
    }

    /**
     * 显示详情验证错误
     */
    private void showDetailError() { //错误信息 编码
        // Hides both action buttons and shows both error labels whichever page is visible. The
        // if-else chain then writes only the first failing field's message, in the fixed order
        // email, mobile, captcha, password, confirmation, enterprise, contact. First-page messages
        // go to verifyErrorText and second-page ones to detailErrorText. For example, errorMask
        // 0x0C (captcha and password) shows only the captcha message.
        nextPageButton.setVisibility(View.GONE);
        verifyErrorText.setVisibility(View.VISIBLE);
        beginButton.setVisibility(View.GONE);
        detailErrorText.setVisibility(View.VISIBLE);
        if (isEmailError()) {
            if (!StringUtils.isEmpty(emailValue)) {
                verifyErrorText.setText(R.string.message_error_email);
            } else {
                verifyErrorText.setText(R.string.message_email_isnull);
            }
        } else if (isMobileError()) {
            if (!StringUtils.isEmpty(mobileValue)) {
                verifyErrorText.setText(R.string.message_error_mobile);
            } else {
                verifyErrorText.setText(R.string.message_mobile_isnull);
            }
        } else if (isCaptchaError()) {
            if (!StringUtils.isEmpty(captchaValue)) {
                verifyErrorText.setText(R.string.message_error_captcha);
            } else {
                verifyErrorText.setText(R.string.message_captcha_isnull);
            }
        } else if (isPasswordError()) {
            if (!StringUtils.isEmpty(passwordValue)) {
                // A non-empty password that contains an internal space gets its own message. For
                // example, "abc 1234" has 8 characters and fails only because of the space.
                if (passwordValue.contains(" ")) {
                    detailErrorText.setText(R.string.message_error_password_has_null);
                } else {
                    detailErrorText.setText(R.string.message_error_password);
                }
            } else {
                detailErrorText.setText(R.string.message_password_isnull);
            }
        } else if (isVerifyPasswordError()) {
            if (!StringUtils.isEmpty(verifyPasswordValue)) {
                detailErrorText.setText(R.string.message_error_verify_password);
            } else {
                detailErrorText.setText(R.string.message_verify_password_isnull);
            }
        } else if (isEnterpriseError()) {
            // Enterprise and contact can only fail by being empty, so each has only an empty-value
            // message.
            if (StringUtils.isEmpty(enterpriseValue)) {
                detailErrorText.setText(R.string.message_enterprise_isnull);
            }
        } else if (isContactError()) {
            if (StringUtils.isEmpty(contactValue)) {
                detailErrorText.setText(R.string.message_contact_isnull);
            }
        }
    }

    /**
     * 显示错误信息
     *
     * @param repalceView 被替代的view
     * @param replaceBy   替换成的view
     * @param msg         被替换view中显示的错误信息
     */
    private void showErrorText(TextView repalceView, TextView replaceBy, String msg) {
        // Puts a server-supplied message where the given button was, hiding the button.
        repalceView.setVisibility(View.GONE);
        replaceBy.setVisibility(View.VISIBLE);
        replaceBy.setText(msg);
    }

    /**
     * 验证用户填写信息
     */
    private void verifyContact(final String email, final String mobile, final String captcha) {
        // The captcha argument also selects the mode. An empty captcha means the caller only wants
        // an SMS code sent, so a 200 leads to requestSmsVerify. A non-empty captcha means the user
        // is moving on to the detail page.
        if (AppUtils.getNetworkType(this) != 3) { // 3 表示无网络
            RequestDispatcher.send(new VerifyContactRequest(email, mobile, captcha, new VerifyContactRequest.Callback() {
                @Override
                public void onResult(int statusCode, JSONObject responseBody) {
                    if (statusCode == 200) {
                        if (!StringUtils.isEmpty(captcha)) {
                            // Swapping the layouts also changes updateNextButton's branch, which
                            // tests verifyLayout's visibility to decide which page's flags to
                            // check.
                            verifyLayout.setVisibility(View.GONE);
                            detailLayout.setVisibility(View.VISIBLE);
                            // The email is shown on the detail page as the login name.
                            loginUsernameText.setText(email);
                        } else {
                            // 未填写验证码时表示请求发送短信验证码
                            requestSmsVerify(mobileValue, smsToken, captchaCode);
                        }
                    } else {
                        // A non-200 reply shows the server's "message" in place of the next
                        // button. An empty message leaves the screen unchanged.
                        String message = responseBody.optString("message");
                        if (!StringUtils.isEmpty(message)) {
                            showErrorText(nextPageButton, verifyErrorText, message);
                        }
                    }
                }
            }));
        } else {
            Toast.makeText(RegisterAccountActivity.this, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 提交注册
     */
    private void submitRegistration(final String email, final String mobile, final String captcha, final String password,
                              String enterprise, String contact) {
        // Sends all six captured values; the captcha is the one entered on the first page.
        RequestDispatcher.send(new SubmitRegistrationRequest(email, mobile, captcha, password, enterprise, contact, new SubmitRegistrationRequest.Callback() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObject) {
                if (statusCode == 200) {
                    // Keeps the credentials in PreferenceStore and returns result code 200 to the
                    // calling activity before closing.
                    userData.setUsername(email);
                    userData.setPassword(password);
                    setResult(200);
                    finish();
                } else {
                    // Unlike verifyContact, the server message is shown even when it is empty.
                    String message = jsonObject.optString("message");
                    showErrorText(beginButton, detailErrorText, message);
                }
            }
        }));
    }

    /**
     * 请求验证码
     */
    private void requestCaptcha(String email, String mobile) {
            // An empty captcha tells verifyContact to ask for an SMS code instead of advancing the
            // page.
            verifyContact(email, mobile, "");
    }
    /**
     * 请求短信验证
     */
    private void requestSmsVerify(String mobile, String smsToken, String captchaCode) {
        if (AppUtils.getNetworkType(this) != 3) { // 3 表示无网络
            // The token and captcha come from loadSessionToken's fields. A request made before the
            // session response has arrived carries null for both.
            RequestDispatcher.send(new SendSmsRequest(mobile, smsToken, captchaCode, new SendSmsRequest.Callback() {
                @Override
                public void onResult(int statusCode, JSONObject responseBody) {
                    // Reads the "msg" key for both outcomes: a short toast on success, or the
                    // label in place of the next button on failure.
                    String message = responseBody.optString("msg");
                    if (statusCode == 200) {
                        Toast.makeText(RegisterAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        showErrorText(nextPageButton, verifyErrorText, message);
                    }
                }
            }));
        } else {
            Toast.makeText(RegisterAccountActivity.this, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 验证邮箱地址
     */
    private boolean validateEmail() {
        // Returns true when the trimmed email is invalid, after setting its flag and showing the
        // message. It also refreshes emailValue, which verifyContact and submitRegistration later
        // send.
        boolean isError = false;
        emailValue = emailInput.getText().toString().trim();
        if (!StringUtils.isEmail(emailValue)) {
            if (!isEmailError()) {
                toggleEmailFlag();
            }
            showDetailError();
            isError = true;
        }
        return isError;
    }

    /**
     * 验证手机号
     */
    private boolean validateMobile() {
        // Returns true on error, like validateEmail, and refreshes mobileValue.
        boolean isError = false;
        mobileValue = mobileInput.getText().toString().trim();
        if (!StringUtils.isMobile(mobileValue)) { //判断手机是否正确
            if (!isMobileError()) {
                toggleMobileFlag();
            }
            showDetailError();
            isError = true;
        }
        return isError;
    }

    /**
     * 验证验证码
     */
    private boolean validateCaptcha() {
        // Returns true on error and refreshes captchaValue, which both verifyContact and
        // submitRegistration send.
        boolean isError = false;
        captchaValue = captchaInput.getText().toString().trim();
        if (!StringUtils.isCaptcha(captchaValue)) {  //判断验证码是否正确
            if (!isCaptchaError()) {
                toggleCaptchaFlag();
            }
            showDetailError();
            isError = true;
        }
        return isError;
    }

    /**
     * 验证密码
     */
    private boolean validatePassword() {
        // Refreshes passwordValue, which validateVerifyPassword compares against, so this must run
        // before it, as onSubmit does.
        boolean isError = false;
        passwordValue = passwordInput.getText().toString().trim();
        if (!isValidPassword(passwordValue)) {
            if (!isPasswordError()) {
                togglePasswordFlag();
            }
            showDetailError();
            isError = true;
        }
        return isError;
    }

    /**
     * 验证密码确认
     */
    private boolean validateVerifyPassword() {
        // Uses passwordValue rather than the live password text, relying on validatePassword
        // having just captured it.
        boolean isError = false;
        verifyPasswordValue = verifyPasswordInput.getText().toString().trim();
        if (!isPasswordMatch(verifyPasswordValue, passwordValue)) {
            if (!isVerifyPasswordError()) {
                toggleVerifyPasswordFlag();
            }
            showDetailError();
            isError = true;
        }
        return isError;
    }

    /**
     * 企业验证
     */
    private boolean validateEnterprise() {
        // Returns true when the trimmed enterprise name is empty.
        boolean isError = false;
        enterpriseValue = enterpriseInput.getText().toString().trim();
        if (!isEnterpriseValid(enterpriseValue)) {
            if (!isEnterpriseError()) {
                toggleEnterpriseFlag();
            }
            showDetailError();
            isError = true;
        }
        return isError;
    }

    /**
     * 联系人验证
     */
    private boolean validateContact() {
        // Returns true when the trimmed contact is empty.
        boolean isError = false;
        contactValue = contactInput.getText().toString().trim();
        if (!isContactValid(contactValue)) {
            if (!isContactError()) {
                toggleContactFlag();
            }
            showDetailError();
            isError = true;
        }
        return isError;
    }




    /**
     * Key bytes for decrypting the captcha in loadSessionToken. getBytes with no argument uses the
     * platform default charset.
     */
    private byte[] getAesKey() {
        return "REPLACE_WITH_KEY".getBytes();
    }

    /**
     * 获取会话ID、短信令牌和验证码，并解密验证码。
     */
    private void loadSessionToken() {
        // Called once from onCreate; its results stay in fields for the SMS request.
        if (AppUtils.getNetworkType(this) != 3) { // 3 表示无网络
            RequestDispatcher.send(new SessionRequest(new SessionRequest.Callback() {
                @Override
                public void onResult(int statusCode, JSONObject responseBody) {
                    // Non-200 replies are ignored, leaving sessionId, smsToken and captchaCode
                    // null.
                    if (statusCode == 200) {
                        sessionId = responseBody.optString("X-LENOVO-SESS-ID=");
                        // The session id is saved under a key derived from itself and then set as
                        // the session cookie, so later requests carry this session.
                        SessionCookieEncoder.save(SessionCookieEncoder.key(sessionId), sessionId);
                        CookieHelper.setSessionCookie(sessionId);
                        smsToken = responseBody.optString("SMS_TOKEN");
                        captchaCode = responseBody.optString("captcha");
                        // The captcha arrives encrypted. CaptchaCodec turns the string into bytes,
                        // AesUtils decrypts them with getAesKey, and trim removes any leading and
                        // trailing characters up to space, including zero bytes, from the decoded
                        // text.
                        byte[] bytes = AesUtils.decrypt(CaptchaCodec.toBytes(captchaCode), getAesKey());
                        captchaCode = new String(bytes).trim();
                    }
                }
            }));
        } else {
            Toast.makeText(RegisterAccountActivity.this, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each field owns one bit of errorMask: email 0x01, mobile 0x02, captcha 0x04, password 0x08,
     * confirmation 0x10, enterprise 0x20, contact 0x40. Each getter masks its bit and compares
     * with that bit's value; for example, 0x12 & 0x10 == 16, so the confirmation has failed.
     */
    private boolean isEmailError() {
        return ((errorMask & 0x01) == 1);
    }

    private boolean isMobileError() {
        return ((errorMask & 0x02) == 2);//该位为1表示验证失败
    }

    private boolean isCaptchaError() {
        return ((errorMask & 0x04) == 4);
    }

    private boolean isPasswordError() {
        return ((errorMask & 0x08) == 8);
    }

    private boolean isVerifyPasswordError() {
        return ((errorMask & 0x10) == 16);
    }

    private boolean isEnterpriseError() {
        return ((errorMask & 0x20) == 32);
    }

    private boolean isContactError() {
        return ((errorMask & 0x40) == 64);
    }

    /**
     * XOR flips the bit, so callers check the getter first and use the toggle as either set or
     * clear. For example, 0x05 ^ 0x01 = 0x04 clears email and keeps captcha.
     */
    private void toggleEmailFlag() {
        errorMask ^= 0x01;  //异或运算
    }


    private void toggleMobileFlag() {
        errorMask ^= 0x02; //异或运算
    }

    private void toggleCaptchaFlag() {
        errorMask ^= 0x04; //异或运算
    }

    private void togglePasswordFlag() {
        errorMask ^= 0x08; //异或运算
    }

    private void toggleVerifyPasswordFlag() {
        errorMask ^= 0x10; //异或运算
    }

    private void toggleEnterpriseFlag() {
        errorMask ^= 0x20; //异或运算
    }

    private void toggleContactFlag() {
        errorMask ^= 0x40; //异或运算
    }

    //判断密码是否有效
    private boolean isValidPassword(String password) {
        // Length is counted in chars of the string given, which callers on the focus path have
        // trimmed. For example, "abc12" (5) fails and "abc123" (6) passes.
        return !StringUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 32 && !password.contains(" ");//非空、长度6到32位且不含空格
    }

    protected boolean isPasswordMatch(String verifyPassword, String password) {
        // The confirmation must pass the same rules itself, so two equal values that are too short
        // still fail.
        return (isValidPassword(verifyPassword) && verifyPassword.equals(password));
    }

    protected boolean isEnterpriseValid(String enterprise) {
        return (!StringUtils.isEmpty(enterprise));
    }

    protected boolean isContactValid(String contact) {
        return (!StringUtils.isEmpty(contact));
    }

    /**
     * Picks the page by verifyLayout's visibility and tests only that page's bits. When they are
     * all clear it shows the page's action button; otherwise it shows the highest-priority
     * message. For example, on the first page with errorMask 0x08, only a password bit is set, so
     * the next button is still shown.
     */
    private void updateNextButton() {
        if (verifyLayout.getVisibility() == View.VISIBLE) {
            if (!isEmailError() && !isMobileError() && !isCaptchaError()) {
                showVerifyError();
            } else {
                showDetailError();
            }
        } else {
            if (!isPasswordError() && !isVerifyPasswordError() && !isEnterpriseError() && !isContactError()) {//以上是否都验证通过
                showBeginButton();
            } else {
                showDetailError(); //没验证通过显示错误信息
            }
        }
    }

    /**
     * 隐藏错误信息
     */
    private void showVerifyError() {
        // Restores the next button and hides the first-page error label; the detail page's
        // equivalent is showBeginButton.
        nextPageButton.setVisibility(View.VISIBLE);
        verifyErrorText.setVisibility(View.GONE);
    }

    /**
     * 确认退出注册界面
     */
    private void confirmExit() {
        // Both the toolbar back icon and the device back key come here, so leaving always needs a
        // confirmation.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.message_out_regist);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Result code 300 is distinct from the 200 returned after a successful
                // registration.
                setResult(300);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        CustomDialog customDialog = builder.create();
        customDialog.show();
    }

    /**
     * 请求验证码
     */
    private void onCaptchaRequested() {
        // 邮箱和手机号验证通过时请求
        if (!validateEmail() && !validateMobile()) {
            // Only email and mobile are needed to ask for a code, and the chain stops at the first
            // invalid one, so only that field's message appears.
            requestCaptcha(emailValue, mobileValue);
        }
    }

    /**
     * 点击“下一步”时验证输入项
     */
    private void onNextPage() {
        // The three checks run left to right and stop at the first failure. verifyContact is
        // reached only with a non-empty, well-formed captcha, so it takes its page-advance branch.
        if (!validateEmail() && !validateMobile() && !validateCaptcha()) {//邮箱验证成功 手机号验证成功 验证码验证成功
            verifyContact(emailValue, mobileValue, captchaValue);
        }
    }

    /**
     * 显示下划线
     */
    private void showLine() {
        // Maps the bit value in showMask to its underline. showMask holds one value at a time, so
        // when two fields animate in quick succession the end listener uses whichever value was
        // set last.
        View animView = null;
        switch (showMask) {
            case 1:
                animView = emailLine;
                break;
            case 2:
                animView = mobileLine;
                break;
            case 4:
                animView = captchaLine;
                break;
            case 8:
                animView = passwordLine;
                break;
            case 16:
                animView = verifyPasswordLine;
                break;
            case 32:
                animView = enterpriseLine;
                break;
            case 64:
                animView = contactLine;
                break;
        }

        animView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏下划线
     */
    private void hideLine() {
        // Same mapping as showLine, driven by hideMask, and ends by removing the line from layout
        // with GONE.
        View animView = null;
        switch (hideMask) {
            case 1:
                animView = emailLine;
                break;
            case 2:
                animView = mobileLine;
                break;
            case 4:
                animView = captchaLine;
                break;
            case 8:
                animView = passwordLine;
                break;
            case 16:
                animView = verifyPasswordLine;
                break;
            case 32:
                animView = enterpriseLine;
                break;
            case 64:
                animView = contactLine;
                break;
        }

        animView.setVisibility(View.GONE);
    }

     /**
     * 创建界面
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews. loadSessionToken starts the session request
        // at once so its tokens are ready before the user asks for an SMS code. userData is
        // assigned after it and used only in submitRegistration's callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_account);
        initViews();
        initAnimations();
        loadSessionToken();
        userData = PreferenceStore.getInstance();

    }

    @Override //页面监听
    public void onClick(View v) {
        // Dispatches by view id to submit, exit, the agreement screen, the next page or the code
        // request.
        switch (v.getId()) {
            case R.id.tv_begin_play:
                onSubmit();
                break;
            case R.id.iv_back:
                confirmExit();
                break;
            case R.id.tv_box_agreement:
                // Opens the user agreement on top of this screen without finishing it, so any
                // input typed so far stays in the fields.
                Intent service = new Intent(this, UserAgreementActivity.class);
                startActivity(service);
                break;
            case R.id.tv_regist_nextpage:
                onNextPage();
                break;
            case R.id.tv_getCaptcha:
                onCaptchaRequested();
        }
    }

    @Override //页面监听
    public void onBackPressed() {//这是点击返回键
        // The back key is routed to the same confirmation dialog as the back icon instead of
        // closing the screen at once.
        confirmExit();
    }
}
