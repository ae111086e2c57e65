// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader: reads the channel that the Walle
// packer writes into the installed APK's signing block (id 0x71777777, a JSON object with "channel").
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** Null when the APK cannot be read or carries no channel. */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] block = readChannelBlock(apk);
            return block == null ? null
                    : new JSONObject(new String(block, Charset.forName("UTF-8"))).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readChannelBlock(RandomAccessFile apk) throws Exception {
        // The end-of-central-directory record (at most 64 KB of comment after it) gives the central
        // directory offset; the signing block ends right before it with its size and magic.
        long length = apk.length();
        int tail = (int) Math.min(length, 0xFFFF + 22);
        ByteBuffer end = read(apk, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                long centralDirectory = end.getInt(i + 16) & 0xFFFFFFFFL;
                ByteBuffer footer = read(apk, centralDirectory - 24, 24);
                if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                    return null;
                }
                long size = footer.getLong(0);
                ByteBuffer pairs = read(apk, centralDirectory - size, (int) (size - 24));
                while (pairs.remaining() >= 12) {
                    long pairLength = pairs.getLong();
                    int id = pairs.getInt();
                    byte[] value = new byte[(int) pairLength - 4];
                    pairs.get(value);
                    if (id == CHANNEL_BLOCK_ID) {
                        return value;
                    }
                }
                return null;
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
