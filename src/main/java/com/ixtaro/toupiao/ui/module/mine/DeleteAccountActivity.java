/*
 * Offers account deletion behind two confirmation dialogs. A tap on the delete item shows a
 * description with cancel and confirm buttons. Confirming opens a second dialog built by
 * showDeleteAccountDialog, and confirming that one asks DeleteAccountPresent to delete the
 * account. The presenter then sets this screen's result and, on success, finishes it.
 */
package com.ixtaro.toupiao.ui.module.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.ui.dialog.CommonDialogBuilder;

import titlebar.TitleBarImageStringString;
import titlebar.TitleBarBuilder;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(DeleteAccountPresent.class)
public class DeleteAccountActivity extends BaseActivity<DeleteAccountPresent> {

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_delete_account, parent, false);
    }

    /**
     * The screen keeps no state of its own, so there is nothing to restore.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_more);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
    }

    /**
     * Suppresses the lint warning about ignoring the value that subscribe returns.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        clickEvents(R.id.tvDeleteAccount)
                .subscribe(this::showDeleteDialog);
    }

    private void showDeleteDialog(Object o) throws Exception {
        CommonDialogBuilder builder = CommonDialogBuilder.create(this);
        builder.setCancelText(getString(R.string.account_login_cancel));
        builder.setSureText(getString(R.string.account_login_confirm));
        builder.setMessage(getString(R.string.account_login_off_desc));
        // Both dialogs are cancelable, so backing out at either step stops the flow before any
        // request is sent.
        builder.setCancelable(true);
        // The confirm button moves on to the next step.
        builder.setSureListener(this::showDeleteConfirm);
        Dialog dialog = builder.showRemindDoubleDialog();
        dialog.show();
    }


    /**
     * Unlike the first dialog, this one sets no message; whatever text it shows comes from
     * showDeleteAccountDialog.
     */
    private void showDeleteConfirm(View view) {
        CommonDialogBuilder builder = CommonDialogBuilder.create(this);
        builder.setCancelText(getString(R.string.account_login_cancel));
        builder.setSureText(getString(R.string.account_login_confirm));
        builder.setCancelable(true);
        // As in the first dialog, the sure listener is what starts deletion.
        builder.setSureListener(this::onConfirmDelete);
        Dialog dialog = builder.showDeleteAccountDialog();
        dialog.show();
    }

    private void onConfirmDelete(View view) {
        // The presenter sets RESULT_OK and closes this screen on success, and sets RESULT_CANCELED
        // on failure.
        getPresenter().deleteAccount();
    }
}
