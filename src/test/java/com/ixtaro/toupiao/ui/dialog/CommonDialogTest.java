/*
 * Robolectric tests that drive the app's dialog builders through real clicks: a two-button confirm
 * dialog, a one-button dialog, the date and hour pickers, and the group chooser opened with no
 * groups. Each test builds its dialog on one plain Activity and clicks buttons by view id. It then
 * checks what the callbacks collected in a list. The builders must return the Dialog they show so
 * the test can reach its views.
 */
package com.ixtaro.toupiao.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The confirm dialogs, the time pickers and the group chooser of the publish form. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Activity; every dialog
     * here is attached to it.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void sureRunsTheConfirmActionAndCancelDoesNot() {
        List<String> done = new ArrayList<>();
        CommonDialogBuilder builder = CommonDialogBuilder.create(activity)
                .setMessage("确定退出登录？")
                .setSureListener(v -> done.add("logout"));

        Dialog dialog = builder.showRemindDoubleDialog();
        assertEquals("确定退出登录？", text(dialog, R.id.tvContent));
        // Cancel must close the dialog without calling the sure listener, so the list stays empty.
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, done.size());

        // The same builder is reused for a second double dialog and then a single dialog; each
        // sure click runs the listener once, giving exactly two entries.
        builder.showRemindDoubleDialog().findViewById(R.id.tvSure).performClick();
        builder.showRemindSingleDialog().findViewById(R.id.tvSure).performClick();
        assertEquals(Arrays.asList("logout", "logout"), done);
    }

    @Test
    public void timeDialogsHandBackTheDateAndHourThePublishFormParses() {
        Calendar time = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the time is exactly 08:07:00 local;
        // setTime takes seconds, hence the division by 1000.
        time.clear();
        time.set(2030, Calendar.MARCH, 5, 8, 7);
        List<String> picked = new ArrayList<>();
        TimeDialogBuilder builder = TimeDialogBuilder.create(activity)
                .setTime(time.getTimeInMillis() / 1000)
                .setCallback(picked::add);

        // Each sure click hands one string to the callback in click order, date first and then
        // hour.
        builder.showDateDialog().findViewById(R.id.tvSure).performClick();
        builder.showHourDialog().findViewById(R.id.tvSure).performClick();
        assertEquals(Arrays.asList("2030-03-05", "08:07"), picked);
        // The form joins the two into "yyyy-MM-dd HH:mm" to send them.
        assertNotNull(DateUtils.parseDateTimeToSeconds(picked.get(0) + " " + picked.get(1)));
        // The latest dialog is the hour picker; its sure click also closes it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupChooserWithNoGroupsHandsBackAnEmptyGroup() {
        List<GroupData> picked = new ArrayList<>();
        // With an empty group list and a null selection, sure still calls back once, with a
        // GroupData whose groupId is null rather than no call at all.
        GroupChooseDialog.open(activity, new ArrayList<>(), null, picked::add).findViewById(R.id.tvSure).performClick();
        assertEquals(1, picked.size());
        assertNull(picked.get(0).groupId);
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id names a TextView in the dialog; if the view is missing this throws a
        // NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
