/*
 * Computes MD5 digests of byte arrays or strings, as raw bytes or as hex text via
 * ApkFileChecker.bytesToHex.
 */
package com.ixtaro.toupiao.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static byte[] md5(byte[] data) {
        return digest(data, "MD5");
    }

    public static String md5OfString(String target) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        // getBytes uses the platform default charset, so the text is hashed in that encoding.
        return toMd5Hex(target.getBytes());
    }

    public static String toMd5Hex(byte[] data) {
        return ApkFileChecker.bytesToHex(md5(data));
    }


    private static byte[] digest(byte[] data, String algorithm) {
        // Null or zero-length input returns null rather than the digest of empty input. A missing
        // algorithm also returns null.
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
