/*
 * Drives the login, settings, account deletion and feedback screens through Robolectric against
 * VoteServerRule, checking toasts, screen results and the UserSession singleton. Taps go through
 * tap, which waits real time before each click so the click throttle accepts it. sure confirms
 * whatever dialog is showing at that moment, so each call must follow the tap that opens that
 * dialog.
 */
package com.ixtaro.toupiao.ui.module.mine;

import static com.ixtaro.toupiao.testing.VoteServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.Response;
import com.ixtaro.toupiao.model.UserInfo;
import com.ixtaro.toupiao.testing.VoteServerRule;
import com.ixtaro.toupiao.util.CaptchaCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.vote.UserSession;

/** Login, settings logout, account deletion and feedback against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * A fresh server per test holds the SMS codes and accounts these flows use.
     */
    @Rule
    public final VoteServerRule server = new VoteServerRule();

    /**
     * Used both to log in and to look up the SMS code the server issued.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void loginChecksCaptchaAndSmsCodeThenItsTokenDeletesTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.tvSmsCode);
        sure();
        set(login, R.id.etPhone, PHONE);
        set(login, R.id.etImgCode, "!!!!");
        // "!!!!" cannot match the captcha, so the SMS request is refused with tip_img_msg_code,
        // and the server must hold no code for the phone.
        tap(login, R.id.tvSmsCode);
        assertEquals(login.getString(R.string.tip_img_msg_code), ShadowToast.getTextOfLatestToast());
        assertNull(server.get().smsCode(PHONE));

        set(login, R.id.etImgCode, CaptchaCache.getInstance().getCode());
        tap(login, R.id.tvSmsCode);
        waitFor(() -> server.get().smsCode(PHONE) != null);
        String code = server.get().smsCode(PHONE);
        set(login, R.id.etSmsCode, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.tvLogin);
        // The error toast comes from the server's reply, so it is polled for.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());

        set(login, R.id.etSmsCode, code);
        tap(login, R.id.tvLogin);
        waitFor(login::isFinishing);
        assertEquals(PHONE, UserSession.getInstance().getUserInfo().phone);

        // The token from this login is what authorizes the deletion.
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        tap(delete, R.id.tvDeleteAccount);
        // Deletion needs two confirmations: the first dialog, then one where "delete" is typed
        // before Sure.
        sure();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).setText("delete");
        sure();
        waitFor(delete::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void settingsFollowsALoginAndItsDialogsSureLogsOut() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UserInfo user = server.loginAs(PHONE);
        // Logs in through UserSession with a success response wrapping the server's user,
        // bypassing the login screen.
        UserSession.getInstance().handleLoginResponse(new Response<>(1, "", user));
        waitFor(() -> ((TextView) setting.findViewById(R.id.tvAccount)).getText().toString().contains(PHONE));

        // While logged in, this tap must open a confirmation dialog, not start the login screen.
        tap(setting, R.id.tvLogin);
        assertNull(shadowOf(setting).getNextStartedActivity());
        sure();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackNeedsContentThenIsSent() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tap(feedback, R.id.tvSubmit);
        assertEquals(feedback.getString(R.string.tip_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        set(feedback, R.id.etMessage, "希望增加模板");
        tap(feedback, R.id.tvSubmit);
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.tip_submit_success), ShadowToast.getTextOfLatestToast());
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view; clickEvents drops a second tap on the same view within 500 ms. */
    private static void tap(Activity activity, int id) {
        // Sleeps before every tap, the first included, so any two taps are at least 600 ms apart,
        // past the 500 ms window.
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
    }

    /** Taps Sure on the dialog shown last. */
    private static void sure() {
        // Fails if the latest dialog is already dismissed, which catches a tap that opened no new
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvSure).performClick();
    }
}
