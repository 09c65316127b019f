/*
 * Exercises login, registration and password recovery against the test server. login fills both
 * fields and taps the button. register opens Register with mode 1 to register or mode 2 to reset a
 * password, asks for a code, and waits until the server's verifyCodes table holds one for that
 * mobile; issuedCode then reads it back so the test can type it. Logged-in state is read through
 * LoginUtil.isCheckLogining, and success is seen as the screen finishing.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.util.LoginUtil;

public class LoginRegisterTest extends AppTest {

    private Login login(String mobile, String pwd) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edt_login_name, mobile);
        type(login, R.id.edt_login_pwd, pwd);
        click(login, R.id.tv_login);
        return login;
    }

    private boolean loggedIn() {
        return LoginUtil.isCheckLogining(RuntimeEnvironment.getApplication());
    }

    /** The code the server issued to this mobile, as it printed it. */
    private String issuedCode(String mobile) {
        // Returns the first row's code for the mobile, or null while none has been issued;
        // register polls on that null.
        for (Object o : server.db().table("verifyCodes")) {
            JSONObject row = (JSONObject) o;
            if (mobile.equals(row.getString("mobile"))) {
                return row.getString("code");
            }
        }
        return null;
    }

    private Register register(int mode, String mobile) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register.class)
                .putExtra("register_or_findpwd", mode);
        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        type(register, R.id.edt_login_name, mobile);
        click(register, R.id.btn_register_verify_resend);
        // Because of this wait, callers can read the issued code as soon as register returns.
        await(() -> issuedCode(mobile) != null);
        return register;
    }

    @Test
    public void logInWithTheSeededUser() {
        Login login = login(MOBILE, "123456");
        await(login::isFinishing);
        assertTrue(loggedIn());
        // The uid of the saved user info must be the seeded user's id, so the login was really for
        // that account.
        assertEquals(seededUser().getString("id"), LoginUtil.getUserInfo(login).getUid());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        Login login = login(MOBILE, "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only that some message was shown is checked; the server's wording isn't pinned.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmptyFieldShowsTheScreensToast() {
        // No wait is used: an empty field is rejected on the screen itself, so the toast is
        // already there when login returns.
        login("", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(MOBILE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerANewMobileWithTheIssuedCode() {
        String mobile = "13900000001";
        Register register = register(1, mobile);
        type(register, R.id.edt_register_verify_verification_code, issuedCode(mobile));
        type(register, R.id.edt_login_pwd, "abc123");
        click(register, R.id.tv_register);
        await(register::isFinishing);
        assertTrue(loggedIn());

        // Clearing the saved login makes the next step prove that the new password works on a
        // fresh login, not just through the session left by registration.
        LoginUtil.clearLoginInfo(register);
        await(login(mobile, "abc123")::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        String mobile = "13900000002";
        Register register = register(1, mobile);
        // Picks a six-digit code that differs from the issued one, whatever the server chose.
        String code = issuedCode(mobile).equals("000000") ? "111111" : "000000";
        type(register, R.id.edt_register_verify_verification_code, code);
        type(register, R.id.edt_login_pwd, "abc123");
        // Clearing toasts first means the awaited toast must come from this submit.
        ShadowToast.reset();
        click(register, R.id.tv_register);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(register.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void findPasswordResetsIt() {
        Register register = register(2, MOBILE);
        type(register, R.id.edt_register_verify_verification_code, issuedCode(MOBILE));
        type(register, R.id.edt_login_pwd, "newpass");
        click(register, R.id.tv_register);
        awaitToast("改密成功");

        ShadowToast.reset();
        // The old password must now fail: its toast arrives while the screen stays open, and only
        // the new password finishes a login.
        Login old = login(MOBILE, "123456");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(old.isFinishing());
        await(login(MOBILE, "newpass")::isFinishing);
        assertTrue(loggedIn());
    }
}
