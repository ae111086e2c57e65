package com.ixtaro.toupiao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtaro.toupiao.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.vote.PublishVoteManager;
import app.vote.UserSession;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void datesAreSentAsSecondsInThePhonesZoneAndReadFromSecondsOrMillis() {
        assertEquals("2026-12-01 08:00", DateUtils.formatDateTime(Long.parseLong(DateUtils.parseDateTimeToSeconds("2026-12-01 08:00"))));
        assertNull(DateUtils.parseDateTimeToSeconds("null null"));
        assertEquals(DateUtils.formatDateDash(1796083200000L), DateUtils.formatDateDash(1796083200L));
        assertEquals(DateUtils.formatTime(DateUtils.endOfDay(1796083200L)), "23:59");
    }

    @Test
    public void cacheKeepsEachKeyWhateverTypeItIsReadAs() {
        CacheManager cache = CacheManager.getInstance();
        assertFalse(cache.getBoolean("agreement_privacy"));
        cache.putBoolean("agreement_privacy", true);
        cache.putLong("down_apk_name", 1796083200123L);
        assertTrue(cache.getBoolean("agreement_privacy"));
        assertEquals(1796083200123L, cache.getLong("down_apk_name"));

        UserInfo user = new UserInfo();
        user.token = "t1";
        UserSession.getInstance().setUserInfo(user);
        assertEquals("t1", cache.get("key-user", UserInfo.class).token);
        UserSession.getInstance().logout();
        assertNull(cache.getObject("key-user", UserInfo.class));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void aFreshDraftIsEmptyUntilEdited() {
        PublishVoteManager.getInstance().reset();
        assertTrue(PublishVoteManager.getInstance().isEmptyVote());
        PublishVoteManager.getInstance().setVoteTimes("3");
        assertFalse(PublishVoteManager.getInstance().isEmptyVote());
        PublishVoteManager.getInstance().reset();
    }
}
