/*
 * Logs in with a phone number, an image captcha and an SMS code, and the user must first accept
 * the agreement. The captcha bitmap comes from CaptchaCache and is replaced when the image is
 * tapped. Both the SMS request and the login check the agreement box first, then validate fields
 * with FormValidator, where a true result means stop. Requesting an SMS code starts a countdown on
 * the button; LoginPresent stops it if the request fails, and onDestroy cancels it. The agreement
 * text is built from four string parts, and the second and fourth open the service agreement and
 * the privacy policy in WebActivity.
 */
package com.ixtaro.toupiao.ui.module.mine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppUrls;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.ui.widget.VerifyCodeTextView;
import com.ixtaro.toupiao.util.CaptchaCache;
import com.ixtaro.toupiao.util.FormValidator;
import com.ixtaro.toupiao.util.Navigator;

import titlebar.TitleBarImageStringString;
import titlebar.TitleBarBuilder;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(LoginPresent.class)
public class LoginActivity extends BaseActivity<LoginPresent> {
    private EditText phoneEdit, imgCodeEdit, smsCodeEdit;
    private VerifyCodeTextView smsCodeButton;
    private ImageView imgCodeView;
    /**
     * Holds the captcha bitmap currently shown, so refreshImgCode can recycle it before replacing
     * it.
     */
    private Bitmap imgCodeBitmap;
    private CheckBox agreementCheck;

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login, parent, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // imgCodeView must already have been found by initViews for this to work.
        imgCodeBitmap = CaptchaCache.getInstance().getBitmap();
        imgCodeView.setImageBitmap(imgCodeBitmap);

        // Also assigns agreementCheck, which checkAgreement reads, so that check depends on this
        // having run.
        initAgreementText();
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_login);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        phoneEdit = findViewById(R.id.etPhone);
        imgCodeEdit = findViewById(R.id.etImgCode);
        smsCodeEdit = findViewById(R.id.etSmsCode);
        smsCodeButton = findViewById(R.id.tvSmsCode);
        imgCodeView = findViewById(R.id.ivImgCode);
    }

    // The second and fourth parts of the agreement text are clickable links.
    private void initAgreementText() {
        agreementCheck = findViewById(R.id.cbAgreement);
        String agreementOne = getString(R.string.login_agreement_one);
        String agreementTwo = getString(R.string.login_agreement_two);
        String agreementThree = getString(R.string.login_agreement_three);
        String agreementFour = getString(R.string.login_agreement_four);

        // Span offsets come from the part lengths. With parts of length 3, 4, 5 and 6, the first
        // link covers [3, 7) and the second covers [12, 18), because a span's end index is
        // exclusive.
        int e1 = agreementOne.length();
        int s2 = e1;
        int e2 = agreementOne.length() + agreementTwo.length();
        int e3 = agreementOne.length() + agreementTwo.length()
                + agreementThree.length();
        int s4 = e3;
        int e4 = agreementOne.length() + agreementTwo.length()
                + agreementThree.length() + agreementFour.length();

        // The parts are appended in the same order the offsets above assume; reordering them would
        // shift the links onto the wrong words.
        StringBuffer sb = new StringBuffer(agreementOne);
        sb.append(agreementTwo).append(agreementThree).append(agreementFour);

        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());

        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                Navigator.startActivityWithBundle(LoginActivity.this,
                        WebActivity.class,
                        WebActivity.createArguments(WebData.newInstance(AppUrls.serviceAgreementUrl)));
            }
        }, s2, e2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The colour span covers the same range as the first link, so the clickable words stand
        // out.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3A95FF")), s2, e2,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                Navigator.startActivityWithBundle(LoginActivity.this,
                        WebActivity.class,
                        WebActivity.createArguments(WebData.newInstance(AppUrls.privacyPolicyUrl)));
            }
        }, s4, e4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#3A95FF")), s4, e4,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod, the ClickableSpans would not receive taps on the links.
        agreementCheck.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheck.setText(ssb);
        // The box starts unticked, so the user must tick it or accept the prompt from
        // checkAgreement.
        agreementCheck.setChecked(false);
    }

    /**
     * Returns true when the agreement is not ticked and a prompt was shown, meaning the caller
     * should stop. The prompt's sure button (labelled "yes") ticks the box.
     */
    private boolean checkAgreement() {
        if (!agreementCheck.isChecked()) {
            CommonDialogBuilder builder = CommonDialogBuilder.create(this);
            builder.setMessage(R.string.dialog_check_agreement);
            builder.setCancelText(R.string.dialog_no);
            builder.setSureText(R.string.dialog_yes);
            builder.setSureListener(this::onAgreementBoxClick);
            builder.showRemindDoubleDialog();
            return true;
        }
        return false;
    }

    private void onAgreementBoxClick(View view) {
        agreementCheck.setChecked(true);
    }

    @Override
    protected void initData() {
        // The captcha image and the SMS button are subscribed through their views; the login
        // button is subscribed through its id.
        clickEvents(imgCodeView).subscribe(this::refreshImgCode);
        clickEvents(smsCodeButton).subscribe(this::requestSmsCode);
        clickEvents(R.id.tvLogin).subscribe(this::login);
    }

    private void refreshImgCode(Object o) throws Exception {
        // The old bitmap is recycled to free its pixels before the next one from CaptchaCache
        // takes its place in the view.
        if (imgCodeBitmap != null) {
            imgCodeBitmap.recycle();
            imgCodeBitmap = null;
        }
        imgCodeBitmap = CaptchaCache.getInstance().getBitmap();
        imgCodeView.setImageBitmap(imgCodeBitmap);
    }

    private void requestSmsCode(Object o) throws Exception {
        // The agreement is checked first, so no field checks run until the box is ticked.
        if (checkAgreement()) return;

        String phone = phoneEdit.getText().toString().trim();
        // A true result means the phone number failed validation, so the method stops here.
        if (FormValidator.validatePhone(phone)) return;

        String imgCode = imgCodeEdit.getText().toString().trim();
        if (FormValidator.validateImageCode(imgCode)) {
            // An invalid image code also loads a new captcha, so the user types against a fresh
            // image.
            imgCodeBitmap = CaptchaCache.getInstance().getBitmap();
            imgCodeView.setImageBitmap(imgCodeBitmap);
            return;
        }

        // Clears any earlier SMS code and starts the countdown before the request; the presenter
        // stops the countdown if the request fails.
        smsCodeEdit.setText("");
        smsCodeButton.startCountdown();
        showLoading();
        // Only the phone number is sent; the image code is checked locally by FormValidator.
        getPresenter().requestSmsCode(phone);
    }

    private void login(Object o) throws Exception {
        if (checkAgreement()) return;

        String phone = phoneEdit.getText().toString().trim();
        if (FormValidator.validatePhone(phone)) return;

        String imgCode = imgCodeEdit.getText().toString().trim();
        // Unlike requestSmsCode, an invalid image code here stops without loading a new captcha.
        if (FormValidator.validateImageCode(imgCode)) {
            return;
        }

        String smsCode = smsCodeEdit.getText().toString().trim();
        // Every check must pass, in the order agreement, phone, image code, then SMS code, before
        // any request is made.
        if (FormValidator.validateMsgCode(smsCode)) return;

        showLoading();
        // On success the presenter only finishes this screen.
        getPresenter().login(phone, smsCode);
    }

    /**
     * Public so that LoginPresent can stop the countdown when the SMS request fails.
     */
    public void stopCountdown() {
        smsCodeButton.cancelTimer();
    }

    @Override
    protected void onDestroy() {
        // Cancels the button's timer so it does not keep running after the screen is gone.
        stopCountdown();
        super.onDestroy();
    }
}
