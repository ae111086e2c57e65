/*
 * Screen that shows an export link and lets the user copy it or send it by email. The ExportSign
 * arrives as a serializable argument under "exportSign"; onPresenterArgs reads it and finishes the
 * screen when it is absent, and restoreState fills the link text from its url. Emailing opens
 * SendEmailDialog, shows loading and passes the sign's key and the entered address to
 * ExportPresent.sendLink, which closes the screen on success.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.ExportSign;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.SendEmailDialog;
import com.ixtaro.toupiao.util.ApkFileChecker;
import com.ixtaro.toupiao.util.BundleBuilder;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(ExportPresent.class)
public class ExportActivity extends BaseActivity<ExportPresent> {

    private ExportSign exportSign;
    private TextView linkView;

    /**
     * Builds the bundle that onPresenterArgs reads back; both sides use the "exportSign" key.
     */
    public static Bundle createArguments(ExportSign data) {
        return BundleBuilder.withSerializable("exportSign", data).build();
    }

    /**
     * showLoading comes first because ExportPresent hides the progress dialog on both success and
     * failure.
     */
    private void sendEmail(String email) {
        showLoading();
        // The export key goes to the presenter as the key argument of sendExportLink.
        getPresenter().sendLink(exportSign.key, email);
    }

    /**
     * Copies the full url, not the key, to the clipboard.
     */
    private void copyLink(Object o) throws Exception {
        ApkFileChecker.copyToClipboard(exportSign.url);
    }

    private void showEmailDialog(Object o) throws Exception {
        SendEmailDialog.open(this, this::sendEmail);
    }

    @Override
    public void onPresenterArgs(Bundle args) {
        exportSign = (ExportSign) args.getSerializable("exportSign");

        // Without a sign, the link text and both buttons would have nothing to read, so the screen
        // closes at once.
        if (exportSign == null) {
            finish();
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_export, parent, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Relies on initViews having set linkView; without exportSign the screen is already finishing.
        if (exportSign != null) linkView.setText(exportSign.url);
    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        linkView = findViewById(R.id.tvLink);
    }

    @Override
    protected void initData() {
        // Both click handlers read exportSign, which is set whenever the screen stays open.
        clickEvents(R.id.tvCopy)
                .subscribe(this::copyLink);
        clickEvents(R.id.tvSendEmail)
                .subscribe(this::showEmailDialog);
    }
}
