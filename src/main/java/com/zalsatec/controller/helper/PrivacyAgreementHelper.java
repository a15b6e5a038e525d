/*
 * Builds a privacy-agreement dialog through DialogTools.deFineDialog, fills in its title and body,
 * and makes the service-agreement and privacy-policy phrases in the body clickable. Each clickable
 * phrase is a BoxClickSpan that hands both its click and its text styling to an
 * OnTextViewClickListener. A click opens UserAgreementActivity with type 1 for the service
 * agreement or 2 for the privacy policy. The dialog's confirm and cancel results are passed to the
 * caller's OnPrivacyAgreementListener when one is given.
 */
package com.zalsatec.controller.helper;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.tools.DialogTools;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.controller.activity.UserAgreementActivity;

/**
 * 隐私协议助手
 */
public class PrivacyAgreementHelper {
    /**
     * 构建隐私协议弹窗，服务协议和隐私政策关键字可点击
     */

    public DiskCustomDialog.Builder showPrivacyAgreementView(final Context context,
                                                             int statusBarColorId, final int titleInfo, final String contentInfo,
                                                             final OnPrivacyAgreementListener privacyAgreementListener) {
        // The layout passed here must contain tv_privacy_agreement_title and
        // tv_privacy_agreement_detail, because initView looks both up by id.
        return DialogTools.deFineDialog(context, false,
                R.string.text_agree_button,
                true,
                statusBarColorId,
                R.string.text_privacy_agreement,
                R.layout.layout_view_privacy_agreement,
                com.valdenex.logan.R.color.check_back_wait,
                false,
                new DialogTools.DeFineViewGroup() {
                    @Override
                    public void initView(View customView) {
                        // A single SpannableString is shared by both setKeyWordClick calls so that
                        // the two spans build up on the same text. Making a new one per call would
                        // lose the first link when the second setText runs.
                        final SpannableString spanableInfo = new SpannableString(contentInfo);
                        ((TextView) customView.findViewById(R.id.tv_privacy_agreement_title)).setText(titleInfo);
                        TextView textView = (TextView) customView.findViewById(R.id.tv_privacy_agreement_detail);
                        // A transparent highlight hides the pressed-link background when a keyword
                        // is tapped.
                        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                        String privacyPolicyText = context.getResources().getString(R.string.text_privacy_policy);
                        String serviceAgreementText = context.getResources().getString(R.string.text_service_agreement);

                        // Links the service-agreement phrase and passes type 1 to the agreement
                        // screen.
                        setKeyWordClick(textView, spanableInfo, serviceAgreementText, new BoxClickSpan(new OnTextViewClickListener() {
                            @Override
                            public void onClickTextView() {
                                goToAgreement(context, 1);
                            }

                            @Override
                            public void onSetStyle(TextPaint paint) {
                                // Only the paint color is changed here, since the span's
                                // updateDrawState delegates its styling entirely to this method.
                                paint.setColor(context.getResources().getColor(R.color.transport_upload_to_color));
                            }
                        }));

                        // Links the privacy-policy phrase the same way, with type 2.
                        setKeyWordClick(textView, spanableInfo, privacyPolicyText, new BoxClickSpan(new OnTextViewClickListener() {
                            @Override
                            public void onClickTextView() {
                                goToAgreement(context, 2);
                            }

                            @Override
                            public void onSetStyle(TextPaint paint) {
                                paint.setColor(context.getResources().getColor(R.color.transport_upload_to_color));
                            }
                        }));
                    }
                }, new DialogTools.DialogOkListener() {
                    @Override
                    public void onDialogOkResult() {
                        // The listener is optional, and without it confirm is ignored.
                        if (privacyAgreementListener != null) {
                            privacyAgreementListener.onPrivacyAgreementOk();
                        }
                    }

                    @Override
                    public void onDialogCancelResult() {
                        // Cancel is likewise ignored when no listener was given.
                        if (privacyAgreementListener != null) {
                            privacyAgreementListener.onPrivacyAgreementCancel();
                        }
                    }
                });
    }

    /**
     * indexOf means only the first occurrence of the keyword is linked, and the keyword must
     * appear in the text. For example, a keyword of length 9 found at index 5 gives start 5 and an
     * exclusive end of 14.
     */
    private void setKeyWordClick(TextView textView, SpannableString span, String keyWord, ClickableSpan clickSpan) {
        String content = span.toString();
        int start = content.indexOf(keyWord);
        int end = start + keyWord.length();
        setClickTextView(textView, span, start, end, clickSpan);
    }

    private void setClickTextView(TextView textView, SpannableString span, int start, int end, ClickableSpan what) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
        // setText runs after each span is added so the view shows the latest spans.
        span.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);

        // LinkMovementMethod routes touches to ClickableSpan.onClick. Without it the spans would
        // be drawn but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void goToAgreement(Context context, int type) {
        Intent aboutIntent = new Intent(context, UserAgreementActivity.class);

        // The extra carries 1 or 2 from the two callers above.
        aboutIntent.putExtra("box_intent_agreement_type", type);
        context.startActivity(aboutIntent);
    }

    public interface OnPrivacyAgreementListener {
        void onPrivacyAgreementOk();
        void onPrivacyAgreementCancel();
    }

    /**
     * Private hook that lets each span supply its own click action and paint styling.
     */
    private interface OnTextViewClickListener {
        void onClickTextView();
        void onSetStyle(TextPaint ds);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing helper.
     */
    private class BoxClickSpan extends ClickableSpan {

        private OnTextViewClickListener listener;

        @Override
        public void onClick(View widget) {
            listener.onClickTextView();
        }

        public BoxClickSpan(OnTextViewClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so ClickableSpan's default link color and underline are not
            // applied, and onSetStyle alone decides the look.
            listener.onSetStyle(ds);
        }
    }}
