/*
 * Produces one device identifier per install and keeps it in private SharedPreferences, so later
 * runs read the same value back. On first use it derives a name-based UUID from ANDROID_ID, or
 * failing that from the telephony device id, or else generates a random UUID. It then replaces the
 * first hex digit with 1, 2 or 3 to record which source was used. getInstance creates the single
 * object, whose constructor fills the static uuid that getDeviceId reads.
 */
package com.ixtaro.toupiao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixtaro.toupiao.app.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidFactory {
    protected static UUID uuid;
    private static String uuidPrefix = "0";
    private static DeviceUuidFactory instance = null;

    /**
     * The work runs under the class lock, the same lock getInstance takes, so two threads cannot
     * both generate and store a value.
     */
    private DeviceUuidFactory() {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    Context context = AppContext.getInstance().getContext();
                    final SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
                    // The stored string already carries its source digit, so it is parsed back
                    // unchanged.
                    final String id = prefs.getString("device_id", null);

                    if (id != null) {
                        // 第一次之后都是从这里取值
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // The finally block runs after both the try and the catch, so every new
                        // value gets its digit. A random 7c3e…-… becomes 3c3e…-…, and only the
                        // first hex digit changes, leaving the version and variant digits as they
                        // were.
                        try {
                            // A missing ANDROID_ID goes on to the telephony id, like the known
                            // shared one.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // 以Android id为原材料生成UUID
                                uuidPrefix = "1";
                                // nameUUIDFromBytes hashes the bytes, so the same ANDROID_ID
                                // always yields the same UUID.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // The lower-cased device id is compared against two fixed values.
                                // A match, like null, falls through to a random UUID.
                                if (deviceId != null && !"0123456789abcdef".equals(deviceId.toLowerCase()) && !"000000000000000".equals(deviceId.toLowerCase())) {
                                    //以设备id为原材料生成UUID
                                    uuidPrefix = "2";
                                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                } else {
                                    //使用随机生成的UUID
                                    uuidPrefix = "3";
                                    uuid = UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException | SecurityException e) {
                            // The telephony id needs the phone-state permission, which the app
                            // does not hold.
                            //使用随机生成的UUID
                            uuidPrefix = "3";
                            uuid = UUID.randomUUID();
                        } finally {
                            // Overwrites the first hex digit of the UUID with the prefix.
                            uuid = UUID.fromString(uuidPrefix + uuid.toString().substring(1));
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString("device_id", uuid.toString()).commit();
                    }
                }
            }
        }
    }

    /**
     * Double-checked creation under the class lock. The first call does the prefs and settings
     * reads, including a synchronous commit on first run.
     */
    public static DeviceUuidFactory getInstance() {
        if (instance == null) {
            synchronized (DeviceUuidFactory.class) {
                if (instance == null) {
                    instance = new DeviceUuidFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the static value the constructor set, so getInstance must have run first. Each call
     * also logs the id at debug level.
     */
    public String getDeviceId() {
        Log.d("DeviceUuidFactory", " ------>获取的设备ID号为：" + uuid.toString());
        return uuid.toString();
    }

}
