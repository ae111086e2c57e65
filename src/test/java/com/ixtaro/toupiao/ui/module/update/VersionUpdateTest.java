package com.ixtaro.toupiao.ui.module.update;

import static com.ixtaro.toupiao.testing.VoteServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.UpdateInfo;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.util.CacheManager;
import com.ixtaro.toupiao.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The update screen downloads the stand-in's APK through Aria and checks its MD5 before installing;
 * a screen opened again after the download installs the same file.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Rule
    public final VoteServerRule server = new VoteServerRule();

    @Test
    public void downloadedApkPassesTheMd5CheckAndGoesToTheInstallerWhileACorruptedOneFails() throws Exception {
        // Sets the version the server offers, so the screen has an update to download.
        server.get().setOfferedVersion("9.9.9");
        // Lets the screen go straight to the installer intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        // The update info arrives asynchronously.
        waitFor(() -> UpdateInfoHolder.getInstance().getUpdateInfo() != null);
        UpdateInfo info = UpdateInfoHolder.getInstance().getUpdateInfo();

        // Aria reads the length from getHeaderFields().get("Content-Length"); the JDK connection
        // under Robolectric keys it as the stand-in sends it ("Content-length"), so Aria often
        // misses it and fails the download, which puts the screen back to INIT: tap again as a user.
        for (int i = 0; i < 25 && !info.isStatus(UpdateInfo.DownloadStatus.DONE); i++) {
            // Each retry waits out the 500 ms throttle.
            Thread.sleep(600);
            version.findViewById(R.id.tvSure).performClick();
            // Leaving DOING means DONE, or INIT again after a failed download.
            waitFor(() -> !info.isStatus(UpdateInfo.DownloadStatus.DOING));
        }
        assertTrue(info.isStatus(UpdateInfo.DownloadStatus.DONE));
        Intent install = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK file is named from a number stored under down_apk_name.
        File apk = FileUtils.getApkFile(CacheManager.getInstance().getLong("down_apk_name"));
        assertTrue(apk.exists());

        // The file is already on disk, so a fresh screen installs it without downloading.
        VersionActivity reopened = Robolectric.buildActivity(VersionActivity.class).setup().get();
        reopened.findViewById(R.id.tvSure).performClick();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(reopened).getNextStartedActivity().getAction());

        // Overwrites the bytes so the MD5 no longer matches.
        Files.write(apk.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        Thread.sleep(600);
        reopened.findViewById(R.id.tvSure).performClick();
        // A failed check resets the status to INIT and deletes the file.
        assertTrue(info.isStatus(UpdateInfo.DownloadStatus.INIT));
        assertFalse(apk.exists());
    }
}
