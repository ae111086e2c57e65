package com.ixtaro.toupiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.toupiao.testing.VoteServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;


/**
 * The start command (README): {@code mvn -B test -Dtest=StartRun}. Starts the server stand-in, points
 * the app at it, lets Robolectric create the Application named in the manifest, launches the
 * manifest's launcher activity as the phone's launcher does and follows it to the main screen.
 * Each screen reached is saved as target/screens/NN-Name.png and its visible texts are printed.
 * To reach a further screen, add to {@link #run()} e.g. {@code screen = show(next(tap(screen, R.id.ivCreate)));}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {

    @Rule
    public final VoteServerRule server = new VoteServerRule();
    /**
     * Numbers the saved screens in the order they were reached, so the files sort that way:
     * 01-..., 02-....
     */
    private int count;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent a launcher fires. show() takes its component if it names one and
        // otherwise resolves it through the manifest.
        Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher activity must start the next screen by itself; next() throws if it started
        // none.
        screen = show(next(screen));
        // This is null when no dialog was shown at all. A dialog that was shown and then closed
        // fails isShowing and is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // first start: the privacy agreement; confirm it as the user would
            save("AgreementPrivacyDialog", dialog.getWindow().getDecorView());
            tap(dialog.getWindow().getDecorView(), R.id.tvSure);
            // The screen is saved again once the dialog is gone, under the next number, so it is
            // captured without the dialog on top.
            save(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        }
        // peek leaves the intent queued. A further start is only reported, not opened.
        Intent more = shadowOf(app).peekNextStartedActivity();
        if (more != null) {
            System.out.println("also started: " + more);
        }
    }

    /** Starts the activity an intent names (explicitly or through the manifest), then saves it. */
    Activity show(Intent intent) throws Exception {
        // An intent with no component is resolved as the system would. resolveActivity gives null
        // when nothing in the manifest matches.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup() takes the activity through create, start and resume. asSubclass throws if the
        // named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        settle();
        save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    /** The next activity that the given screen started. */
    Intent next(Activity activity) {
        // Each call consumes one started intent, so a second call returns a later one or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " started no activity");
        }
        return intent;
    }

    /** Taps a view by id, lets the app react, and returns the screen for chaining. */
    Activity tap(Activity activity, int id) throws Exception {
        tap(activity.getWindow().getDecorView(), id);
        return activity;
    }

    /**
     * findViewById gives null when the id is not under root. The click runs its listener at once;
     * settle() then lets posted work run.
     */
    void tap(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        settle();
    }

    /** Runs the main looper while the app's requests to the stand-in come back. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void save(String name, View root) throws Exception {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // Screens and full-height dialogs get exactly the display height. A wrap-content dialog
        // gets at most that, so its picture is only as tall as its content.
        boolean window = root.getLayoutParams() == null || root.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, window ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // createBitmap rejects a height of 0, which a content-sized window may measure to.
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third save of MainActivity becomes target/screens/03-MainActivity.png,
        // relative to the working directory.
        File file = new File("target/screens", String.format("%02d-%s.png", ++count, name));
        // mkdirs returns false when the directory already exists; that case is fine.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + file + ")" + texts);
    }

    static void collectTexts(View view, StringBuilder texts) {
        // Invisible and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only readable text is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
