/*
 * Shows a consent dialog that can't be cancelled, whose text links to the service agreement and
 * privacy policy pages. Cancel swaps to a second panel, from which the user can go back or exit.
 * Only confirm dismisses the dialog. The listener hears about exit and confirm; because exit
 * leaves the dialog open, what exit does is up to the listener.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.app.AppUrls;
import com.ixtaro.toupiao.model.WebData;
import com.ixtaro.toupiao.ui.listgroup.holder.NotRepeatClickListener;
import com.ixtaro.toupiao.ui.web.WebActivity;
import com.ixtaro.toupiao.util.Navigator;

/**
 * 隐私协议弹窗
 */
public class AgreementPrivacyDialog extends BaseDialog {

    private AgreementListener listener;
    private LinearLayout contentLayout;
    private LinearLayout againLayout;
    private TextView contentText;
    private Context context;

    /**
     * Passing dismissOnClick false keeps taps on the BaseDialog top and bottom areas from closing
     * the dialog.
     */
    protected AgreementPrivacyDialog(Context context, AgreementListener listener) {
        super(context, false);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_agreement_privacy, null);
        contentLayout = view.findViewById(R.id.llContent);
        againLayout = view.findViewById(R.id.llAgain);
        contentText = view.findViewById(R.id.tvContent);
        // Runs only after contentText has been found, since it writes into that view.
        setupAgreementText();

        view.findViewById(R.id.tvCancel).setOnClickListener(v -> onCancelClick(v));
        view.findViewById(R.id.tvLookAgain).setOnClickListener(v -> onLookAgainClick(v));
        view.findViewById(R.id.tvExit).setOnClickListener(v -> onExitClick(v));
        view.findViewById(R.id.tvSure).setOnClickListener(v -> onSureClick(v));
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because BaseDialog sets cancelable to true there. Setting it
        // false here blocks the back key and outside touches.
        setCancelable(false);
    }

    private void setupAgreementText() {
        String contentOne = AppContext.getString(R.string.dialog_agreement_content_one);
        String contentTwo = AppContext.getString(R.string.dialog_agreement_content_two);
        String contentThree = AppContext.getString(R.string.dialog_agreement_content_three);
        String contentFour = AppContext.getString(R.string.dialog_agreement_content_four);
        String contentFive = AppContext.getString(R.string.dialog_agreement_content_five);
        // The offsets index the concatenation one+two+three+four+five: the service link covers
        // part two and the privacy link covers part four. For example, with lengths 5, 4, 3, 4 and
        // 2, the service span runs from 5 to 9 and the privacy span from 12 to 16.
        int startServiceAgreement = contentOne.length();
        int endServiceAgreement = contentOne.length() + contentTwo.length();
        int startPrivacyPolicy = startServiceAgreement + contentTwo.length() + contentThree.length();
        int endPrivacyPolicy = startPrivacyPolicy + contentFour.length();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(contentOne)
                .append(contentTwo)
                .append(contentThree)
                .append(contentFour)
                .append(contentFive);
        SpannableStringBuilder builder = new SpannableStringBuilder(stringBuffer.toString());

        NotRepeatClickListener serviceAgreement = new NotRepeatClickListener() {
            @Override
            public void notRepeatClick(View v) {
                Navigator.startActivityWithBundle(context, WebActivity.class, WebActivity.createArguments(WebData.newInstance(AppUrls.serviceAgreementUrl)));
            }
        };
        NotRepeatClickListener privacyPolicy = new NotRepeatClickListener() {
            @Override
            public void notRepeatClick(View v) {
                Navigator.startActivityWithBundle(context, WebActivity.class, WebActivity.createArguments(WebData.newInstance(AppUrls.privacyPolicyUrl)));
            }
        };
        // INCLUSIVE_INCLUSIVE lets a span grow if text is inserted at its edges.
        builder.setSpan(serviceAgreement, startServiceAgreement, endServiceAgreement
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(privacyPolicy, startPrivacyPolicy, endPrivacyPolicy
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //设置字体颜色
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C_3A82FC)), startServiceAgreement, endServiceAgreement
                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.C_3A82FC)), startPrivacyPolicy, endPrivacyPolicy
                , Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //配置给TextView
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(builder);
    }

    private void onCancelClick(View v) {
        // Declining does not close the dialog; it hides the terms and shows the follow-up panel.
        contentLayout.setVisibility(View.GONE);
        againLayout.setVisibility(View.VISIBLE);
    }

    private void onLookAgainClick(View v) {
        contentLayout.setVisibility(View.VISIBLE);
        againLayout.setVisibility(View.GONE);
    }

    private void onExitClick(View v) {
        if (listener != null) {
            // Only notifies the listener. The dialog stays showing and still can't be cancelled,
            // so leaving is up to the listener.
            listener.onExit();
        }
    }

    private void onSureClick(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        // Dismisses even when the listener is null.
        dismiss();
    }

    /**
     * Builds and shows the dialog in one call and returns it so the caller can dismiss it later.
     */
    public static AgreementPrivacyDialog show(Context context, AgreementListener listener) {
        AgreementPrivacyDialog dialog = new AgreementPrivacyDialog(context, listener);
        dialog.show();
        return dialog;
    }

    public interface AgreementListener {
        void onExit();

        void onConfirm();
    }
}
