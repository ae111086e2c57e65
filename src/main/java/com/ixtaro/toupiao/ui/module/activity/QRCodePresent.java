/*
 * Presenter that holds the url to encode, restored from the "url" state entry, and saves a QR code
 * image of it. saveQrCode generates the code, writes it to a newly created file and delivers the
 * saved name to the view. The view then registers the file with the media scanner and shows the
 * name in a toast.
 */
package com.ixtaro.toupiao.ui.module.activity;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.ui.base.BasePresent;
import com.ixtaro.toupiao.util.FileUtils;
import com.ixtaro.toupiao.util.QrCodeUtils;
import com.ixtaro.toupiao.util.ToastUtils;

import java.io.File;

public class QRCodePresent extends BasePresent<QRCodeActivity> {
    public String url;

    public void saveQrCode(final int size, Bitmap logo) {
        add(QrCodeUtils.generateQrCode(url, size, logo)
                .map(bitmap -> {
                    // The name is the prefix, the current millisecond time and ".jpg", so saves
                    // made in different milliseconds get different files.
                    File file = FileUtils.createFile("toupiaoyi" + System.currentTimeMillis() + ".jpg");
                    // The stream carries whatever saveBitmap returns, and the success handler uses
                    // that value as the path to scan and show.
                    return FileUtils.saveBitmap(bitmap, file);
                })
                .compose(deliverFirst())
                .subscribe(handleErrors((view, fileName) -> {
                    view.hideProgressDialog();

                    // Scanning makes the new image visible to the device's media store. The single
                    // path and the MIME-type list are passed as given, with no completion
                    // callback.
                    MediaScannerConnection.scanFile(AppContext.getInstance().getContext(),
                            new String[] {fileName}, new String[] {"image/jpeg", "image/png", "image/jpg"}, null);

                    ToastUtils.showToastText(AppContext.getFormattedString(R.string.tip_qrcode_save, fileName));
                }, (view, error) -> {
                    view.hideProgressDialog();
                    // Any failure in generation, file creation or writing ends here with a fixed
                    // message; the error itself is not shown.
                    ToastUtils.showToastById(R.string.tip_save_error);
                })));
    }

    @Override
    public void onRestoreCustomState(Bundle savedState) {
        url = savedState.getString("url");
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
