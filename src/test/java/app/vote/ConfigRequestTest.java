/*
 * Runs the repository built by NetworkModule against the local vote server that VoteServerRule
 * starts for each test under Robolectric. One test checks that login fills UserSession and that
 * later calls carry its token. Another checks that an expired token logs out and leads to
 * MainActivity. A third checks that publishing and editing a draft through PublishVoteManager
 * round-trips its times, options, groups and sign-up form.
 */
package app.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.di.NetworkModule;
import com.ixtaro.toupiao.model.ActivityDetail;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.SignForm;
import com.ixtaro.toupiao.model.UserInfo;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.ui.module.mine.DeleteAccountActivity;
import com.ixtaro.toupiao.util.DateUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

/**
 * The repository against the server stand-in: session, token expiry, publishing a draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTest {

    @Rule
    public final VoteServerRule server = new VoteServerRule();

    /** The repository as NetworkModule builds it for the app's component. */
    private static ConfigRequest repository() {
        // Wires the module's providers by hand into a new repository each time; VoteServerRule
        // clears the built component and singletons around every test.
        NetworkModule m = new NetworkModule();
        return m.provideRepository(m.provideApiService(m.provideApiClient(m.provideBaseUrl(),
                m.provideFile(AppContext.getInstance().getContext()), false, m.provideConverterFactory(),
                m.provideHeaderConfig())));
    }

    private static <T> TestObserver<T> await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        // waitFor idles the main looper between checks so results posted to it are delivered, and
        // it fails the test on timeout.
        VoteServerRule.waitFor(() -> observer.isTerminated());
        return observer;
    }

    private static <T> T data(Observable<Response<T>> observable) {
        TestObserver<Response<T>> observer = await(observable);
        observer.assertNoErrors();
        // Takes the first emitted Response; an error, or no value at all, fails the test here.
        return observer.values().get(0).data;
    }

    @Test
    public void loginStoresTheSessionAndLaterRequestsCarryItsToken() {
        ConfigRequest api = repository();
        // Before any login the call fails, and the error is an ErrorThrowable with code 1000.
        assertEquals(1000, ((ErrorThrowable) await(api.getMyActivities(1)).errors().get(0)).code);

        await(api.requestSmsCode("13800000001")).assertNoErrors();
        // The code comes from the server's record for this number, so requestSmsCode must run
        // first.
        UserInfo user = data(api.login("13800000001", server.get().smsCode("13800000001")));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(user.token, UserSession.getInstance().getUserInfo().token);
        // The same call now succeeds with an empty list, so the stored token is sent once the user
        // is logged in.
        assertTrue(data(api.getMyActivities(1)).list.isEmpty());

        // A wrong code fails with code -1 and must leave the stored session and its token
        // unchanged.
        ErrorThrowable wrongCode = (ErrorThrowable) await(api.login("13800000001", "000000")).errors().get(0);
        assertEquals(-1, wrongCode.code);
        assertEquals(user.token, UserSession.getInstance().getUserInfo().token);
    }

    @Test
    public void anExpiredTokenLogsOutAndReturnsToTheMainScreen() {
        UserInfo user = server.loginAs("13800000002");
        // The token is overwritten and the session stored again, so the next request carries a
        // token the server rejects while the app still counts as logged in.
        user.token = "expired";
        UserSession.getInstance().setUserInfo(user);
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();

        // Any authenticated call will do here; the test waits for the session to clear and then
        // checks that MainActivity was started.
        activity.getPresenter().deleteAccount();
        VoteServerRule.waitFor(() -> !UserSession.getInstance().isLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixtaro.toupiao.ui.module.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void publishingAndEditingADraftSendsItsOptionsGroupsAndSignForm() {
        ConfigRequest api = repository();
        server.loginAs("13800000003");
        PublishVoteManager manager = PublishVoteManager.getInstance();
        // In each setDateTime call the first flag picks start or end and the second picks the date
        // or time part, going by the strings passed; the start pair is read back in the startTime
        // assertion.
        manager.setTitle("摄影大赛");
        manager.setDateTime("2026-12-01", true, false);
        manager.setDateTime("08:00", true, true);
        manager.setDateTime("2026-12-31", false, false);
        manager.setDateTime("20:00", false, true);
        GroupData group = new GroupData();
        group.title = "风景组";
        group.indexNo = "1";
        manager.addGroup(group);
        // Afterwards the draft has at least two options, since indices 0 and 1 are filled next.
        manager.addVoteItem(1);
        List<VoteItem> items = manager.getPublishVote().voteItem;
        items.get(0).title = "日出";
        // Only the first option joins the group, which the groupName assertion checks after the
        // round trip.
        items.get(0).groupId = group.groupId;
        items.get(1).title = "晚霞";
        SignForm form = new SignForm();
        form.label = "姓名";
        form.type = "text";
        form.use = 1;
        form.must = 1;
        manager.getPublishVote().signForm.add(form);

        // The new activity's id lets the test read the vote back as the server stored it.
        String id = data(api.publishNew(manager.getPublishVote())).id;
        ActivityDetail detail = data(api.getDetail(id));
        assertEquals("2026-12-01 08:00", DateUtils.formatDateTime(detail.publishVote.startTime));
        assertEquals("姓名", detail.publishVote.signForm.get(0).label);
        assertEquals("风景组", detail.publishVote.groupData.get(0).title);
        assertEquals(2, detail.voteItems.size());
        assertEquals("风景组", detail.voteItems.get(0).groupName);

        // edit: rename the first option, drop the second, add a third
        manager.loadVote(detail.publishVote, detail.voteItems);
        PublishVote draft = manager.getPublishVote();
        draft.voteItem.get(0).title = "日出东方";
        // isChange goes with the rename, and isCheck selects the second option for
        // removeCheckedItems to drop.
        draft.voteItem.get(0).isChange = true;
        draft.voteItem.get(1).isCheck = true;
        manager.removeCheckedItems();
        // After the removal one option is left, so adding one puts the new option at index 1 of
        // the returned list.
        manager.addVoteItem(1).get(1).title = "星空";
        manager.setDateTime("2026-12-01", true, false);
        manager.setDateTime("08:00", true, true);
        manager.setDateTime("2026-12-31", false, false);
        manager.setDateTime("20:00", false, true);
        data(api.updateVote(draft));
        List<String> titles = new ArrayList<>();
        for (VoteItem item : data(api.getDetail(id)).voteItems) {
            titles.add(item.title);
        }
        // Only the renamed option and the added one remain, in that order.
        assertEquals("[日出东方, 星空]", titles.toString());
    }
}
