/*
 * Robolectric tests that publish a two-option vote on the stub server before each test, then drive
 * ActivityManagerActivity, the VoteActivity option editor and QRCodeActivity. Each test checks
 * both the screen and what the server holds. Server state is read back with form POSTs that carry
 * the logged-in user's token; postAs is shared with SignUpTest. Screen effects arrive
 * asynchronously, so checks poll with VoteServerRule.waitFor, and a second click on a throttled
 * view goes through tap. Native graphics mode gives generated QR bitmaps real pixels for ZXing to
 * decode.
 */
package com.ixtaro.toupiao.ui.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.testing.VoteServerRule;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Managing a published activity (detail, status, delete, copy, browse count), its option editor and
 * its QR code, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityManagerTest {
    /**
     * Each test gets its server from this rule; publish() then fills token and id.
     */
    @Rule
    public final VoteServerRule server = new VoteServerRule();
    /**
     * Token of the logged-in user, sent with every POST of this class.
     */
    private String token;
    /**
     * Id of the vote published for the current test.
     */
    private String id;

    @Before
    public void publish() throws Exception {
        // The returned token authenticates the later POSTs.
        token = server.loginAs("13800000010").token;
        // Two options, the first with a picture and the second without; the reply's data.id
        // becomes id.
        id = post("api/vote/publish", "title", "摄影大赛", "option", "[{\"title\":\"日出\",\"img_url\":\"http://img/old.jpg\"},{\"title\":\"晚霞\"}]")
                .getAsJsonObject("data").get("id").getAsString();
    }

    @Test
    public void detailShowsWhatTheServerHolds() throws Exception {
        ActivityManagerActivity screen = open();
        JsonObject vote = vote();
        assertEquals("摄影大赛", text(screen, R.id.tvTitle));
        // The status text is taken from the server, so the check needs no fixed wording.
        assertEquals(vote.get("status_text").getAsString(), text(screen, R.id.tvStatus));
        // A newly published vote is running, so the button offers pause.
        assertEquals(screen.getString(R.string.activity_manager_pause), text(screen, R.id.tvPause));
    }

    @Test
    public void pauseThenResumeChangesTheStatusOnTheServerAndOnScreen() throws Exception {
        ActivityManagerActivity screen = open();
        // The first tap pauses (status 2) and the second resumes (status 1); each server change is
        // awaited before the next tap.
        for (int status : new int[]{2, 1}) {
            // tap sleeps first, because a second click on this button inside the throttle window
            // would be dropped.
            tap(screen.findViewById(R.id.tvPause));
            VoteServerRule.waitFor(() -> vote().get("status").getAsInt() == status);
            VoteServerRule.waitFor(() -> vote().get("status_text").getAsString().equals(text(screen, R.id.tvStatus)));
            // the colour comes with the reload that follows the status change
            VoteServerRule.waitFor(() -> Color.parseColor("#" + vote().get("status_color").getAsString())
                    == ((TextView) screen.findViewById(R.id.tvStatus)).getCurrentTextColor());
        }
        // After pause and resume the button offers pause again.
        assertEquals(screen.getString(R.string.activity_manager_pause), text(screen, R.id.tvPause));
    }

    @Test
    public void deleteAsksThenRemovesTheActivity() throws Exception {
        ActivityManagerActivity screen = open();
        screen.findViewById(R.id.tvDel).performClick();
        // The delete confirm is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Asking the server for the deleted id gives code -1, while an existing vote gives code 1.
        assertEquals(-1, post("api/vote/info", "id", id).get("code").getAsInt());
    }

    @Test
    public void copySwitchesToTheCopyAndTheLimitAnswerShowsItsDialog() throws Exception {
        ActivityManagerActivity screen = open();
        screen.findViewById(R.id.tvCopy).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the copy leads to a second dialog; the wait requires a different dialog that
        // has its own sure button.
        confirm.findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.tvSure) != null);
        // Its sure switches the screen to the copy, so the presenter's activityId becomes the new
        // vote's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(() -> !screen.getPresenter().activityId.equals(id));
        assertEquals(1, post("api/vote/info", "id", screen.getPresenter().activityId).get("code").getAsInt());

        // With the original and its copy the user already holds two votes, so the next copy is
        // answered with the limit.
        server.get().setActivityLimit(2);
        // tap, because tvCopy was clicked less than the throttle window ago.
        tap(screen.findViewById(R.id.tvCopy));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        // The limit answer shows a dialog whose content is tip_activity_limit.
        VoteServerRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) instanceof TextView
                && screen.getString(R.string.tip_activity_limit).equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.tvContent))));
    }

    @Test
    public void browseCountAddsTheInputToTheRealCount() throws Exception {
        ActivityManagerActivity screen = open();
        screen.findViewById(R.id.tvBrowseNum).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNum)).setText("50");
        dialog.findViewById(R.id.tvSure).performClick();
        // The expected total is the real count plus the entered 50, e.g. a real count of 3 gives
        // 53.
        long expected = vote().get("browse_real_total").getAsLong() + 50;
        VoteServerRule.waitFor(() -> vote().get("browse_total").getAsLong() == expected);
        // The label only has to contain the entered 50.
        VoteServerRule.waitFor(() -> text(screen, R.id.tvBrowseNum).contains("50"));
    }

    @Test
    public void optionEditorSendsTheAddedChangedAndDeletedOptions() throws Exception {
        ActivityManagerActivity screen = open();
        screen.findViewById(R.id.tvVoteAdd).performClick();
        // The editor is built from the intent the manager started, with whatever extras the
        // manager put in it.
        VoteActivity editor = Robolectric.buildActivity(VoteActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Row 1 being present means both published options are listed.
        VoteServerRule.waitFor(() -> row(editor, 1) != null);
        ((EditText) editor.findViewById(R.id.etSearch)).setText("晚霞");
        // The search for "晚霞" leaves that option, the one published without a picture, at row 0.
        editor.findViewById(R.id.tvSearch).performClick();
        // the option had no picture: it is renamed, then given its first one
        EditText renamed = row(editor, 0).findViewById(R.id.etName);
        renamed.setText("夕阳");
        // Calls the focus listener directly as if focus left the field; the test relies on the
        // editor taking the new name at that point.
        renamed.getOnFocusChangeListener().onFocusChange(renamed, false);
        row(editor, 0).findViewById(R.id.ivCover).performClick();
        // The picture arrives as a GalleryEvent tagged "VoteActivity" carrying one image URL, as
        // the gallery would send after the cover tap.
        EventBus.getDefault().post(new GalleryEvent("VoteActivity", new ArrayList<>(Collections.singletonList("http://img/new.jpg"))));
        // In delete mode the checked row 0 is removed; the server's final list shows the removed
        // option is 日出.
        editor.findViewById(R.id.tvDel).performClick();
        row(editor, 0).findViewById(R.id.checkbox).performClick();
        editor.findViewById(R.id.tvDelAll).performClick();
        // Add puts an empty row at position 0, which the wait finds by its empty name.
        editor.findViewById(R.id.tvAdd).performClick();
        VoteServerRule.waitFor(() -> row(editor, 0) != null && ((EditText) row(editor, 0).findViewById(R.id.etName)).getText().length() == 0);
        EditText name = row(editor, 0).findViewById(R.id.etName);
        name.setText("朝霞");
        name.getOnFocusChangeListener().onFocusChange(name, false);
        // Sure sends the added, changed and deleted options, and the editor then finishes.
        editor.findViewById(R.id.tvSure).performClick();
        VoteServerRule.waitFor(editor::isFinishing);

        JsonArray options = vote().getAsJsonArray("options");
        // Two options: 日出 removed, 晚霞 renamed to 夕阳, 朝霞 added.
        assertEquals(2, options.size());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            titles.add(options.get(i).getAsJsonObject().get("title").getAsString());
        }
        assertTrue(titles.contains("夕阳") && titles.contains("朝霞"));
        for (int i = 0; i < options.size(); i++) {
            if ("夕阳".equals(titles.get(i))) {
                // The renamed option carries the image sent through the gallery event.
                assertEquals("http://img/new.jpg", options.get(i).getAsJsonObject().get("img_url").getAsString());
            }
        }
    }

    @Test
    public void searchBeforeAnyOptionIsAddedFindsNothingWithoutAnError() {
        List<Throwable> errors = new ArrayList<>();
        // Rx errors that have nowhere else to go land in this list instead of being thrown, so an
        // error from the search would show up here.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // An intent with only the action carries no vote id and no options.
            VoteActivity editor = Robolectric.buildActivity(VoteActivity.class, new Intent("TOUPIAO_VoteActivity")).setup().get();
            ((EditText) editor.findViewById(R.id.etSearch)).setText("日出");
            editor.findViewById(R.id.tvSearch).performClick();
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Restores Rx's default error handling for later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void savedQrCodeDecodesToTheActivityUrl() throws Exception {
        // Granting storage permissions lets the save go ahead without a permission prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = vote().get("url").getAsString();
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtras(QRCodeActivity.createArguments(url))).setup().get();
        ImageView preview = screen.findViewById(R.id.ivCode);
        // The preview must decode back to the vote's url; until it is drawn, decode returns null
        // and the wait goes on.
        VoteServerRule.waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && url.equals(decode(((BitmapDrawable) preview.getDrawable()).getBitmap())));
        // tv300 saves the code as a 300-pixel image.
        screen.findViewById(R.id.tv300).performClick();
        // Formatting the save tip with an empty argument gives the text before the path, so the
        // rest of the toast is the saved file's path.
        String prefix = screen.getString(R.string.tip_qrcode_save, "");
        VoteServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
        Bitmap saved = BitmapFactory.decodeStream(new java.io.FileInputStream(ShadowToast.getTextOfLatestToast().substring(prefix.length())));
        // A width of 300 confirms the size that was chosen.
        assertEquals(300, saved.getWidth());
        assertEquals(url, decode(saved));
    }

    /** The text of the QR code in the bitmap, or null when it holds none. */
    private static String decode(Bitmap bitmap) {
        // getPixels fills the array row by row with a stride of one bitmap width, the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // MultiFormatReader throws NotFoundException when no code is found, which decode turns
            // into null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.NotFoundException e) {
            return null;
        }
    }

    private ActivityManagerActivity open() {
        ActivityManagerActivity screen = Robolectric.buildActivity(ActivityManagerActivity.class,
                new Intent().putExtras(ActivityManagerActivity.createIdBundle(id))).setup().get();
        // Returns only after the title has loaded from the server.
        VoteServerRule.waitFor(() -> "摄影大赛".equals(text(screen, R.id.tvTitle)));
        return screen;
    }

    /** A click after the 500 ms the screens' click streams throttle. */
    private static void tap(View view) throws InterruptedException {
        // 600 ms is 100 ms longer than the 500 ms throttle window.
        Thread.sleep(600);
        view.performClick();
    }

    private static View row(VoteActivity editor, int position) {
        // Runs 100 ms of pending main-looper work so the list is laid out before its holder is
        // looked up.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Null while the position is not laid out.
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = editor.getRecyclerView().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private JsonObject vote() {
        try {
            // The vote sits at data.vote in the info reply.
            return post("api/vote/info", "id", id).getAsJsonObject("data").getAsJsonObject("vote");
        } catch (Exception e) {
            // Wrapped as an AssertionError so vote() can be called inside waitFor lambdas, which
            // cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    private JsonObject post(String path, String... pairs) throws Exception {
        return postAs(server.get().baseUrl(), token, path, pairs);
    }

    /** A form POST to the server stand-in as the user of this token; the JSON reply. */
    static JsonObject postAs(String base, String token, String path, String... pairs) throws Exception {
        // The token always comes first; pairs alternate name and value, and only the values are
        // URL-encoded, as UTF-8.
        StringBuilder body = new StringBuilder("token=" + token);
        for (int i = 0; i < pairs.length; i += 2) {
            // An odd number of pairs makes pairs[i + 1] throw ArrayIndexOutOfBoundsException.
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // The path is appended as is, so base must end with '/'.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // With output enabled, HttpURLConnection sends the request as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status getInputStream throws an IOException, which the callers pass
        // on.
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
