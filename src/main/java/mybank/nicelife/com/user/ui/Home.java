/*
 * The home screen: it wires the views, sizes and configures an ad banner, and posts a version
 * check once on creation and an ad-list request on every resume. Both replies come back through
 * onSuccessResponse, which tells them apart by the request URL. An ad reply refills urlList and
 * restarts the banner. A version reply that differs from the installed version name opens an
 * update dialog. Confirming that dialog downloads an APK on a worker thread and hands it to the
 * system installer. A failed download reaches the main thread through the handler. adObjectBean is
 * shared between the ad reply and the banner click listener, which indexes its list by banner
 * position.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ADBean;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.user.data.VersionBean;
import mybank.nicelife.com.user.redata.ADObjectBean;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.ScreenUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class Home extends Activity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, HttpInterface {
    private LinearLayout lil_goto_buy, lil_service, lil_pay_buy;
    private TextView tv_businnes, tv_home_pay, tv_home_user;
    private ImageView btn_code, btn_menu;
    private Banner banner;
    EditText edt_search;
    /**
     * Holds the last parsed ad reply and stays null until the first ad response arrives; the
     * banner click listener reads its list.
     */
    ADObjectBean adObjectBean = null;
    /**
     * Image paths given to the banner; the same list is cleared and refilled on each ad reply, so
     * a reload replaces entries rather than appending.
     */
    ArrayList<String> urlList = new ArrayList<String>();
    protected BaseRequest baseRequest;
    private final int UPDATA_NONEED = 0;
    private final int DOWN_ERROR = 4;
    /**
     * Created on the main thread, so messages sent from the download thread are handled there,
     * where a toast can be shown; only DOWN_ERROR has a case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_ERROR:
                    // 下载apk失败
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // This activity is both the context and the HttpInterface, so every reply to onRunHttp
        // calls back into onSuccessResponse or onFailResponse below.
        baseRequest = new BaseRequest(this, this);
        findByALLID();
        setLisnters();
        // Runs once per creation, unlike the ad request, which repeats on every resume.
        baseRequest.onRunHttp(Request.Method.POST, Contants.CHECKVERSION, true, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so coming back to this screen reloads the banner images.
        String url = Contants.GETADURL;
        baseRequest.onRunHttp(Request.Method.POST, url, true, null, null);
    }

    private void findByALLID() {
        lil_goto_buy = (LinearLayout) findViewById(R.id.lil_goto_buy);
        lil_pay_buy = (LinearLayout) findViewById(R.id.lil_pay_buy);
        lil_service = (LinearLayout) findViewById(R.id.lil_service);
        tv_businnes = (TextView) findViewById(R.id.tv_businnes);
        tv_home_pay = (TextView) findViewById(R.id.tv_home_pay);
        tv_home_user = (TextView) findViewById(R.id.tv_home_user);
        btn_code = (ImageView) findViewById(R.id.btn_code);
        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        edt_search = (EditText) findViewById(R.id.edt_search);
        banner = (Banner) findViewById(R.id.banner);
        // Needs banner to be found already, which is why it comes after the lookups.
        initBanner();
    }

    private void initBanner() {
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) banner
                .getLayoutParams();
        ps.width = ScreenUtil.getScreenWidth(Home.this);
        // Integer division happens first, so a height of 1920 gives 1920 / 10 * 3 = 576, and 1925
        // also gives 576.
        ps.height = ScreenUtil.getScreenHeight(Home.this) / 10 * 3;
        banner.setLayoutParams(ps);
        // 设置banner样式
        banner.setBannerStyle(1);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.setOnBannerClickListener(new OnBannerClickListener() {

            @Override
            public void OnBannerClick(int position) {
                // Banner positions are treated as 1-based here: position 1 maps to list index 0.
                List<ADBean> adBeanList = adObjectBean.getList();
                // Link type 1 opens a shop detail, with targetData read as a decimal supplier id;
                // any other type treats targetData as a page address for WebActivity.
                if (adBeanList.get(position - 1).getLinkType() == 1) {
                    Intent intent = new Intent(Home.this, ShopDetail.class);
                    ShopBean shopBean = new ShopBean();
                    shopBean.setSuppId(Long.parseLong(adBeanList.get(position - 1).getTargetData()));
                    Bundle bundle = new Bundle();
                    // ShopDetail receives a bean with only the supplier id set, under the key
                    // "shop_detail_bean".
                    bundle.putSerializable("shop_detail_bean", shopBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Home.this, WebActivity.class);
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", adBeanList.get(position - 1).getTargetData());
                    startActivity(intent);
                }
            }

        });
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnPageChangeListener(this); // 监听banner状态

    }

    /**
     * The banner calls displayImage for each urlList entry; the path goes straight to Glide, and
     * DiskCacheStrategy.SOURCE keeps the downloaded original on disk.
     */
    public class GlideImageLoader implements ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(Home.this)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }

    }

    private void setLisnters() {
        lil_goto_buy.setOnClickListener(this);
        lil_pay_buy.setOnClickListener(this);
        lil_service.setOnClickListener(this);
        tv_businnes.setOnClickListener(this);
        tv_home_pay.setOnClickListener(this);
        tv_home_user.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
        // Only IME_ACTION_GO is consumed (returns true); other actions return false, so the
        // editor's default handling still runs.
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        // 1. 隐藏键盘
                        Context context = v.getContext();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only when the input method is active.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        // 2. 根据输入搜索商家
                        String textS = v.getText().toString().trim();

                        // The text is trimmed first, so "  " counts as empty and shows the prompt;
                        // otherwise AllShop gets the text as "allshop_title".
                        if (!StringUtil.isNullorEmpty(textS)) {
                            Intent intent = new Intent(Home.this, AllShop.class);
                            intent.putExtra("allshop_title", textS);
                            startActivity(intent);
                        } else {
                            Toaster.show(Home.this, "请输入商家名", Toast.LENGTH_SHORT);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Several views share one destination: btn_code, lil_pay_buy and tv_home_pay all open
        // Captures, and lil_goto_buy and tv_businnes both open Shop.
        switch (view.getId()) {
            case R.id.btn_code:
            case R.id.lil_pay_buy:
            case R.id.tv_home_pay:
                Intent intent = new Intent(this, Captures.class);
                startActivity(intent);
                break;
            // Repeats the search done by the editor's GO key, so a change to one path must be made
            // to both.
            case R.id.btn_menu:
                // 1. 隐藏键盘
                InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edt_search.getApplicationWindowToken(), 0);
                }
                // 2. 根据输入搜索商家
                String textS = edt_search.getText().toString().trim();
                if (!StringUtil.isNullorEmpty(textS)) {
                    intent = new Intent(Home.this, AllShop.class);
                    intent.putExtra("allshop_title", textS);
                    startActivity(intent);
                } else {
                    Toaster.show(Home.this, "请输入商家名", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.lil_goto_buy:
            case R.id.tv_businnes:
                intent = new Intent(this, Shop.class);
                startActivity(intent);
                break;
            case R.id.lil_service:
                intent = new Intent(this, WebActivity.class);
                // WebActivity gets a fixed article address under the same extra key that banner
                // links use.
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "http://mp.weixin.qq.com/s?__biz=MzI1NjM2MDQ2OA==&mid=100000100&idx=1&sn=0eb939cddf10729d856997fcc8ee0676&scene=0#wechat_redirect");
                startActivity(intent);
                break;
            case R.id.tv_home_user:
                intent = new Intent(this, User.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Page-change events need no handling here; the interface is implemented so initBanner can
     * register this activity with the banner.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> initParams) {
        String reply = response.toString();
        // Matching uses substring containment and the first branch wins, so if one URL constant
        // contained the other, its replies would go to the ad branch.
        if (url.contains(Contants.GETADURL)) {
            if (!StringUtils.isEmpty(reply)) {
                // Replacing the whole object means the click listener indexes the new list as soon
                // as this assignment runs.
                adObjectBean = JSON.parseObject(reply,
                        ADObjectBean.class);
                List<ADBean> adBeanList = adObjectBean.getList();
                urlList.clear();
                for (int i = 0; i < adBeanList.size(); i++) {
                    urlList.add(adBeanList.get(i).getImg());
                }
                // The images are set before start so the banner builds its pages from the new
                // list.
                banner.setImages(urlList);
                banner.start();
            }
        } else if (url.contains(Contants.CHECKVERSION)) {
            if (!StringUtil.isNullorEmpty(reply)) {
                String versionInfo;
                try {
                    // The version reply nests the VersionBean JSON under "appVersion"; it is read
                    // as a string and then parsed by fastjson.
                    JSONObject jsonObject = new JSONObject(reply);
                    versionInfo = jsonObject.getString("appVersion");
                    VersionBean versionBean = JSON.parseObject(versionInfo, VersionBean.class);
                    String installedVersion = ScreenUtil.getVersionName(this);
                    // Any difference prompts, not only a newer one: server "1.2" against installed
                    // "1.3" also opens the dialog.
                    if (!versionBean.getVersion().equals(installedVersion)) {
                        showUpdataDialog(versionBean).show();
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Failures are ignored, so the banner keeps whatever images it last had.
     */
    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> initParams) {

    }

    @Override
    public boolean onRequestLogin(Object o, String s, Map<String, Object> map) {
        return false;
    }

    /**
     * Reuses the dlg_add_recharge layout, putting the version in its price field and the remark in
     * its sale-price field; the returned dialog is not yet shown.
     */
    private Dialog showUpdataDialog(final VersionBean bean) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dlg_add_recharge,
                null);
        final Dialog customDialog = new Dialog(this, R.style.custom_dialog);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = customDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        // 90% of the screen width, truncated: 1080 gives 972.
        p.width = (int) (ScreenUtil.getScreenWidth(this) * 0.9);
        ((TextView) dialogView.findViewById(R.id.tv_dlg_buy_now_title)).setText("版本升级");
        TextView tv_dlg_buy_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_price);
        TextView tv_dlg_buy_sale_price = (TextView) dialogView.findViewById(R.id.tv_dlg_buy_sale_price);
        tv_dlg_buy_price.setText("最新版本:" + bean.getVersion());
        tv_dlg_buy_sale_price.setText(bean.getRemark());
        // 设置取消的点击事件
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_dlg_buy_now_cancel);

        EditText text = (EditText) dialogView.findViewById(R.id.edt_pay_price);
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

                // Dismisses only while the dialog is showing, then starts the download.
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }

                downLoadApk(bean);
            }
        });
        return customDialog;
    }

    /**
     * The progress dialog is shown on the main thread and handed to DownLoadManager, while the
     * network read runs on a new thread so the UI does not block.
     */
    protected void downLoadApk(VersionBean bean) {
        // 进度条对话框
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(Contants.BASEURL + "files/mybank-release.apk", pd);
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框

                } catch (Exception e) {
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * ACTION_VIEW with the file URI and the APK MIME type passes the file to the system package
     * installer.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
