/*
 * Runs BaseRequest.onRunHttp against the test server and records which HttpInterface callback the
 * request ends in. Flag 1 gives onSuccessResponse with the data and the url. Flag 999 gives
 * onRequestLogin, a toast and Login when islogin is true, and otherwise onFailResponse with the
 * message. Any other flag fails and toasts its message. A connection failure fails with the
 * net_error resource id.
 */
package mybank.nicelife.com.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.AppTest;
import mybank.nicelife.com.R;
import mybank.nicelife.com.user.ui.Login;
import mybank.nicelife.com.util.Contants;

/** The rules BaseRequest applies to the server's flag. */
public class BaseRequestTest extends AppTest {

    /** Records the one callback a request ends in. */
    static class Recorder implements HttpInterface {
        /**
         * The await in run() stops at the first callback; a later one would overwrite these
         * fields.
         */
        String callback;
        Object value;
        String url;

        @Override
        public void onSuccessResponse(Object response, String where, Map<String, Object> extra) {
            callback = "success";
            value = response;
            url = where;
        }

        @Override
        public void onFailResponse(Object error, String where, Map<String, Object> extra) {
            callback = "fail";
            value = error;
            url = where;
        }

        @Override
        public boolean onRequestLogin(Object response, String where, Map<String, Object> extra) {
            callback = "login";
            // Only the callback name is recorded for login; value and url stay null.
            return false;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity and
     * recorder.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder recorder = new Recorder();

    private void run(String url, boolean islogin, Map<String, String> params) {
        // islogin is passed through unchanged; it is what splits the two flag-999 outcomes tested
        // below.
        new BaseRequest(activity, recorder).onRunHttp(1, url, islogin, params, null);
        await(() -> recorder.callback != null);
    }

    private static Map<String, String> login(String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", MOBILE);
        params.put("pwd", pwd);
        return params;
    }

    @Test
    public void flagOneHandsTheDataOnWithTheUrl() {
        run(Contants.URLLOGIN, true, login("123456"));
        assertEquals("success", recorder.callback);
        // Only checks that the handed-on data holds an "info" key.
        assertTrue(recorder.value.toString().contains("\"info\""));
        assertEquals(Contants.URLLOGIN, recorder.url);
    }

    @Test
    public void flag999OpensLoginWhenTheCallSaysSo() {
        run(Contants.URLVIPINFO, true, new HashMap<>());
        assertEquals("login", recorder.callback);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void flag999ElseReportsTheMessage() {
        run(Contants.URLVIPINFO, false, new HashMap<>());
        assertEquals("fail", recorder.callback);
        // The server's message itself is the failure value, and no screen is started.
        assertEquals("请先登录", recorder.value);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anyOtherFlagReportsAndShowsTheMessage() {
        run(Contants.URLLOGIN, true, login("wrong"));
        assertEquals("fail", recorder.callback);
        // The failure value and the toast are the same message.
        assertEquals(recorder.value, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkFailureReportsNetError() {
        // nothing listens on port 1 of this machine
        run("http://127.0.0.1:1/app/vip/login.htm", true, login("123456"));
        assertEquals("fail", recorder.callback);
        // The failure value is the Integer resource id of net_error, not its text.
        assertEquals(R.string.net_error, recorder.value);
    }
}
