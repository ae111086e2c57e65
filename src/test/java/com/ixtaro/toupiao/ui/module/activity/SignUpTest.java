/*
 * Robolectric tests of the sign-up management screens against the stub vote server. Before each
 * test a vote with sign_in set is published, two sign-ups are added through the server's test
 * endpoint, and SignUpVerifyActivity is opened until both rows show. Tests act on rows, the filter
 * popup, dialogs, the detail screen and the export screen. They compare the result with the
 * server's sign-up list read by statusOf. Rows are looked up by title among the laid-out children,
 * so a missing row reads as null; requests go through ActivityManagerTest.postAs with this user's
 * token.
 */
package com.ixtaro.toupiao.ui.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.ui.module.album.GalleryUploadTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Sign-ups of a published activity (added as voters do through the stand-in's sign-up endpoint):
 * the verify list and its filter, approve / refuse / delete, the detail edit and the export.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public final VoteServerRule server = new VoteServerRule();
    /**
     * Token of the logged-in user, sent with every POST.
     */
    private String token;
    /**
     * Vote id; resetTakesTheGroupFilterBackToAll replaces it with its own vote.
     */
    private String id;
    /**
     * The open list screen that row searches; also replaced by the group test.
     */
    private SignUpVerifyActivity list;

    @Before
    public void publishAndSignUp() throws Exception {
        token = server.loginAs("13800000020").token;
        // Published with sign_in set to "1"; the test endpoint then adds sign-ups titled 甲 and 乙.
        id = post("api/vote/publish", "title", "才艺报名", "sign_in", "1").getAsJsonObject("data").get("id").getAsString();
        post("api/test/signup", "vid", id, "title", "甲");
        post("api/test/signup", "vid", id, "title", "乙");
        list = Robolectric.buildActivity(SignUpVerifyActivity.class, new Intent().putExtras(SignUpVerifyActivity.createArguments(id))).setup().get();
        // Setup waits for both rows so every test starts from a loaded list.
        VoteServerRule.waitFor(() -> row("甲") != null && row("乙") != null);
    }

    @Test
    public void theStatusFilterNarrowsTheList() throws Exception {
        // Sets 乙 to status "2", the status approval also gives, using its sign-up id from
        // statusOf; 甲 keeps its first status.
        post("api/vote/signstatus", "vid", id, "sid", statusOf().get("乙")[1], "status", "2");
        list.findViewById(R.id.tvScreen).performClick();
        // The filter is a popup; its content is measured and laid out by hand at 720x1280 so its
        // views have sizes before they are clicked.
        View filter = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        filter.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        filter.layout(0, 0, 720, 1280);
        filter.findViewById(R.id.tvVerifyYes).performClick();
        filter.findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(() -> row("甲") == null && row("乙") != null);
    }

    @Test
    public void resetTakesTheGroupFilterBackToAll() throws Exception {
        // A second vote with one option group; id is replaced so statusOf and the new list use
        // this vote.
        id = post("api/vote/publish", "title", "分组报名", "sign_in", "1", "option_groups", "[{\"title\":\"一组\",\"index_no\":\"1\"}]")
                .getAsJsonObject("data").get("id").getAsString();
        // The group's server id is read from the option_groups of the signlist reply.
        String group = post("api/vote/signlist", "id", id, "page", "1").getAsJsonObject("data")
                .getAsJsonArray("option_groups").get(0).getAsJsonObject().get("id").getAsString();
        // 丙 joins the group and 丁 joins none, so the group filter keeps only 丙.
        post("api/test/signup", "vid", id, "title", "丙", "group_id", group);
        post("api/test/signup", "vid", id, "title", "丁");
        list = Robolectric.buildActivity(SignUpVerifyActivity.class, new Intent().putExtras(SignUpVerifyActivity.createArguments(id))).setup().get();
        VoteServerRule.waitFor(() -> row("丙") != null && row("丁") != null);
        list.findViewById(R.id.tvScreen).performClick();
        View filter = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
        filter.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        filter.layout(0, 0, 720, 1280);
        // tapText clicks the view that shows "一组".
        VoteServerRule.tapText(filter, "一组");
        filter.findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(() -> row("丙") != null && row("丁") == null);

        list.findViewById(R.id.tvScreen).performClick();
        // The earlier filter reference is used again; the test relies on the popup showing the
        // same content view.
        filter.findViewById(R.id.tvReset).performClick();
        filter.findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(() -> row("丙") != null && row("丁") != null);
    }

    @Test
    public void approveRefuseAndDeleteChangeTheServer() throws Exception {
        row("甲").findViewById(R.id.tvPass).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        // Approving sets status "2"; index 0 of statusOf's array is the status.
        VoteServerRule.waitFor(() -> "2".equals(statusOf().get("甲")[0]));

        row("乙").findViewById(R.id.tvRefuse).performClick();
        // The refuse dialog lists reasons; the one picked is stored with status "3" and shown on
        // the row.
        VoteServerRule.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.sign_up_reason_image));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(() -> "3".equals(statusOf().get("乙")[0]));
        VoteServerRule.waitFor(() -> row("乙") != null && ((TextView) row("乙").findViewById(R.id.tvReason)).getText().toString()
                .equals(list.getString(R.string.sign_up_reason_image)));

        row("甲").findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        // Deleting removes the sign-up from the server list first, then from the screen.
        VoteServerRule.waitFor(() -> !statusOf().containsKey("甲"));
        VoteServerRule.waitFor(() -> row("甲") == null);
    }

    @Test
    public void theDetailEditIsSaved() throws Exception {
        // Clicking the row body opens the detail screen.
        row("甲").performClick();
        SignUpDetailActivity detail = Robolectric.buildActivity(SignUpDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        VoteServerRule.waitFor(() -> detail.findViewById(R.id.etTitle) != null && "甲".equals(((EditText) detail.findViewById(R.id.etTitle)).getText().toString()));
        ((EditText) detail.findViewById(R.id.etTitle)).setText("甲班");
        detail.findViewById(R.id.tvSave).performClick();
        VoteServerRule.waitFor(detail::isFinishing);
        // Looking up the new title shows that the rename reached the server; the list then shows
        // it too.
        assertEquals("甲班", post("api/vote/getsigninfobyapp", "sid", statusOf().get("甲班")[1]).getAsJsonObject("data").get("title").getAsString());
        VoteServerRule.waitFor(() -> row("甲班") != null);
    }

    @Test
    public void aPhotoTakenWhileTheDetailScreenWasRecreatedGoesOnToTheCrop() throws Exception {
        // GalleryUploadTest's provider is registered under MediaStore's authority so the photo
        // flow's MediaStore calls reach it.
        Robolectric.setupContentProvider(GalleryUploadTest.MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the capture intent resolve, so the
        // app starts it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        row("甲").performClick();
        // The detail is started for a result here, so its intent is taken from the for-result
        // queue.
        ActivityController<SignUpDetailActivity> detail = Robolectric.buildActivity(SignUpDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
        VoteServerRule.waitFor(() -> "甲".equals(((EditText) detail.get().findViewById(R.id.etTitle)).getText().toString()));
        detail.get().findViewById(R.id.ivCover).performClick();
        VoteServerRule.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.vote_camera));
        VoteServerRule.waitFor(() -> shadowOf(detail.get()).peekNextStartedActivityForResult() != null);
        Intent capture = shadowOf(detail.get()).getNextStartedActivityForResult().intent;
        // the system may recreate the screen while the camera app is in front
        detail.recreate();
        // The capture result goes to the new instance, which must still start another activity for
        // result.
        shadowOf(detail.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(detail.get()).getNextStartedActivityForResult());
    }

    @Test
    public void exportServesTheChosenSignUpsAndSendsTheLinkByEmail() throws Exception {
        // Only 甲 is selected, so the CSV must contain 甲 and not 乙.
        row("甲").findViewById(R.id.cbSelect).performClick();
        list.findViewById(R.id.tvExport).performClick();
        VoteServerRule.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The shown link is fetched over HTTP; the "\\A" delimiter reads the whole stream as one
        // token.
        String csv = new Scanner(new URL(((TextView) export.findViewById(R.id.tvLink)).getText().toString()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(csv.contains("甲") && !csv.contains("乙"));

        export.findViewById(R.id.tvSendEmail).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        // With no address, sending shows the dialog_email toast and no mail reaches the server.
        email.findViewById(R.id.tvSendEmail).performClick();
        assertEquals(export.getString(R.string.dialog_email), ShadowToast.getTextOfLatestToast());
        assertNull(server.get().lastMail());
        ((EditText) email.findViewById(R.id.etEmail)).setText("boss@example.com");
        // With an address the export finishes, and the server's last mail contains that address.
        email.findViewById(R.id.tvSendEmail).performClick();
        VoteServerRule.waitFor(export::isFinishing);
        assertTrue(server.get().lastMail().contains("boss@example.com"));

        // Opened with null arguments, the export screen finishes at once.
        assertTrue(Robolectric.buildActivity(ExportActivity.class, new Intent().putExtras(ExportActivity.createArguments(null))).setup().get().isFinishing());
    }

    /** The list row showing this title, or null. */
    private View row(String title) {
        // Runs 100 ms of pending main-looper work so the list has bound its rows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        RecyclerView recycler = list.getRecyclerView();
        // Only attached children are searched, so a row scrolled out of view also reads as null.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView titleView = recycler.getChildAt(i).findViewById(R.id.tvTitle);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    /** title -> {status, id} of the activity's sign-ups on the server. */
    private Map<String, String[]> statusOf() {
        try {
            // Only page 1 of the server's list is read.
            JsonArray signs = post("api/vote/signlist", "id", id, "page", "1").getAsJsonObject("data").getAsJsonArray("data");
            Map<String, String[]> map = new HashMap<>();
            for (int i = 0; i < signs.size(); i++) {
                JsonObject s = signs.get(i).getAsJsonObject();
                // Titles are the keys, so of two sign-ups with the same title only the later one
                // is kept.
                map.put(s.get("title").getAsString(), new String[]{s.get("status").getAsString(), s.get("id").getAsString()});
            }
            return map;
        } catch (Exception e) {
            // Wrapped as an AssertionError so statusOf can be called inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    private JsonObject post(String path, String... pairs) throws Exception {
        return ActivityManagerTest.postAs(server.get().baseUrl(), token, path, pairs);
    }
}
