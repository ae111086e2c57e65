/*
 * Screen that shows a QR code for a url and saves it to storage at size 300, 500 or 900. The url
 * lives in QRCodePresent, which fills it from the "url" argument. initViews generates a size-900
 * preview with the logo_qrcode drawable and loads it into the image view. Each size button runs
 * the same storage-permission flow. Only when both read and write permissions are held does it
 * show loading and hand the size and logo to the presenter, which generates the code and writes
 * the file.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.ui.base.BaseActivity;
import com.ixtaro.toupiao.util.BundleBuilder;
import com.ixtaro.toupiao.util.ImageLoader;
import com.ixtaro.toupiao.util.PermissionUtils;
import com.ixtaro.toupiao.util.PermissionUtils.PermissionCallback;
import com.ixtaro.toupiao.util.QrCodeUtils;
import com.yanzhenjie.permission.AndPermission;

import titlebar.TitleBarBuilder;
import titlebar.TitleBarImageStringString;

import java.util.List;

import nucleus5.factory.RequiresPresenter;

@RequiresPresenter(QRCodePresent.class)
public class QRCodeActivity extends BaseActivity<QRCodePresent> {

    /**
     * The "url" key is the one QRCodePresent.onRestoreCustomState reads.
     */
    public static Bundle createArguments(String url) {
        return BundleBuilder.withString("url", url).build();
    }

    private void saveQrCode(final int size) {
        PermissionUtils.requestPermission(this, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                // Both storage permissions are rechecked even after a grant; if either one is
                // missing, the denied path runs instead.
                if (AndPermission.hasPermissions(QRCodeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showLoading();
                    // The logo is decoded anew for each save and handed to the presenter together
                    // with the chosen size.
                    getPresenter().saveQrCode(size, BitmapFactory.decodeResource(getResources(), R.drawable.logo_qrcode));
                } else {
                    onDenied(permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // Only a permanently denied permission opens the settings dialog. A plain denial
                // does nothing, so the user can tap again and be asked again.
                if (AndPermission.hasAlwaysDeniedPermission(QRCodeActivity.this, permissions)) {
                    PermissionUtils.showSettingDialog(false, QRCodeActivity.this);
                }
            }
        });
    }

    private void showQrCode(Bitmap bitmap) throws Exception {
        ImageView ivCode = findViewById(R.id.ivCode);
        ImageLoader.loadBitmap(this, ivCode, bitmap);
    }

    private void onSize300Click(Object o) throws Exception {
        saveQrCode(300);
    }

    private void onSize500Click(Object o) throws Exception {
        saveQrCode(500);
    }

    private void onSize900Click(Object o) throws Exception {
        saveQrCode(900);
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_qr, parent, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void attachHelper(TitleBarBuilder helper) {
        helper.setStyle(TitleBarImageStringString.create());
        helper.setTitleRes(R.string.title_qrcode);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        // Preview errors are only printed, so a failed generation leaves the image view empty. The
        // returned subscription is discarded, which the CheckResult suppression allows.
        QrCodeUtils.generateQrCode(getPresenter().url, 900, BitmapFactory.decodeResource(getResources(), R.drawable.logo_qrcode))
            .subscribe(this::showQrCode, Throwable::printStackTrace);
    }

    @Override
    protected void initData() {
        // The three buttons differ only in the size they pass to saveQrCode.
        clickEvents(R.id.tv300)
                .subscribe(this::onSize300Click);

        clickEvents(R.id.tv500)
                .subscribe(this::onSize500Click);

        clickEvents(R.id.tv900)
                .subscribe(this::onSize900Click);
    }
}
