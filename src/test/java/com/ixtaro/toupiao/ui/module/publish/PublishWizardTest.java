/*
 * Runs the publish wizard end to end: PublishActivity's pages and fragments, plus the group, sign
 * form, editor, poster and success screens it starts, through Robolectric against VoteServerRule.
 * Every screen edits the PublishVoteManager singleton, which tests also fill or inspect directly.
 * Results are read back from the server through PosterPresentReader and await. click advances the
 * TestScheduler installed in login, then idles the main looper 50 ms. Activities opened with open
 * are kept in controllers and torn down after each test, so their fragments leave the event bus.
 */
package com.ixtaro.toupiao.ui.module.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.model.ActivityDetail;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.model.PublishSuccess;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.SignForm;
import com.ixtaro.toupiao.model.SortData;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.ui.widget.LToggleButton;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.vote.PublishVoteManager;
import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The publish wizard (its own fragments and screens) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class PublishWizardTest {

    /**
     * A fresh server per test; setActivityLimit changes here affect only the current test.
     */
    @Rule
    public final VoteServerRule server = new VoteServerRule();

    /**
     * Takes the place of the computation scheduler from login until resetClock, so time-based Rx
     * operators advance only when a test moves this clock.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void login() {
        // the 500 ms throttle of clickEvents runs on this clock, so a test can tap a view again
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Each test starts logged in as this number on the server.
        server.loginAs("13800000009");
    }

    @After
    public void resetClock() {
        // Removes the scheduler handler so later tests get the real computation scheduler.
        RxJavaPlugins.reset();
    }

    /** A screen left open keeps its fragments on the event bus, where they would take the next test's events. */
    @After
    public void closeScreens() {
        // Screens already closed with close were removed from the map and are not destroyed twice.
        for (ActivityController<?> controller : controllers.values()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void newVoteReachesTheServerWithOptionsGroupsAndSignFormAndOpensSuccess() {
        PublishActivity act = open(PublishActivity.class, null);
        ((EditText) act.findViewById(R.id.etTitle)).setText("最美教师");

        act.showPage(1);
        PublishVoteFragment votes = fragment(act, PublishVoteFragment.class);
        type(row(votes, 0).findViewById(R.id.etName), "张老师");
        // A new option is inserted at row 0, so the name typed next goes to the new option and the
        // first one moves to row 1.
        click(votes.getView().findViewById(R.id.tvAdd));
        type(row(votes, 0).findViewById(R.id.etName), "李老师");

        // The group button sits in the same parent as tvAdd and is found through it.
        click(((View) votes.getView().findViewById(R.id.tvAdd).getParent()).findViewById(R.id.tvGroup));
        GroupActivity groups = open(GroupActivity.class, shadowOf(act).getNextStartedActivity());
        click(groups.findViewById(R.id.tvAdd));
        Dialog groupDialog = ShadowDialog.getLatestDialog();
        ((EditText) groupDialog.findViewById(R.id.etNum)).setText("1");
        ((EditText) groupDialog.findViewById(R.id.etName)).setText("一组");
        click(groupDialog.findViewById(R.id.tvSure));
        close(groups);
        // Assigns the only group to row 0, the second option, so the sorted result pairs it with
        // that name and leaves the first with an empty group name.
        click(row(votes, 0).findViewById(R.id.tvGroup));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));

        act.showPage(2);
        PublishSeniorFragment senior = fragment(act, PublishSeniorFragment.class);
        // Turning on the online switch is what makes the stored signIn value 2.
        toggle(senior.getView().findViewById(R.id.lbOnline));
        click(senior.getView().findViewById(R.id.tvAdd));
        AddSignFormActivity form = open(AddSignFormActivity.class, shadowOf(act).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.etName)).setText("手机号");
        click(form.findViewById(R.id.tvSave));

        click(act.findViewById(R.id.tvNext));
        // Publishing finishes the wizard and starts the success screen with the result under
        // "publishSuccess".
        VoteServerRule.waitFor(act::isFinishing);
        Intent success = shadowOf(act).getNextStartedActivity();
        assertEquals(PublishSuccessActivity.class.getName(), success.getComponent().getClassName());
        PublishSuccess published = (PublishSuccess) success.getExtras().getSerializable("publishSuccess");

        // Reads the vote back by id through the app's own API to check what the server stored.
        ActivityDetail detail = await(new PosterPresentReader().api().getDetail(published.id));
        assertEquals("最美教师", detail.publishVote.title);
        assertEquals(2, detail.publishVote.signIn);
        assertEquals("手机号", detail.publishVote.signForm.get(0).label);
        assertEquals("一组", detail.publishVote.groupData.get(0).title);
        List<String> names = new ArrayList<>();
        for (VoteItem item : detail.voteItems) {
            names.add(item.title + "/" + item.groupName);
        }
        // Sorted because the stored option order is not asserted.
        Collections.sort(names);
        assertEquals("[张老师/, 李老师/一组]", names.toString());

        PublishSuccessActivity screen = open(PublishSuccessActivity.class, success);
        assertEquals(published.url, ((TextView) screen.findViewById(R.id.tvLink)).getText().toString());
    }

    @Test
    public void editingAPublishedVoteSendsTheAddedChangedAndDeletedOptions() {
        PublishVoteManager draft = PublishVoteManager.getInstance();
        draft.setTitle("旧投票");
        draft.getPublishVote().voteItem.get(0).title = "甲";
        draft.addVoteItem(1).get(1).title = "乙";
        PublishSuccess seed = await(new PosterPresentReader().api().publishNew(draft.getPublishVote()));
        // Clears the draft before loading the server's copy, so the wizard edits the published
        // vote rather than the seed.
        draft.reset();
        ActivityDetail detail = await(new PosterPresentReader().api().getDetail(seed.id));
        PublishVoteManager.getInstance().loadVote(detail.publishVote, detail.voteItems);

        PublishActivity act = open(PublishActivity.class, null);
        act.showPage(1);
        PublishVoteFragment votes = fragment(act, PublishVoteFragment.class);
        type(row(votes, 0).findViewById(R.id.etName), "甲改");
        type(row(votes, 0).findViewById(R.id.etNum), "1");
        click(votes.getView().findViewById(R.id.tvAdd));
        // The added option takes row 0, which pushes the seeded options to rows 1 and 2.
        type(row(votes, 0).findViewById(R.id.etName), "丙");
        // tvDel enters delete mode, tvDelAll removes the checked options, and the final list shows
        // the option at row 2 was 乙.
        click(act.findViewById(R.id.tvDel));
        click(row(votes, 2).findViewById(R.id.checkbox));
        click(act.findViewById(R.id.tvDelAll));
        act.showPage(2);
        click(act.findViewById(R.id.tvNext));

        VoteServerRule.waitFor(act::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        detail = await(new PosterPresentReader().api().getDetail(seed.id));
        List<String> names = new ArrayList<>();
        for (VoteItem item : detail.voteItems) {
            names.add(item.title);
        }
        Collections.sort(names);
        assertEquals("[丙, 甲改]", names.toString());
    }

    @Test
    public void savingAnEditKeepsItsUntouchedTimesOutsideGmt8() {
        TimeZone zone = TimeZone.getDefault();
        // Runs under UTC so that any save which reinterpreted the untouched date and hour fields
        // in the device zone would change the stored times. Only the title is edited, and
        // startTime and endTime must come back unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            PublishVoteManager draft = PublishVoteManager.getInstance();
            draft.setTitle("定时投票");
            draft.getPublishVote().voteItem.get(0).title = "甲";
            draft.getPublishVote().startDate = "2027-01-01";
            draft.getPublishVote().startHour = "08:00";
            draft.getPublishVote().endDate = "2027-01-31";
            draft.getPublishVote().endHour = "20:00";
            PublishSuccess seed = await(new PosterPresentReader().api().publishNew(draft.getPublishVote()));
            draft.reset();
            ActivityDetail before = await(new PosterPresentReader().api().getDetail(seed.id));
            PublishVoteManager.getInstance().loadVote(before.publishVote, before.voteItems);

            PublishActivity act = open(PublishActivity.class, null);
            ((EditText) act.findViewById(R.id.etTitle)).setText("定时投票改");
            act.showPage(2);
            click(act.findViewById(R.id.tvNext));
            VoteServerRule.waitFor(act::isFinishing);

            ActivityDetail after = await(new PosterPresentReader().api().getDetail(seed.id));
            assertEquals("定时投票改", after.publishVote.title);
            assertEquals(before.publishVote.startTime, after.publishVote.startTime);
            assertEquals(before.publishVote.endTime, after.publishVote.endTime);
        } finally {
            // Restores the zone even on failure, since the default zone is shared by the whole
            // test JVM.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eachCheckStopsTheSubmitWithItsTip() {
        PublishActivity act = open(PublishActivity.class, null);
        act.showPage(2);
        click(act.findViewById(R.id.tvNext));
        assertEquals(act.getString(R.string.tip_publish_title), ShadowToast.getTextOfLatestToast());

        ((EditText) act.findViewById(R.id.etTitle)).setText("重复编号");
        act.showPage(1);
        PublishVoteFragment votes = fragment(act, PublishVoteFragment.class);
        click(votes.getView().findViewById(R.id.tvAdd));
        // The new row 0 is given number 1, and the toast asserted next must appear at once, on
        // blur.
        type(row(votes, 0).findViewById(R.id.etNum), "1");
        assertEquals(act.getString(R.string.tip_publish_index_no), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so the next assertion proves the presenter shows the tip again
        // on its own.
        ShadowToast.reset();
        act.getPresenter().publishVote(act);
        assertEquals(act.getString(R.string.tip_publish_index_no), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(row(votes, 0).findViewById(R.id.etNum), "2");
        assertNull(ShadowToast.getTextOfLatestToast());

        act.showPage(2);
        EditText total = act.findViewById(R.id.etTotalNum);
        // A total of 0 is refused as it is typed, and the field is cleared.
        total.setText("0");
        assertEquals(act.getString(R.string.tip_publish_senior_num), ShadowToast.getTextOfLatestToast());
        assertEquals("", total.getText().toString());
        click(fragment(act, PublishSeniorFragment.class).getView().findViewById(R.id.tvAdd));
        AddSignFormActivity form = open(AddSignFormActivity.class, shadowOf(act).getNextStartedActivity());
        click(form.findViewById(R.id.tvSave));
        assertEquals(act.getString(R.string.tip_sign_up), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // A limit of 0 makes the server refuse the publish, which the app shows in a dialog with
        // tip_activity_limit. The limit is restored in finally for the rest of this test's server
        // use.
        server.get().setActivityLimit(0);
        try {
            act.getPresenter().publishVote(act);
            VoteServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && VoteServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), act.getString(R.string.tip_activity_limit)) != null);
        } finally {
            server.get().setActivityLimit(10);
        }
        assertFalse(act.isFinishing());
    }

    @Test
    public void backLeavesAnEmptyDraftAtOnceAndAsksFirstForAFilledOne() {
        PublishActivity empty = open(PublishActivity.class, null);
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        PublishActivity act = open(PublishActivity.class, null);
        ((EditText) act.findViewById(R.id.etTitle)).setText("草稿");
        act.onBackPressed();
        assertFalse(act.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        assertTrue(act.isFinishing());
    }

    @Test
    public void optionRules() {
        PublishActivity act = open(PublishActivity.class, null);
        act.showPage(1);
        PublishVoteFragment votes = fragment(act, PublishVoteFragment.class);
        List<VoteItem> items = PublishVoteManager.getInstance().getPublishVote().voteItem;

        // delete: nothing checked gives the tip; a checked option goes, its index-number twin stays
        click(votes.getView().findViewById(R.id.tvAdd));
        type(row(votes, 0).findViewById(R.id.etNum), "1");
        click(act.findViewById(R.id.tvDel));
        click(act.findViewById(R.id.tvDelAll));
        assertEquals(act.getString(R.string.tip_publish_del), ShadowToast.getTextOfLatestToast());
        VoteItem twin = items.get(1);
        click(row(votes, 0).findViewById(R.id.checkbox));
        click(act.findViewById(R.id.tvDelAll));
        assertEquals(Collections.singletonList(twin), items);
        // Checks identity as well as equality, so the remaining entry is the same object, not a
        // copy.
        assertTrue(items.get(0) == twin);
        // Leaves delete mode before the next part.
        click(act.findViewById(R.id.tvDel));

        // sort by ticket count with one field left empty
        click(votes.getView().findViewById(R.id.tvAdd));
        click(votes.getView().findViewById(R.id.tvAdd));
        // An empty ticket field counts as 0: with 5 and 3 in the other rows, a descending sort
        // gives 5,3,0.
        type(row(votes, 0).findViewById(R.id.etVote), "");
        type(row(votes, 1).findViewById(R.id.etVote), "5");
        type(row(votes, 2).findViewById(R.id.etVote), "3");
        sortBy(votes, SortData.LEFT_TICKET_AMOUNT, SortData.RIGHT_DESC);
        assertEquals("5,3,0", items.get(0).ticketAmount + "," + items.get(1).ticketAmount + "," + items.get(2).ticketAmount);

        // search, then the detail and the image go to the option shown, not to the row of the full list
        type(row(votes, 0).findViewById(R.id.etName), "甲");
        type(row(votes, 1).findViewById(R.id.etName), "乙");
        type(row(votes, 2).findViewById(R.id.etName), "丙");
        ((EditText) act.findViewById(R.id.etSearch)).setText("丙");
        click(act.findViewById(R.id.tvSearch));
        click(row(votes, 0).findViewById(R.id.tvDetail));
        EditActivity editor = open(EditActivity.class, shadowOf(act).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.etText)).setText("丙的介绍");
        click(editor.findViewById(R.id.tvComplete));
        idle();
        click(row(votes, 0).findViewById(R.id.ivCover));
        ArrayList<String> url = new ArrayList<>(Collections.singletonList(server.get().baseUrl() + "static/poster-a.png"));
        // Posts the picked image as the gallery would, tagged with the fragment's simple name.
        EventBus.getDefault().post(new GalleryEvent(PublishVoteFragment.class.getSimpleName(), url));
        assertEquals("丙的介绍", items.get(2).detail);
        assertEquals(url.get(0), items.get(2).imgUrl);
        assertNull(items.get(0).detail);
        assertNull(items.get(0).imgUrl);

        // at most 200 options
        while (items.size() < 200) {
            // Fills to 200 through the manager, which skips the limit check, so the button tap
            // below meets the limit.
            PublishVoteManager.getInstance().addVoteItem(0);
        }
        click(votes.getView().findViewById(R.id.tvAdd));
        assertEquals(200, items.size());
        assertEquals(act.getString(R.string.publish_vote_item_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClashingGroupEditIsRefusedAndLeavesTheGroupAsItWas() {
        PublishActivity act = open(PublishActivity.class, null);
        act.showPage(1);
        click(((View) fragment(act, PublishVoteFragment.class).getView().findViewById(R.id.tvAdd).getParent()).findViewById(R.id.tvGroup));
        GroupActivity groups = open(GroupActivity.class, shadowOf(act).getNextStartedActivity());
        saveGroup(groups.findViewById(R.id.tvAdd), "1", "一组");
        saveGroup(groups.findViewById(R.id.tvAdd), "2", "二组");
        // The second group saved is index 1 in groupData, while the list shows the newest group in
        // its top row.
        GroupData second = PublishVoteManager.getInstance().getPublishVote().groupData.get(1);

        // the new group is the top row
        saveGroup(groups.getRecyclerView().getChildAt(0).findViewById(R.id.tvEdit), "1", "二组");
        assertEquals(act.getString(R.string.tip_publish_group_index), ShadowToast.getTextOfLatestToast());
        // Cancels the edit dialog that stays open after the refused save.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel));
        assertEquals("2", second.indexNo);
        saveGroup(groups.getRecyclerView().getChildAt(0).findViewById(R.id.tvEdit), "3", "二组");
        assertEquals("3", second.indexNo);
    }

    @Test
    public void checksStayWithTheirOptionsWhileTheDeleteListScrolls() {
        PublishActivity act = open(PublishActivity.class, null);
        act.showPage(1);
        PublishVoteFragment votes = fragment(act, PublishVoteFragment.class);
        List<VoteItem> items = PublishVoteManager.getInstance().getPublishVote().voteItem;
        while (items.size() < 19) {
            PublishVoteManager.getInstance().addVoteItem(0);
        }
        click(votes.getView().findViewById(R.id.tvAdd));
        click(act.findViewById(R.id.tvDel));
        click(row(votes, 0).findViewById(R.id.checkbox));
        votes.getRecyclerView().scrollBy(0, 20000);
        idle();
        votes.getRecyclerView().scrollBy(0, -20000);
        idle();
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCheck) {
                checked.add(i);
            }
        }
        assertEquals("[0]", checked.toString());
    }

    @Test
    public void deletingASignFormKeepsTheOtherFormsMarkedAsTheyWere() {
        PublishActivity act = open(PublishActivity.class, null);
        act.showPage(2);
        View senior = fragment(act, PublishSeniorFragment.class).getView();
        toggle(senior.findViewById(R.id.lbOnline));
        for (String name : new String[]{"姓名", "手机号", "地址"}) {
            click(senior.findViewById(R.id.tvAdd));
            AddSignFormActivity form = open(AddSignFormActivity.class, shadowOf(act).getNextStartedActivity());
            ((EditText) form.findViewById(R.id.etName)).setText(name);
            click(form.findViewById(R.id.tvSave));
        }
        ViewGroup tags = senior.findViewById(R.id.tagFlowLayout);
        click(tags.getChildAt(1));
        click(senior.findViewById(R.id.tvEdit));
        click(tags.getChildAt(0).findViewById(R.id.ivDel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        List<SignForm> forms = PublishVoteManager.getInstance().getPublishVote().signForm;
        assertFalse(forms.get(0).isUse());
        for (int i = 0; i < forms.size(); i++) {
            assertEquals(forms.get(i).label, forms.get(i).isUse(), tags.getChildAt(i).findViewById(R.id.tvLabel).isSelected());
        }
    }

    @Test
    public void posterPickerHandsBackTheChosenPoster() {
        PublishActivity publish = open(PublishActivity.class, null);
        click(publish.findViewById(R.id.ivCover));
        View item = VoteServerRule.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), publish.getString(R.string.publish_gallery));
        // The row's text view may not be the clickable view, so the search climbs to the nearest
        // parent with a click listener.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        click(item);
        PosterActivity picker = open(PosterActivity.class, shadowOf(publish).getNextStartedActivity());
        click(picker.findViewById(R.id.tvSure));
        assertEquals(picker.getString(R.string.tip_poster), ShadowToast.getTextOfLatestToast());

        VoteServerRule.waitFor(() -> poster(picker, 1) != null);
        click(poster(picker, 1).findViewById(R.id.ivPoster));
        click(picker.findViewById(R.id.tvSure));
        assertTrue(picker.isFinishing());
        assertEquals(server.get().baseUrl() + "static/poster-b.png", PublishVoteManager.getInstance().getPublishVote().banner);
    }

    // ------------------------------------------------------------------ helpers

    /** Reads the stand-in back through the app's own repository. */
    static class PosterPresentReader extends PosterPresent {
        /**
         * Injects the app component into this PosterPresent subclass to reach its posterApi, which
         * uses the app's configured client pointed at the test server.
         */
        app.vote.ConfigRequest api() {
            injectComponent(AppContext.getInstance().getAppComponent());
            return posterApi;
        }
    }

    private void click(View view) {
        // Advancing the clock one second moves past the 500 ms throttle window, so every click
        // through this helper is accepted.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        view.performClick();
        // Runs main-thread work the click posted before the caller inspects state.
        idle();
    }

    /**
     * Opens the group dialog from the given button, fills in the number and name, and taps Sure; a
     * refused save leaves the dialog open.
     */
    private void saveGroup(View opener, String num, String name) {
        click(opener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNum)).setText(num);
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        click(dialog.findViewById(R.id.tvSure));
    }

    private void sortBy(PublishVoteFragment votes, String field, String type) {
        click(votes.getView().findViewById(R.id.tvSort));
        // The sort menu is a popup window, so its content is read from the application shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pick(popup.findViewById(R.id.rvLeft), R.array.VoteFieldId, field);
        pick(popup.findViewById(R.id.rvRight), R.array.VoteTypeId, type);
    }

    private void pick(RecyclerView list, int ids, String id) {
        // Finds the row by matching the id in the string array; the id must be in the array, or no
        // holder is found.
        int position = Arrays.asList(list.getResources().getStringArray(ids)).indexOf(id);
        // The popup's lists get no layout here, so they are measured and laid out at 720x1280 px
        // to create the view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Maps each activity started through open to its controller, so close and closeScreens can
     * drive its lifecycle to destroy.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible; a null intent gives the
        // activity a default one.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    private void close(Activity activity) {
        // The activity must have been opened through open, or remove returns null.
        controllers.remove(activity).pause().stop().destroy();
        idle();
    }

    private static <F extends Fragment> F fragment(PublishActivity act, Class<F> cls) {
        // Idles first so fragment transactions queued by showPage have run. It returns the first
        // fragment of the class and throws naming the class if there is none.
        idle();
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /**
     * Returns the poster cell at a position, or null at any missing step (fragment, list, or bound
     * holder), so waitFor can poll it.
     */
    private static View poster(PosterActivity picker, int position) {
        PosterListFragment list = (PosterListFragment) picker.getSupportFragmentManager().findFragmentById(R.id.flContent);
        RecyclerView rv = list == null ? null : list.getRecyclerView();
        RecyclerView.ViewHolder holder = rv == null ? null : rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static View row(PublishVoteFragment votes, int position) {
        RecyclerView rv = votes.getRecyclerView();
        // Polls until the row is bound, because adapter changes bind rows asynchronously.
        VoteServerRule.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into a field and leaves it, as the adapter writes edits back on blur. */
    private static void type(EditText field, String text) {
        // Focus is taken first so the clearFocus below is a real focus change that triggers the
        // write-back.
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    private static void toggle(LToggleButton button) {
        button.toggle();
        // Advances the main looper 400 ms after toggling and calls computeScroll twice, so the
        // button's posted and scroll-driven work finishes before the draft is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        button.computeScroll();
        button.computeScroll();
    }

    private static <T> T await(Observable<Response<T>> observable) {
        AtomicReference<T> result = new AtomicReference<>();
        // Keeps the response's data; an error is only printed, and waitFor keeps polling, so the
        // call must return non-null data.
        observable.subscribe(r -> result.set(r.data), Throwable::printStackTrace);
        VoteServerRule.waitFor(() -> result.get() != null);
        return result.get();
    }

    private static void idle() {
        // A short, fixed advance of the main looper, used after each step to run posted work and
        // delays of up to 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
