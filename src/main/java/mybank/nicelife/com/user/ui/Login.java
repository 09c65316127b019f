/*
 * Sign-in screen that posts the trimmed mobile number and password to the login endpoint and, on a
 * non-empty reply, parses it into a UserObjectBean and hands its info to LoginUtil before closing.
 * Register and find-password both open the Register activity, told apart only by the
 * "register_or_findpwd" extra of 1 or 2. A LoadingUpView is shown when a request starts and
 * dismissed in both the success and failure callbacks, so every path that reaches the server ends
 * with the overlay hidden. The soft keyboard is closed right after the request is sent.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.user.redata.UserObjectBean;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

public class Login extends Activity implements View.OnClickListener,
        HttpInterface {
    /**
     * Bound to this activity as callback target, so login replies arrive at onSuccessResponse or
     * onFailResponse below.
     */
    protected BaseRequest baseRequest;

    private ImageButton btn_back;
    private EditText edt_login_name, edt_login_pwd;
    private TextView tv_register, tv_find_pwd, tv_login;
    LoadingUpView loadingUpView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        baseRequest = new BaseRequest(this, this);
        // Created once per activity and reused for every login attempt: shown in onClick and
        // dismissed in both callbacks.
        loadingUpView = new LoadingUpView(this, true);
        findByAllID();
        setLisnters();

    }

    private void findByAllID() {
        edt_login_name = (EditText) findViewById(R.id.edt_login_name);
        edt_login_pwd = (EditText) findViewById(R.id.edt_login_pwd);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

    }

    private void setLisnters() {
        tv_find_pwd.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back: // 返回
                finish();
                break;
            case R.id.tv_login:
                String mobiel = edt_login_name.getText().toString().trim();
                String pwd = edt_login_pwd.getText().toString().trim();
                // Each check returns before the overlay is shown, so a missing field only shows a
                // toast and sends nothing; because of the trim, an entry of only spaces counts as
                // missing.
                if (StringUtil.isNullorEmpty(mobiel)) {
                    Toaster.show(this, "请输入账号", Toast.LENGTH_SHORT);
                    return;
                }

                if (StringUtil.isNullorEmpty(pwd)) {
                    Toaster.show(this, "请输入密码", Toast.LENGTH_SHORT);
                    return;
                }

                String url = Contants.URLLOGIN;
                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mobiel);
                map.put("pwd", pwd);

                // Shown before the request is queued, so the overlay is already up when either
                // callback dismisses it.
                loadingUpView.showPopup();
                baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);

                // peekDecorView returns the window's existing decor view without creating one; its
                // window token is what hideSoftInputFromWindow needs to close the keyboard.
                View decorView = getWindow().peekDecorView();

//							隐藏软键盘
                if (v != null)
                {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }

                break;
            case R.id.tv_register:
                Intent intent = new Intent(Login.this, Register.class);
                // The same Register activity serves both links; only this extra, 1 here and 2 for
                // find-password, tells them apart.
                intent.putExtra("register_or_findpwd",1);
                startActivity(intent);
                break;
            case R.id.tv_find_pwd:
                Intent intent2 = new Intent(Login.this, Register.class);
                intent2.putExtra("register_or_findpwd",2);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccessResponse(Object response, String where,
                                  Map<String, Object> extra) {

        String reply = response.toString();
        // The URL check keeps this handler to login replies; an empty reply or a null parse result
        // leaves the screen open.
        if (where.contains(Contants.URLLOGIN)
                && !StringUtils.isEmpty(reply)) {
            UserObjectBean userObject = JSON.parseObject(reply,
                    UserObjectBean.class);

            if (userObject != null) {

                // Only the info part of the parsed reply is stored; finish then returns to
                // whatever screen opened the login.
                LoginUtil.login(this, userObject.getInfo());
                finish();
            }
        }
        // Placed outside the if, so the overlay closes on every success reply, including empty or
        // unmatched ones.
        loadingUpView.dismiss();


    }

    @Override
    public void onFailResponse(Object response, String where,
                               Map<String, Object> extra) {
        // A failure only hides the overlay; no message is shown and the entered values stay for
        // another try.
        loadingUpView.dismiss();
    }

    @Override
    public boolean onRequestLogin(Object response, String where,
                                  Map<String, Object> extra) {
        return false;
    }


}
