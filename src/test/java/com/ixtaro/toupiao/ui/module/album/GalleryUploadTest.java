/*
 * Exercises picture picking, cropping, camera capture and upload through Robolectric, with
 * MediaProvider answering MediaStore queries from an in-memory SQLite table and VoteServerRule
 * serving uploads. Each test seeds pictures with addPicture, opens a screen, then chains the
 * results of the screens it launches: crop runs the crop screen from the caller's pending request,
 * and upload runs UploadImagesActivity in the same way. Both feed the result back with
 * receiveResult, so crop must come before upload in the order the caller starts them. Outcomes
 * arrive as GalleryEvents posted on the default EventBus and are collected in events, or land in
 * the EditVoteManager draft.
 */
package com.ixtaro.toupiao.ui.module.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.CropConfig;
import com.ixtaro.toupiao.model.GalleryConfig;
import com.ixtaro.toupiao.model.PhotoInfo;
import com.ixtaro.toupiao.model.PhotoTime;
import com.ixtaro.toupiao.model.PublishVote;
import com.ixtaro.toupiao.model.UploadImage;
import com.ixtaro.toupiao.model.VoteItem;
import com.ixtaro.toupiao.model.event.GalleryEvent;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.ui.module.activity.VoteActivity;
import com.ixtaro.toupiao.ui.module.album.gallery.GalleryPickActivity;
import com.ixtaro.toupiao.ui.module.album.gallery.UriListCallback;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.MultipleAdapter;
import com.ixtaro.toupiao.ui.module.album.gallery.adapter.SingleAdapter;
import com.ixtaro.toupiao.ui.module.album.gallery.collection.AlbumMediaCollection;
import com.ixtaro.toupiao.util.UriUtils;
import com.yalantis.ucrop.UCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.vote.ImageUploader;
import app.vote.EditVoteManager;

/**
 * Gallery pick, crop (the crop-screen stand-in), camera and upload against the server stand-in;
 * the pictures live in a stand-in MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryUploadTest {
    /**
     * Each test gets its own server rule; uploads are sent to it and served URLs are read back
     * from it.
     */
    @Rule
    public final VoteServerRule server = new VoteServerRule();
    /**
     * Filled on the thread that posts, since onGalleryEvent has no threadMode; tests read index 0
     * as the first result and poll isEmpty through waitFor.
     */
    private final List<GalleryEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Registers MediaProvider under MediaStore.AUTHORITY, so every MediaStore query, insert
        // and openFile the app makes through the content resolver reaches the in-memory table.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Grants storage and camera permissions up front so the screens take their granted path
        // instead of asking at runtime.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registration lets onGalleryEvent receive what the gallery and upload screens post.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the test instance would stay subscribed to the process-wide bus and
        // collect events from later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGalleryEvent(GalleryEvent event) {
        events.add(event);
    }

    /**
     * Expects a 1200x900 picture, cropped with maxWidth 500 and maxHeight 400, to be served back
     * at exactly 500x400; the extra data "T" must come back on the event that carries the URL.
     */
    @Test
    public void singlePickIsCroppedUploadedAndServedAtTheCropSize() throws Exception {
        addPicture("a.jpg", 1200, 900);
        GalleryPickActivity gallery = openGallery(GalleryConfig.create().setCropConfig(crop(500, 400)).setNeedUpload(true)
                .setUploadImage(upload()).setExtraData("T"));
        // openGallery waits for position 1, and the test treats that position as its single
        // picture.
        cell(gallery, 1).performClick();
        // The crop screen must run first because the gallery starts it before it starts the upload
        // screen.
        crop(gallery);
        upload(gallery);

        // The event is posted once the upload result is handled, so the test polls instead of
        // asserting at once.
        VoteServerRule.waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0).isExtraData("T"));
        // Downloads the first returned URL from the server and decodes it to check the stored
        // size.
        Bitmap served = BitmapFactory.decodeStream(new URL(events.get(0).data.get(0)).openStream());
        assertEquals(500, served.getWidth());
        assertEquals(400, served.getHeight());
        assertTrue(gallery.isFinishing());
    }

    /**
     * With maxNum 2, the third tap must be refused with a dialog, and the finish label must read 2
     * of 2.
     */
    @Test
    public void multiSelectStopsAtItsMaximum() {
        addPicture("a.jpg", 100, 100);
        addPicture("b.jpg", 100, 100);
        addPicture("c.jpg", 100, 100);
        GalleryPickActivity gallery = openGallery(GalleryConfig.create().setUiType(GalleryConfig.UI_MULTI).setMaxNum(2).setExtraData("M"));
        cell(gallery, 1).performClick();
        cell(gallery, 2).performClick();
        cell(gallery, 3).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(gallery.getString(R.string.gallery_finish, 2, 2), ((TextView) gallery.findViewById(R.id.tvRight)).getText().toString());

        // Finishing hands back exactly the two accepted picks, not the refused third.
        gallery.findViewById(R.id.tvRight).performClick();
        assertEquals(2, events.get(0).data.size());
    }

    @Test
    public void pickerLeavesOtherKeysToTheSystemAndLoadsNothingForNoFolder() {
        addPicture("a.jpg", 100, 100);
        GalleryPickActivity gallery = openGallery(GalleryConfig.create());
        // false means the picker does not consume the volume key, so the system handles it.
        assertFalse(gallery.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // A null folder must return without loading or throwing; the test passes as long as this
        // call completes.
        new AlbumMediaCollection(gallery, GalleryConfig.create()).loadFolder(null, false, null);
    }

    /**
     * Puts each adapter straight onto the picker's list with a one-photo list and records its
     * callbacks. Two taps on the multiple adapter give an add of one Uri, then a removal reported
     * with an empty list. One tap on the single adapter gives an add.
     */
    @Test
    public void adaptersReportAPickAsAddedAndAnUntickAsRemoved() {
        addPicture("a.jpg", 100, 100);
        GalleryPickActivity gallery = openGallery(GalleryConfig.create());
        List<String> calls = new ArrayList<>();
        UriListCallback record = new UriListCallback() {
            public void onImagesAdded(List<Uri> uris) { calls.add("added " + uris.size()); }
            public void onImagesRemoved(List<Uri> uris) { calls.add("removed " + uris.size()); }
        };
        PhotoTime photo = new PhotoTime();
        photo.type = 1;
        photo.photoInfo = new PhotoInfo(1, "image/jpeg", 1, 0, 0);
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        list.setAdapter(new MultipleAdapter(gallery, new ArrayList<>(List.of(photo)), 0, record));
        // setAdapter rebinds asynchronously, so the cell is polled until its view holder exists.
        VoteServerRule.waitFor(() -> cell(gallery, 0) != null);
        cell(gallery, 0).performClick();
        cell(gallery, 0).performClick();
        list.setAdapter(new SingleAdapter(gallery, new ArrayList<>(List.of(photo)), record));
        VoteServerRule.waitFor(() -> cell(gallery, 0) != null);
        cell(gallery, 0).performClick();
        assertEquals(List.of("added 1", "removed 0", "added 1"), calls);
    }

    /**
     * Starts the upload screen directly with one local file while the connectivity shadow reports
     * no active network; the screen must finish cancelled and toast error_no_network.
     */
    @Test
    public void uploadWithoutNetworkFailsWithItsMessage() throws Exception {
        File picture = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "n.jpg"), 100, 100);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UploadImage image = upload();
        // imgsIds is filled by hand because no gallery pick runs here.
        image.imgsIds = new ArrayList<>();
        image.imgsIds.add(picture.getPath());
        UploadImagesActivity activity = Robolectric.buildActivity(UploadImagesActivity.class,
                new Intent().putExtras(UploadImagesActivity.createArguments(image))).setup().get();
        VoteServerRule.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Goes from an option cover tap in VoteActivity through the camera, crop and upload screens,
     * and expects the served URL to be written into the first option of the EditVoteManager draft.
     */
    @Test
    public void cameraPictureIsCroppedAndUploadedIntoTheOption() throws Exception {
        PublishVote vote = new PublishVote();
        vote.voteItem = new ArrayList<>();
        vote.voteItem.add(new VoteItem());
        // The draft must hold one option before VoteActivity opens, so position 0 of its list
        // exists to tap.
        EditVoteManager.getInstance().loadVote(vote, vote.voteItem);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Without a resolvable activity for ACTION_IMAGE_CAPTURE the capture intent would have no
        // handler in Robolectric, so a camera entry is registered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        VoteActivity voteActivity = Robolectric.buildActivity(VoteActivity.class).setup().get();
        VoteServerRule.waitFor(() -> cell(voteActivity, 0) != null);
        cell(voteActivity, 0).findViewById(R.id.ivCover).performClick();
        VoteServerRule.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), voteActivity.getString(R.string.vote_camera));

        VoteServerRule.waitFor(() -> shadowOf(voteActivity).peekNextStartedActivityForResult() != null);
        Intent capture = shadowOf(voteActivity).getNextStartedActivityForResult().intent;
        // No camera app runs, so the test writes a 640x480 JPEG to the file named by EXTRA_OUTPUT
        // itself. The activity then receives RESULT_OK with null data, as a camera that saved to
        // EXTRA_OUTPUT would return.
        writePicture(new File(UriUtils.getPath(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 640, 480);
        shadowOf(voteActivity).receiveResult(capture, Activity.RESULT_OK, null);
        crop(voteActivity);
        upload(voteActivity);
        String url = EditVoteManager.getInstance().getPublishVote().voteItem.get(0).imgUrl;
        Bitmap served = BitmapFactory.decodeStream(new URL(url).openStream());
        // The 300x400 size is set by the crop request VoteActivity builds, not by the 640x480
        // capture.
        assertEquals(300, served.getWidth());
        assertEquals(400, served.getHeight());
    }

    @Test
    public void aKnownAddressIsKeptWithoutALocalFile() {
        // An http address is passed as the source for both the image and video types; the first
        // progress emission must keep the address unchanged.
        for (String type : new String[]{"image", "video"}) {
            UploadProgress progress = ImageUploader.uploadImage(null, false, "http://img/a.jpg", null, type, new UploadProgress(1, "T")).blockingFirst();
            assertEquals("http://img/a.jpg", progress.path);
        }
    }

    /**
     * Builds and resumes the picker with the config as intent extras. It returns only after
     * position 1 of its list is bound, so callers may tap that cell at once.
     */
    private static GalleryPickActivity openGallery(GalleryConfig config) {
        GalleryPickActivity gallery = Robolectric.buildActivity(GalleryPickActivity.class,
                new Intent().putExtras(GalleryPickActivity.createArguments(config))).setup().get();
        VoteServerRule.waitFor(() -> cell(gallery, 1) != null);
        return gallery;
    }

    /**
     * A crop config with cropping on and the given maximum output size in pixels.
     */
    private static CropConfig crop(int width, int height) {
        CropConfig crop = new CropConfig();
        crop.isCrop = true;
        crop.maxWidth = width;
        crop.maxHeight = height;
        return crop;
    }

    /**
     * Upload settings used by every test here: the "cover" directory with compress set to 1.
     */
    private static UploadImage upload() {
        UploadImage image = new UploadImage();
        image.dir = "cover";
        image.compress = 1;
        return image;
    }

    /** Runs the crop screen the activity asked for and hands its result back. */
    private static void crop(Activity caller) {
        // Takes the crop request the caller started; getNextStartedActivityForResult also removes
        // it, so the next call sees the following request.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Only create() runs, and the crop screen must already have set RESULT_OK by then, as the
        // next line asserts.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Replays the crop screen's result intent to the caller as if the platform had delivered
        // it.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    /** Runs the upload screen the activity asked for until it finishes and hands its result back. */
    private static void upload(Activity caller) {
        // Consumes the upload request the caller started after the crop result.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        UploadImagesActivity upload = Robolectric.buildActivity(UploadImagesActivity.class, request).setup().get();
        // Upload runs off the main thread, so the screen is polled until it finishes.
        VoteServerRule.waitFor(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        // Drains the main looper so the caller's result handling, including any event it posts,
        // completes before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the item view at an adapter position, or null while that holder is not bound, which
     * callers poll through waitFor.
     */
    private static View cell(Activity activity, int position) {
        // VoteActivity's list is read through getRecyclerView; every other screen here is searched
        // by R.id.recyclerView.
        RecyclerView list = activity instanceof VoteActivity ? ((VoteActivity) activity).getRecyclerView() : activity.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * A running value for date_added; each addPicture takes the next one, so pictures added later
     * get larger values.
     */
    private static long nextTime = 1700000000L;

    /**
     * Writes a blank JPEG of the given size to the files dir and inserts a MediaStore row that
     * points at it.
     */
    private static void addPicture(String name, int width, int height) {
        File file = writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), width, height);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, nextTime++);
        // Every picture goes into the same bucket, so all of them appear in one folder.
        values.put("bucket_id", "1");
        values.put("bucket_display_name", "Camera");
        // The insert reaches MediaProvider, which sets media_type to image because this Uri has no
        // "video" in its path.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Encodes a blank ARGB_8888 bitmap as JPEG at quality 90, overwriting any existing file. An
     * I/O failure is rethrown as AssertionError so the test fails, and the same File is returned
     * for chaining.
     */
    private static File writePicture(File file, int width, int height) {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Stand-in MediaStore: one table of files; a row's content is the file at its _data. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate and kept for the provider's lifetime; every operation uses this one
         * table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts empty.
            db = SQLiteDatabase.create(null);
            // Column names follow MediaStore's, so the app's projections and selections run
            // unchanged. _size defaults to 1 for rows inserted without a size.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, _size INTEGER DEFAULT 1,"
                    + " date_added INTEGER, duration INTEGER, bucket_id TEXT, bucket_display_name TEXT, media_type INTEGER, _display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An all-digit last segment marks a single-item Uri such as .../media/5, which is read
            // as the row with _id 5.
            boolean one = uri.getLastPathSegment().matches("\\d+");
            // For a single item the caller's selection and args are dropped and "_id=5" is used;
            // for a collection both are passed through, along with the projection and sort order.
            return db.query("files", projection, one ? "_id=" + ContentUris.parseId(uri) : selection, one ? null : args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows inserted through a Uri whose path contains "video" are typed as video; all
            // others are typed as images.
            values.put("media_type", uri.getPath().contains("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            // The new row id is appended to the given Uri; db.insert returns -1 on failure, giving
            // a Uri ending in -1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opening a row looks up its _data path through query, so the Uri must name an
            // existing row.
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                c.moveToFirst();
                // parseMode turns a mode string such as "r" into the flags
                // ParcelFileDescriptor.open needs.
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        /**
         * No MIME type is reported for any Uri; rows carry theirs in mime_type.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
