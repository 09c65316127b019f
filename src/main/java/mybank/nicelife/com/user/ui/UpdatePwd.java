/*
 * Changes the login password on the server. onClick checks that both trimmed fields are non-empty,
 * shows a loading popup and posts pwd, newPwd and the stored uid to Contants.UPDATEPWD through
 * BaseRequest. A successful reply shows a toast and finishes the screen; a failure only closes the
 * popup, so the user can try again.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.LoadingUpView;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

/**
 * 修改密码
 */
public class UpdatePwd extends Activity implements View.OnClickListener, HttpInterface {

    private EditText edt_login_pwd;

    private EditText edt_login_new_pwd;
    private Button btn_register;
    private ImageButton btn_back;
    protected BaseRequest baseRequest;
    /**
     * Created in onCreate, shown just before the request is sent, and dismissed in both the
     * success and failure callbacks.
     */
    LoadingUpView loadingUpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseRequest = new BaseRequest(this, this);
        loadingUpView = new LoadingUpView(this, true);
        setContentView(R.layout.update_pwd);
        findByAllID();
        setLisnters();
    }

    private void findByAllID() {
        edt_login_pwd = (EditText) findViewById(R.id.edt_login_pwd);
        edt_login_new_pwd = (EditText) findViewById(R.id.edt_login_new_pwd);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_register = (Button) findViewById(R.id.btn_register);
    }

    private void setLisnters() {
        btn_register.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Trimming drops leading and trailing spaces, so " abc " is sent as "abc".
        String pwd = edt_login_pwd.getText().toString().trim();
        String newPwd = edt_login_new_pwd.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_back:
                UpdatePwd.this.finish();
                break;
            case R.id.btn_register:
                // The old password is checked first; if both fields are empty, only its toast
                // appears.
                if (StringUtil.isNullorEmpty(pwd)) {
                    Toaster.show(this, "请输入密码", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtil.isNullorEmpty(newPwd)) {
                    Toaster.show(this, "请输入新密码", Toast.LENGTH_SHORT);
                    return;
                }
                String url = Contants.UPDATEPWD;
                Map<String, String> map = new HashMap<String, String>();
                map.put("pwd", pwd);
                map.put("newPwd", newPwd);
                // The uid is read from the stored user info at the moment of sending.
                map.put("uid", LoginUtil.getUserInfo(this).getUid());
                loadingUpView.showPopup();

                baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        response.toString();
        // Any successful reply from this URL counts as success; the body is not inspected.
        if (url.contains(Contants.UPDATEPWD)) {
            Toaster.show(this, "修改成功", Toast.LENGTH_SHORT);
            UpdatePwd.this.finish();
        }
        // finish() only schedules the close, so the popup is still dismissed after it.
        loadingUpView.dismiss();
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {
        // No message is shown on failure, and both fields keep their text.
        loadingUpView.dismiss();
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }
}
