/*
 * Unit checks, run under Robolectric, for the app's helpers: the date round trip, the key/value
 * cache, the device id fallback, the sensitive-text verdict, model equality and cloning, and the
 * draft manager. CacheManager, UserSession, DeviceUuidFactory and PublishVoteManager are
 * singletons that keep their state between tests. Tests that change them log out, reset them, or
 * rebuild them by reflection, so later tests start clean.
 */
package com.ixtaro.toupiao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.PhotoInfo;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.SensitiveConfig;
import com.ixtaro.toupiao.model.SensitiveResult;
import com.ixtaro.toupiao.model.SignForm;
import com.ixtaro.toupiao.model.UserInfo;
import com.ixtaro.toupiao.model.VoteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.vote.PublishVoteManager;
import app.vote.UserSession;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void datesAreSentAsSecondsInThePhonesZoneAndReadFromSecondsOrMillis() {
        // parseDateTimeToSeconds returns the seconds as text, hence Long.parseLong; formatting
        // them back must give the same text, so parsing and formatting must use the same zone.
        assertEquals("2026-12-01 08:00", DateUtils.formatDateTime(Long.parseLong(DateUtils.parseDateTimeToSeconds("2026-12-01 08:00"))));
        assertEquals("2000-01-01 08:00", DateUtils.formatDateTime(Long.parseLong(DateUtils.parseDateTimeToSeconds("2000-01-01 08:00"))));
        // Text whose parts are the word null yields null rather than an exception.
        assertNull(DateUtils.parseDateTimeToSeconds("null null"));
        // The same instant given in millis and in seconds must format to the same day, so
        // formatDateDash accepts either unit.
        assertEquals(DateUtils.formatDateDash(1796083200000L), DateUtils.formatDateDash(1796083200L));
        // endOfDay of an instant formats as 23:59, the last minute of that day.
        assertEquals(DateUtils.formatTime(DateUtils.endOfDay(1796083200L)), "23:59");
    }

    @Test
    public void cacheKeepsEachKeyWhateverTypeItIsReadAs() {
        CacheManager cache = CacheManager.getInstance();
        // A flag that was never stored reads as false.
        assertFalse(cache.getBoolean("agreement_privacy"));
        cache.putBoolean("agreement_privacy", true);
        // This key is written and read as a long, whatever its name suggests; the cache must give
        // back the type it was written with.
        cache.putLong("down_apk_name", 1796083200123L);
        assertTrue(cache.getBoolean("agreement_privacy"));
        assertEquals(1796083200123L, cache.getLong("down_apk_name"));

        UserInfo user = new UserInfo();
        user.token = "t1";
        // setUserInfo stores the user under key-user in the same cache, so the direct cache read
        // below sees its token.
        UserSession.getInstance().setUserInfo(user);
        assertEquals("t1", cache.get("key-user", UserInfo.class).token);
        // logout must remove that entry: getObject then finds nothing and isLoggedIn turns false.
        UserSession.getInstance().logout();
        assertNull(cache.getObject("key-user", UserInfo.class));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void aPhoneWithoutAnAndroidIdGetsARandomDeviceId() throws Exception {
        // Takes away both sources of a stable id: ANDROID_ID is cleared and the phone-state
        // permission is denied.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // The cached uuid and the private singleton are both reset, so getInstance builds a fresh
        // id instead of returning one left over from an earlier test.
        DeviceUuidFactory.uuid = null;
        Field instance = DeviceUuidFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The test expects the random fallback id to start with 3.
        assertTrue(DeviceUuidFactory.getInstance().getDeviceId().startsWith("3"));
    }

    @Test
    public void aTextIsSensitiveWhenAnyHitReachesItsThreshold() {
        UserInfo user = new UserInfo();
        user.token = "t1";
        // A default SensitiveConfig on the logged-in user supplies the thresholds that
        // hasSensitiveByCheckConfig reads through the session.
        user.sensitiveConfig = new SensitiveConfig();
        UserSession.getInstance().setUserInfo(user);
        // Single quotes become double quotes to form the JSON; the 0.9 hit alone is enough, even
        // though the other hit is 0.2.
        SensitiveResult result = new Gson().fromJson(("{'conclusionType':2,'data':[{'conclusionType':2,'subType':1,"
                + "'hits':[{'probability':0.9},{'probability':0.2}]}]}").replace('\'', '"'), SensitiveResult.class);
        assertTrue(result.hasSensitiveByCheckConfig());
        // Logs out so later tests find no session.
        UserSession.getInstance().logout();
    }

    @Test
    public void itemsEqualThemselvesAndACopiedVoteKeepsItsOwnLists() {
        VoteItem item = new VoteItem();
        List<VoteItem> items = new ArrayList<>(Arrays.asList(item));
        // remove returning true shows that VoteItem's equals matches the same instance.
        assertTrue(items.remove(item));
        // Two PhotoInfo built from identical arguments collapse to one set entry, so equals and
        // hashCode compare by value.
        assertEquals(1, new HashSet<>(Arrays.asList(new PhotoInfo(7, "image/jpeg", 1, 1, 0),
                new PhotoInfo(7, "image/jpeg", 1, 1, 0))).size());

        PublishVote vote = new PublishVote();
        vote.groupData = new ArrayList<>();
        // clone must give the copy its own signForm and groupData lists; adding to the copy must
        // leave both of the original's lists empty.
        PublishVote copy = vote.clone();
        copy.signForm.add(new SignForm());
        copy.groupData.add(new GroupData());
        assertTrue(vote.signForm.isEmpty() && vote.groupData.isEmpty());
    }

    @Test
    public void aFreshDraftIsEmptyUntilEdited() {
        // Reset first, because the manager is a singleton that other tests may have edited.
        PublishVoteManager.getInstance().reset();
        assertTrue(PublishVoteManager.getInstance().isEmptyVote());
        // Setting the vote times alone is enough to make the draft count as edited.
        PublishVoteManager.getInstance().setVoteTimes("3");
        assertFalse(PublishVoteManager.getInstance().isEmptyVote());
        // Reset again so the edit does not leak into other tests.
        PublishVoteManager.getInstance().reset();
    }
}
