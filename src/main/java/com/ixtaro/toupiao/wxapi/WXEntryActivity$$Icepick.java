/*
 * Saves and restores the annotated state fields of a WXEntryActivity in a Bundle under fixed
 * string keys, so the activity's share, login and mini-program inputs survive recreation. The
 * three Parcelable fields go through the ParcelableBundler instances registered in the static map.
 * The strings, the long and the boolean use the helper's typed getters and putters. save calls the
 * parent first and then writes every field; restore reads every field and then calls the parent,
 * and does nothing for a null bundle.
 */
package com.ixtaro.toupiao.wxapi;

import android.os.Bundle;

import com.ixtaro.toupiao.model.PayAttentionPublicAddress;
import com.ixtaro.toupiao.util.ParcelableBundler;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity$$Icepick<T extends WXEntryActivity> extends Injector.Object<T> {
  /**
   * Each key here matches the key used with getWithBundler and putWithBundler below, so the helper
   * finds a bundler for each Parcelable field.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  static {
    BUNDLERS.put("mBuilder", new ParcelableBundler<>());
    BUNDLERS.put("miniProgram", new ParcelableBundler<>());
    BUNDLERS.put("payAttentionPublicAddress", new ParcelableBundler<>());
  }

  private static final Injector.Helper HELPER = new Injector.Helper("com.ixtaro.toupiao.wxapi.WXEntryActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle, as on a first launch, leaves every field at its current value.
    if (state == null) {
      return;
    }
    target.mBuilder = (ShareEntityBuilder) HELPER.getWithBundler(state, "mBuilder");
    target.platform = HELPER.getString(state, "platform");
    target.extraStr = HELPER.getString(state, "extraStr");
    target.extraData = HELPER.getString(state, "extraData");
    target.miniProgram = (MiniProgram) HELPER.getWithBundler(state, "miniProgram");
    target.closeDialogDelay = HELPER.getLong(state, "closeDialogDelay");
    target.isLogin = HELPER.getBoolean(state, "isLogin");
    target.payAttentionPublicAddress = (PayAttentionPublicAddress) HELPER.getWithBundler(state, "payAttentionPublicAddress");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putWithBundler(state, "mBuilder", target.mBuilder);
    HELPER.putString(state, "platform", target.platform);
    HELPER.putString(state, "extraStr", target.extraStr);
    HELPER.putString(state, "extraData", target.extraData);
    HELPER.putWithBundler(state, "miniProgram", target.miniProgram);
    HELPER.putLong(state, "closeDialogDelay", target.closeDialogDelay);
    HELPER.putBoolean(state, "isLogin", target.isLogin);
    HELPER.putWithBundler(state, "payAttentionPublicAddress", target.payAttentionPublicAddress);
  }
}
