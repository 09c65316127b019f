/*
 * Fills the avatar, nickname, uid and balance from the login info kept by LoginUtil, and lets the
 * user change the nickname. Tapping the nickname row starts UpdateNickName for a result, and a
 * RESULT_OK answer that carries data triggers a POST through BaseRequest. Only the success
 * callback saves the returned user with LoginUtil.login and redraws the page. onCreate creates
 * baseRequest first because both onActivityResult and the callbacks depend on it.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.RoundedImageView;
import mybank.nicelife.com.user.data.UserInfoBean;
import mybank.nicelife.com.user.redata.UserObjectBean;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

/**
 * 个人信息：头像、昵称、账号、余额，取自 LoginUtil 保存的登录信息；新昵称交给服务器保存
 */
public class MyUserInfo extends Activity implements View.OnClickListener, HttpInterface {

    /**
     * This request code is checked in onActivityResult, so results from other screens are ignored.
     */
    private static final int REQUEST_NICK_NAME = 1;

    private ImageButton btn_back;
    private RoundedImageView img_user;
    private LinearLayout lil_user_nickname;
    private TextView tv_user_nickname, tv_user_uid, tv_user_balances;
    private BaseRequest baseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseRequest = new BaseRequest(this, this);
        setContentView(R.layout.my_user_info);
        findByAllID();
        setLisnters();
        setView(LoginUtil.getUserInfo(this));
    }

    private void findByAllID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        img_user = (RoundedImageView) findViewById(R.id.img_user);
        lil_user_nickname = (LinearLayout) findViewById(R.id.lil_user_nickname);
        tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
        tv_user_uid = (TextView) findViewById(R.id.tv_user_uid);
        tv_user_balances = (TextView) findViewById(R.id.tv_user_balances);
    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        lil_user_nickname.setOnClickListener(this);
    }

    /**
     * Runs both at start and after a successful update, so every view is overwritten from the
     * given bean; Glide keeps the source image in its disk cache and shows ico_user3 while loading
     * or on failure.
     */
    private void setView(UserInfoBean userInfoBean) {
        tv_user_nickname.setText(userInfoBean.getUsername());
        tv_user_uid.setText(userInfoBean.getUid());
        tv_user_balances.setText(userInfoBean.getBalances());
        Glide.with(this)
                .load(userInfoBean.getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.ico_user3)
                .error(R.drawable.ico_user3)
                .into(img_user);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.lil_user_nickname://修改昵称
                Intent intent = new Intent(this, UpdateNickName.class);
                startActivityForResult(intent, REQUEST_NICK_NAME);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NICK_NAME && resultCode == RESULT_OK && data != null) {
            // The name shows once the server has kept it; a refusal leaves the old one.
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", LoginUtil.getUserInfo(this).getUid());
            // Reads the extra "userName"; if that extra is absent, null goes into the form, which
            // a HashMap accepts.
            map.put("username", data.getStringExtra("userName"));
            // The reply comes back through this activity's HttpInterface callbacks, which tell
            // requests apart by url.
            baseRequest.onRunHttp(Request.Method.POST, Contants.URLUPDATENICKNAME, true, map, null);
        }
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        // Because the check uses contains, a url with more text after the constant still matches;
        // only the nickname request is handled here.
        if (url.contains(Contants.URLUPDATENICKNAME)) {
            UserObjectBean userObject = JSON.parseObject(response.toString(), UserObjectBean.class);
            // Saving before redrawing keeps LoginUtil's stored user in step with what the page
            // shows.
            LoginUtil.login(this, userObject.getInfo());
            setView(userObject.getInfo());
        }
    }

    /**
     * Does nothing, so a failed update gives the user no message.
     */
    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {
    }

    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }
}
