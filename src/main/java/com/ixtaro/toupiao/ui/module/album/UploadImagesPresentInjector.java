/*
 * Supplies the ConfigRequest dependency to an UploadImagesPresent by writing its public
 * uploadModel field directly.
 */
package com.ixtaro.toupiao.ui.module.album;

import app.vote.ConfigRequest;

public final class UploadImagesPresentInjector {

  public static void injectUploadModel(final UploadImagesPresent presenter,
      ConfigRequest uploadModel) {
    presenter.uploadModel = uploadModel;
  }
}
