package com.ixtaro.toupiao.ui.module.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.ActivityDetail;
import com.ixtaro.toupiao.model.PublishSuccess;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.SortData;
import com.ixtaro.toupiao.model.UserInfo;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.ui.widget.LToggleButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.vote.PublishVoteManager;
import io.reactivex.Observable;
import stubserver.VoteServer;

/**
 * The publish wizard (its own fragments and screens) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishWizardTest {

    private static VoteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = VoteServer.start(0);
        System.setProperty("toupiao.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() {
        PublishVoteManager.getInstance().reset();
        UserInfo user = new Gson().fromJson(server.login("13800000009"), UserInfo.class);
        app.vote.UserSession.getInstance().handleLoginResponse(new Response<>(1, "", user));
    }

    @Test
    public void newVoteReachesTheServerWithOptionsGroupsAndSignFormAndOpensSuccess() {
        PublishActivity act = open(PublishActivity.class, null);
        ((EditText) act.findViewById(R.id.etTitle)).setText("最美教师");

        act.showPage(1);
        PublishVoteFragment votes = fragment(act, PublishVoteFragment.class);
        type(row(votes, 0).findViewById(R.id.etName), "张老师");
        act.findViewById(R.id.tvAdd).performClick();
        type(row(votes, 0).findViewById(R.id.etName), "李老师");

        act.findViewById(R.id.tvGroup).performClick();
        GroupActivity groups = open(GroupActivity.class, shadowOf(act).getNextStartedActivity());
        groups.findViewById(R.id.tvAdd).performClick();
        Dialog groupDialog = ShadowDialog.getLatestDialog();
        ((EditText) groupDialog.findViewById(R.id.etNum)).setText("1");
        ((EditText) groupDialog.findViewById(R.id.etName)).setText("一组");
        groupDialog.findViewById(R.id.tvSure).performClick();
        groups.finish();
        idle();
        row(votes, 0).findViewById(R.id.tvGroup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();

        act.showPage(2);
        PublishSeniorFragment senior = fragment(act, PublishSeniorFragment.class);
        toggle(senior.getView().findViewById(R.id.lbOnline));
        senior.getView().findViewById(R.id.tvAdd).performClick();
        AddSignFormActivity form = open(AddSignFormActivity.class, shadowOf(act).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.etName)).setText("手机号");
        form.findViewById(R.id.tvSave).performClick();

        act.findViewById(R.id.tvNext).performClick();
        waitFor(act::isFinishing);
        Intent success = shadowOf(act).getNextStartedActivity();
        assertEquals(PublishSuccessActivity.class.getName(), success.getComponent().getClassName());
        PublishSuccess published = (PublishSuccess) success.getExtras().getSerializable("publishSuccess");

        ActivityDetail detail = await(new PosterPresentReader().api().getDetail(published.id));
        assertEquals("最美教师", detail.publishVote.title);
        assertEquals(2, detail.publishVote.signIn);
        assertEquals("手机号", detail.publishVote.signForm.get(0).label);
        assertEquals("一组", detail.publishVote.groupData.get(0).title);
        List<String> names = new ArrayList<>();
        for (VoteItem item : detail.voteItems) {
            names.add(item.title + "/" + item.groupName);
        }
        Collections.sort(names);
        assertEquals("[张老师/, 李老师/一组]", names.toString());

        PublishSuccessActivity screen = open(PublishSuccessActivity.class, success);
        assertEquals(published.url, ((android.widget.TextView) screen.findViewById(R.id.tvLink)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Reads the stand-in back through the app's own repository. */
    static class PosterPresentReader extends PosterPresent {
        app.vote.ConfigRequest api() {
            injectComponent(AppContext.getInstance().getAppComponent());
            return posterApi;
        }
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static <F extends Fragment> F fragment(PublishActivity act, Class<F> cls) {
        idle();
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    private static View row(PublishVoteFragment votes, int position) {
        RecyclerView rv = votes.getRecyclerView();
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into a field and leaves it, as the adapter writes edits back on blur. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    private static void toggle(LToggleButton button) {
        button.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        button.computeScroll();
        button.computeScroll();
    }

    private static <T> T await(Observable<Response<T>> observable) {
        AtomicReference<T> result = new AtomicReference<>();
        observable.subscribe(r -> result.set(r.data), Throwable::printStackTrace);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
