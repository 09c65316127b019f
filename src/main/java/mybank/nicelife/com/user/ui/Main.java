/*
 * Main tab host that shows one of three fragments (home, classify, user) in a shared container and
 * checks at startup whether a different app version is available. Each tab's fragment is created
 * on its first selection and afterwards only hidden and shown, so it keeps its state across tab
 * switches. The version reply is compared with the installed versionName; any difference opens a
 * dialog whose confirm button downloads the APK on a worker thread and then launches the
 * installer. One Handler carries both download errors and a delayed web-page opening requested
 * through the starting intent; a second handler times the press-back-twice exit.
 */
package mybank.nicelife.com.user.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;

import java.io.File;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.VersionBean;
import mybank.nicelife.com.user.ui.fragment.ClassifyFragment;
import mybank.nicelife.com.user.ui.fragment.HomeFragment;
import mybank.nicelife.com.user.ui.fragment.UserFragment;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class Main extends FragmentActivity implements View.OnClickListener,
		HttpInterface {
	private HomeFragment mFragHome;
	private ClassifyFragment mFragClassify;
	private UserFragment mFragUser;
	private LinearLayout lil_tab_home, lil_tab_classify, lil_tab_user;
	private ImageButton ibt_tab_home, ibt_tab_classify, ibt_tab_user;
	private BaseRequest baseRequest;
	/**
	 * Message code for the delayed web page; it differs from DOWN_ERROR and UPDATA_NONEED, so the
	 * shared handler can tell the messages apart.
	 */
	public static final int MESSAGE_OPEN_WEB = 0x45;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_main);

		// 带有网页地址时延迟打开网页
		Intent intent = getIntent();
		if (intent != null) {
			String mUrl = intent.getStringExtra("JUMP_TO_WEBACTIVITY_URL");
			if (!StringUtil.isNullorEmpty(mUrl)) {
				Log.d("22222999", mUrl);
				Message msg = handler.obtainMessage();
				msg.what = MESSAGE_OPEN_WEB;
				msg.obj = mUrl;
				// Posted with a two-second delay, so the page opens after the tab setup below has
				// run; the handler runs the start on the main thread.
				handler.sendMessageDelayed(msg, 2000);
			}
		}

		initViews();
		initEvents();
		// Tab 0 is shown before any click arrives; no icon is selected yet, so no reset is needed
		// first.
		selectTab(0); // 初始化第一个fragment
		baseRequest = new BaseRequest(this, this);
		// The version values go in the query string and the body map is null; the reply reaches
		// onSuccessResponse with a where that contains CHECKVERSION.
		baseRequest.onRunHttp(Request.Method.POST, Contants.CHECKVERSION+"?versionCode="+ScreenUtil.getVersionCode(this)+"&versionName="+ScreenUtil.getVersionName(this), true,
				null, null);
	}

	private void initEvents() {
		lil_tab_home.setOnClickListener(this);
		lil_tab_classify.setOnClickListener(this);
		lil_tab_user.setOnClickListener(this);
	}

	private void initViews() {
		lil_tab_home = (LinearLayout) findViewById(R.id.lil_tab_home);
		lil_tab_classify = (LinearLayout) findViewById(R.id.lil_tab_classify);
		lil_tab_user = (LinearLayout) findViewById(R.id.lil_tab_user);

		ibt_tab_home = (ImageButton) findViewById(R.id.ibt_tab_home);
		ibt_tab_classify = (ImageButton) findViewById(R.id.ibt_tab_classify);
		ibt_tab_user = (ImageButton) findViewById(R.id.ibt_tab_user);

	}

	@Override
	public void onClick(View v) {
		// Clears all three icons first, so only the tab chosen by selectTab ends up selected.
		resetImgs();
		switch (v.getId()) {
		case R.id.lil_tab_home:
			selectTab(0);
			break;
		case R.id.lil_tab_classify:
			selectTab(1);
			break;
		case R.id.lil_tab_user: // 账号管理
			selectTab(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 */
	private void selectTab(int index) {
		// Works in one transaction: hide every fragment already created, then add the chosen one
		// on first use or show it if it exists, then commit. Example: home, then user, then home
		// adds HomeFragment, next adds UserFragment while hiding home, and finally hides user and
		// shows the same HomeFragment again. An index outside 0 to 2 hides everything and shows
		// nothing.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			ibt_tab_home.setSelected(true);
			if (mFragHome == null) {
				mFragHome = new HomeFragment();
				transaction.add(R.id.id_content, mFragHome);
			} else {
				// 如果Fragment已经存在，则重新显示出来
				transaction.show(mFragHome);
			}
			break;
		case 1:
			ibt_tab_classify.setSelected(true);
			if (mFragClassify == null) {
				mFragClassify = new ClassifyFragment();
				transaction.add(R.id.id_content, mFragClassify);
			} else {
				// 如果Fragment已经存在，则重新显示出来
				transaction.show(mFragClassify);
			}
			break;
		case 2:
			ibt_tab_user.setSelected(true);
			if (mFragUser == null) {
				mFragUser = new UserFragment();
				transaction.add(R.id.id_content, mFragUser);
			} else {
				// 如果Fragment已经存在，则重新显示出来
				transaction.show(mFragUser);
			}
			break;
		default:
			break;
		}

		// The hide and the add or show steps take effect together only when this commit runs.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip tabs that were never opened, because those fragments were never
		// added.
		if (mFragHome != null) {
			transaction.hide(mFragHome);
		}
		if (mFragClassify != null) {
			transaction.hide(mFragClassify);
		}
		if (mFragUser != null) {
			transaction.hide(mFragUser);
		}
	}

	private void resetImgs() {
		ibt_tab_home.setSelected(false);
		ibt_tab_classify.setSelected(false);
		ibt_tab_user.setSelected(false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSuccessResponse(Object response, String where,
			Map<String, Object> extra) {

		String versionReply = response.toString();
		if (where.contains(Contants.CHECKVERSION)
				&& !StringUtil.isNullorEmpty(versionReply)) {
			try {
				// The reply's appVersion field holds a JSON string that fastjson turns into a
				// VersionBean; if the field is missing or parsing fails, the exception is caught
				// and no dialog appears.
				JSONObject jsonObject = new JSONObject(versionReply);
				String versionInfo = jsonObject.getString("appVersion");
				VersionBean versionBean = JSON.parseObject(versionInfo, VersionBean.class);
				// 服务器版本与本地版本不同则提示更新
				String installedVersion = ScreenUtil.getVersionName(this);
				// Example: a server "1.2" against an installed "1.3" still opens the dialog,
				// because only equality is tested and not ordering.
				if (!versionBean.getVersion().equals(installedVersion)){
					showUpdataDialog(versionBean).show();
				}
			}catch (Exception e){

			}

		}

	}

	@Override
	public void onFailResponse(Object response, String where,
			Map<String, Object> extra) {

	}

	@Override
	public boolean onRequestLogin(Object response, String where,
			Map<String, Object> extra) {
		return false;
	}

	// 显示提示更新的对话框
	private Dialog showUpdataDialog(final VersionBean versionBean) {

		// Builds the dialog without showing it; the caller calls show. The recharge dialog layout
		// is reused, retitled, with the version and remark placed in its two price text views.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dlg_add_recharge, null);
		final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
		customDialog.setCancelable(true);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setContentView(dialogView);
		WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();  //对话框
		p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);    //宽度
		TextView tv_dlg_buy_now_title = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title);
		tv_dlg_buy_now_title.setText("版本升级");
		TextView tv_dlg_buy_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_price);
		TextView tv_dlg_buy_sale_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_sale_price);
		tv_dlg_buy_price.setText("最新版本:" + versionBean.getVersion());
		tv_dlg_buy_sale_price.setText(versionBean.getRemark());
		Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);
		EditText edt_pay_price = (EditText) dialogView.findViewById(R.id.edt_pay_price);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}

			}
		});

		Button btnOk = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before the download starts, so only the progress dialog from
				// downLoadApk stays on screen.
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
				downLoadApk(versionBean);

			}
		});

		return customDialog;

	}

//下载新的APK安装包
	protected void downLoadApk(VersionBean bean) {
//		显示下载的diaolog

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//水平进度条

		pd.setMessage("正在下载更新");
		pd.show();
		final String urlPath = bean.getUrl();//从服务器获取到该apk的下载路径
		// The download runs off the main thread. The file comes from
		// DownLoadManager.getFileFromServer, which is given the progress dialog; after a
		// three-second pause the installer is launched and the dialog dismissed. On any exception
		// the dialog is dismissed and DOWN_ERROR is posted.
		new Thread() {
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(urlPath, pd);//下载apk文件
					sleep(3000);
					installApk(file);
					pd.dismiss( ); //结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					// Sent through the handler because this code runs on the worker thread, and
					// the toast must be shown from the main thread.
					handler.sendMessage(msg);

					e.printStackTrace();
				}
			}}.start();
	}

	//安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
//		执行动作
		intent.setAction(Intent.ACTION_VIEW);
//		执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}



	private final int UPDATA_NONEED =0;
	/**
	 * Posted only from the catch block of the download thread.
	 */
	private final int DOWN_ERROR = 4;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DOWN_ERROR:
//		下载apk错误
					Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_OPEN_WEB:
					// msg.obj holds the URL string set in onCreate; it is passed on to WebActivity
					// under the same extra key it arrived with.
					String mUrl = String.valueOf(msg.obj);
					Intent intent = new Intent(Main.this, WebActivity.class);
					intent.putExtra("JUMP_TO_WEBACTIVITY_URL", mUrl);
					startActivity(intent);
					break;

				default:
					break;
			}


		};
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Static, so the flag is shared by all Main instances and lasts as long as the process.
	 */
	private static boolean isExit = false;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clears the flag two seconds after the first back press, which closes the window for
			// the confirming second press.
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// The back key never reaches super.onKeyDown, so leaving through back is handled only
			// by exit.
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first press sets the flag, shows a toast and schedules the flag's reset; a second press
	 * within two seconds finds the flag set, finishes this activity and ends the process with
	 * System.exit(0).
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次返回退出本地钱包",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

}
