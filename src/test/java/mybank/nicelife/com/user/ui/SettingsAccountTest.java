/*
 * Drives the account screens under Robolectric. Each test logs in through the real Login activity,
 * opens Settings, and follows the intents it starts into UpdatePwd or FeedBack. It then checks the
 * toasts shown, whether a screen finishes, and the rows the test server holds. logInAs is the base
 * for the other flows: it clears stored login info before every attempt, so its result reflects
 * only the password given. follow checks the started screen's class before building it from that
 * same intent, so a wrong navigation fails at that check rather than later.
 */
package mybank.nicelife.com.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.util.LoginUtil;

/** Settings, password and feedback, logged in through Login as the seeded user. */
public class SettingsAccountTest extends AppTest {

    /** Logs in through the Login screen; true when it finished (the login was taken). */
    private boolean logInAs(String pwd) {
        // Clearing the stored login and the toasts first keeps an earlier session or an earlier
        // toast from satisfying the wait below.
        LoginUtil.clearLoginInfo(RuntimeEnvironment.getApplication());
        ShadowToast.reset();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edt_login_name, MOBILE);
        type(login, R.id.edt_login_pwd, pwd);
        click(login, R.id.tv_login);
        // Either outcome ends the wait: a taken login finishes the screen, and a refused one shows
        // a toast. The return value then tells which of the two happened.
        await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing();
    }

    private Settings settings() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /** Opens the screen the given one started last, with the intent it was started with. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent that was started, so any extras Settings put on
        // it reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private UpdatePwd updatePwd(String pwd, String newPwd) {
        Settings settings = settings();
        click(settings, R.id.lil_update_pwd);
        UpdatePwd screen = follow(settings, UpdatePwd.class);
        type(screen, R.id.edt_login_pwd, pwd);
        type(screen, R.id.edt_login_new_pwd, newPwd);
        // Toasts are reset just before submitting, so the caller's check sees only what this
        // submit produced.
        ShadowToast.reset();
        click(screen, R.id.btn_register);
        return screen;
    }

    @Test
    public void changeThePassword() {
        assertTrue(logInAs("123456"));
        UpdatePwd screen = updatePwd("123456", "654321");
        awaitToast("修改成功");
        assertTrue(screen.isFinishing());

        // After the change the old password must be refused and the new one taken, which shows the
        // change reached the server and not only local state.
        assertFalse(logInAs("123456"));
        assertTrue(logInAs("654321"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndChangesNothing() {
        assertTrue(logInAs("123456"));
        UpdatePwd screen = updatePwd("000000", "654321");
        awaitToast("原密码错误");
        assertFalse(screen.isFinishing());
        // The refused change left the seeded user's stored password at its original value.
        assertEquals("123456", seededUser().getString("pwd"));

        // These toasts are read at once without awaitToast, so both checks happen on the client
        // before any request. A lone space counts as no new password.
        updatePwd("", "654321");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        updatePwd("123456", " ");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFeedback() {
        assertTrue(logInAs("123456"));
        Settings settings = settings();
        click(settings, R.id.lil_setting_back);
        FeedBack screen = follow(settings, FeedBack.class);

        click(screen, R.id.tv_feed_back_submit);
        // An empty submit only toasts; the feedbacks table stays empty.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db().table("feedbacks").isEmpty());

        // The surrounding spaces are typed on purpose: the stored descript is the trimmed text,
        // and its uid is the logged-in seeded user's id.
        type(screen, R.id.edt_feed_back, "  页面很好用  ");
        click(screen, R.id.tv_feed_back_submit);
        awaitToast("提交成功");
        assertTrue(screen.isFinishing());
        JSONObject row = server.db().table("feedbacks").getJSONObject(0);
        assertEquals("页面很好用", row.getString("descript"));
        assertEquals(seededUser().getLongValue("id"), row.getLongValue("uid"));
    }

    @Test
    public void logOutFromSettings() {
        assertTrue(logInAs("123456"));
        Settings settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_logout).getVisibility());
        assertEquals("1.0", text(settings.getWindow().getDecorView(), R.id.tv_app_version));
        click(settings, R.id.lil_telephone_customer);
        Intent dial = started(settings);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + settings.getString(R.string.customer_phone), dial.getDataString());

        // Logging out finishes Settings and clears the login state. A fresh Settings then hides
        // both the logout row and the change-password row.
        click(settings, R.id.tv_logout);
        assertTrue(settings.isFinishing());
        assertFalse(LoginUtil.isCheckLogining(settings));

        Settings again = settings();
        assertEquals(View.GONE, again.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.lil_update_pwd).getVisibility());
    }

    @Test
    public void feedbackLoggedOutAsksToLogIn() {
        // Nobody is logged in here, so submitting asks to log in, starts Login and stores no
        // feedback row.
        Settings settings = settings();
        click(settings, R.id.lil_setting_back);
        FeedBack screen = follow(settings, FeedBack.class);
        type(screen, R.id.edt_feed_back, "你好");
        click(screen, R.id.tv_feed_back_submit);
        awaitToast("请先登录");
        assertEquals(Login.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(server.db().table("feedbacks").isEmpty());
    }
}
