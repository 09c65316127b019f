/*
 * Shows the settings screen: it writes the app version into its label, shows the change-password
 * row and the logout label only while LoginUtil reports a logged-in user, and sends taps to the
 * dialer, the feedback screen, the change-password screen, or a logout that clears the stored
 * login and closes. onCreate builds the BaseRequest and binds every view before any click can
 * arrive, and onResume checks the login state again each time the screen comes back.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

/**
 * 设置界面
 */
public class Settings extends Activity implements View.OnClickListener, HttpInterface {

	private ImageButton btn_back;
	private LinearLayout lil_telephone_customer, lil_setting_back,lil_update_version;
	/**
	 * Built in onCreate with this activity as both context and handler, so replies to its requests
	 * land in the three HttpInterface callbacks at the end of the class.
	 */
	protected BaseRequest baseRequest;
	private LinearLayout lil_update_pwd;
	private TextView tv_logout,tv_app_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		baseRequest = new BaseRequest(this, this);
		findByAllID();
		setLisnters();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, not once in onCreate, because the login state can change while
		// another screen such as UpdatePwd is in front.
		if(LoginUtil.isCheckLogining(this)){
			lil_update_pwd.setVisibility(View.VISIBLE);
			tv_logout.setVisibility(View.VISIBLE);
		}else{
			lil_update_pwd.setVisibility(View.GONE);
			tv_logout.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before setLisnters, which calls setOnClickListener on each view found here.
	 */
	private void findByAllID() {
		lil_telephone_customer = (LinearLayout) findViewById(R.id.lil_telephone_customer);
		lil_update_pwd = (LinearLayout) findViewById(R.id.lil_update_pwd);
		lil_setting_back = (LinearLayout) findViewById(R.id.lil_setting_back);
		lil_update_version = (LinearLayout) findViewById(R.id.lil_update_version);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		tv_app_version.setText(ScreenUtil.getVersionName(this));
	}

	private void setLisnters() {
		tv_logout.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		lil_telephone_customer.setOnClickListener(this);
		lil_update_pwd.setOnClickListener(this);
		lil_setting_back.setOnClickListener(this);
		lil_update_version.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lil_telephone_customer:
			
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.customer_phone)));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			
			break;
		case R.id.lil_setting_back:
			Intent intent = new Intent(this, FeedBack.class);
			startActivity(intent);
			break;
			
		case R.id.lil_update_pwd:
			Intent update1 = new Intent(this, UpdatePwd.class);
			startActivity(update1);
			break;
			
		case R.id.tv_logout:
			// The stored login is cleared first, then the screen closes.
			LoginUtil.clearLoginInfo(this);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询当前版本是否是最新版本
	 */
	private void getNewVersion(String version) {
		// Posts the given version under the key "version" to URLPAGESUPP; the reply reaches
		// onSuccessResponse, which does nothing with it.
		String url = Contants.URLPAGESUPP;
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", version + "");
		baseRequest.onRunHttp(Request.Method.POST, url, false, map, null);
	}

	/**
	 * Empty, so every successful reply to this screen's requests is ignored.
	 */
	@Override
	public void onSuccessResponse(Object object, String methond, Map<String, Object> map) {
	}

	@Override
	public void onFailResponse(Object response, String url, Map<String, Object> map) {

	}

	/**
	 * Returns false for every request.
	 */
	@Override
	public boolean onRequestLogin(Object object, String methond, Map<String, Object> map) {
		return false;
	}
}
