/*
 * Tests the SMS-code screens reached from LoginActivity: trial sign-up, resetting a forgotten
 * password, refusing a wrong code, and changing the password from the personal center. enterCode
 * drives the forgot_* views that TryNowActivity and ForgotPasswordActivity both use, and reads the
 * code the server recorded. Each password change is proven by logging in again with the new
 * password.
 */
package com.nornerio.jobsafety.ui.activitys.login;

import android.app.Activity;
import android.widget.EditText;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ServerTest;
import com.nornerio.jobsafety.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrialAndPasswordTest extends ServerTest {

    /** Types the number, sends the SMS code and types the code the server logged. */
    private static void enterCode(Activity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.forgot_phone_num_cet)).setText(mobile);
        screen.findViewById(R.id.forgot_send_verif_code_tv).performClick();
        // The code appears on the server only once the send request is handled, so it is waited
        // for before being read.
        waitFor(() -> server.data.smsCodes.containsKey(mobile));
        ((EditText) screen.findViewById(R.id.forgot_verif_code_cet)).setText(server.data.smsCodes.get(mobile));
        screen.findViewById(R.id.forgot_ensure_tv).performClick();
    }

    @Test
    public void trialSavesTheGuestAndLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.try_now_tv).performClick();
        TryNowActivity trial = next(login, TryNowActivity.class);
        // Confirming before any number is typed must be refused with the empty-number toast.
        trial.findViewById(R.id.forgot_ensure_tv).performClick();
        waitForToast("号码不能为空");
        enterCode(trial, "13900000077");
        // After a good code the trial screen finishes with RESULT_OK and starts MainActivity, and
        // the server stores the number as a guest.
        waitFor(trial::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(trial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.data.table("guests").stream().anyMatch(g -> "13900000077".equals(g.getString("mobile"))));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_forgot_pwd_tv).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        enterCode(forgot, "13800000003");
        // Verification is asynchronous. peekNextStartedActivity does not consume the intent, so
        // next() can still take it.
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        ForgotPasswordActivityTwo reset = next(forgot, ForgotPasswordActivityTwo.class);
        ((EditText) reset.findViewById(R.id.forgot2_new_pwd_cet)).setText("n3w-pass");
        ((EditText) reset.findViewById(R.id.forgot2_ensure_pwd_cet)).setText("other");
        reset.findViewById(R.id.forgot2_ensure_tv).performClick();
        waitForToast("两次密码不一致");
        ((EditText) reset.findViewById(R.id.forgot2_ensure_pwd_cet)).setText("n3w-pass");
        reset.findViewById(R.id.forgot2_ensure_tv).performClick();
        waitForToast("修改成功");
        // The mobile number used above must belong to this account, so this login checks the
        // server stored the new password.
        login("wangwu", "n3w-pass");
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.forgot_phone_num_cet)).setText("13800000002");
        forgot.findViewById(R.id.forgot_send_verif_code_tv).performClick();
        waitFor(() -> server.data.smsCodes.containsKey("13800000002"));
        ((EditText) forgot.findViewById(R.id.forgot_verif_code_cet)).setText("x");
        forgot.findViewById(R.id.forgot_ensure_tv).performClick();
        waitForToast("验证码错误");
    }

    @Test
    public void passwordIsChangedFromThePersonalCenter() {
        MainActivity main = login("lisi", "123456");
        main.findViewById(R.id.mian_rb_mine).performClick();
        // The name view is null until the personal center fragment builds its view, so it is
        // checked before its text is read.
        waitFor(() -> main.findViewById(R.id.personal_name_tv) != null
                && "李四".equals(((android.widget.TextView) main.findViewById(R.id.personal_name_tv)).getText().toString()));
        main.findViewById(R.id.modify_password_rl).performClick();
        ForgotPasswordActivityTwo change = next(main, ForgotPasswordActivityTwo.class);
        // Submitting with both password fields empty must be refused first.
        change.findViewById(R.id.forgot2_ensure_tv).performClick();
        waitForToast("密码不能为空");
        ((EditText) change.findViewById(R.id.forgot2_new_pwd_cet)).setText("chang3d");
        ((EditText) change.findViewById(R.id.forgot2_ensure_pwd_cet)).setText("chang3d");
        change.findViewById(R.id.forgot2_ensure_tv).performClick();
        waitForToast("修改成功");
        // Logging in with the new password shows the change reached the server.
        login("lisi", "chang3d");
    }
}
