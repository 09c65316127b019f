/*
 * Scans a QR code and opens the matching shop's detail screen. onCreate hosts the scanner fragment
 * with a custom camera layout and hands it analyzeCallback. The callback accepts decoded text only
 * if it contains a fixed marker and splits into exactly three '&'-separated parts. Every other
 * outcome except an empty result shows a message and closes the screen.
 */
package mybank.nicelife.com.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.ShopBean;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.Toaster;

public class Captures extends FragmentActivity {
    ImageButton btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CaptureFragment captureFragment = new CaptureFragment();
        // The arguments are set before the fragment is committed, so it uses the custom camera
        // layout.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_carmer);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            try {
                // A null or empty result does nothing at all, leaving the scanner screen open.
                if (!StringUtil.isNullorEmpty(result)) {

                    if (result.contains("ybs399bysbosn")) {

                        String parts[] = result.split("&");
                        if (parts.length == 3) {

                            // 跳转商家详情
                            Intent in = new Intent(Captures.this, ShopDetail.class);
                            // The id is the second and third parts joined as text, e.g. "12" and
                            // "34" give 1234. A non-numeric value throws NumberFormatException and
                            // reaches the catch below.
                            String suppIDD = parts[1] + parts[2];
                            // Only the supplier id is filled in; every other field of the bean
                            // keeps its default.
                            ShopBean shopBean = new ShopBean();
                            shopBean.setSuppId(Long.parseLong(suppIDD));
                            Bundle mbundle = new Bundle();
                            mbundle.putSerializable("shop_detail_bean", shopBean);
                            in.putExtras(mbundle);
                            startActivity(in);
                            // Closing after the jump means pressing back on the detail screen
                            // skips the scanner.
                            finish();

                        } else {
                            Toaster.show(Captures.this, "扫描失败，商家不存在。。。", Toast.LENGTH_SHORT);
                            finish();
                        }
                    } else {
                        Toaster.show(Captures.this, "扫描失败，无内容。。。", Toast.LENGTH_SHORT);
                        finish();
                    }


                }


            } catch (Exception e) {
                Toaster.show(Captures.this, "扫描失败。。。", Toast.LENGTH_SHORT);
                finish();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            Toaster.show(Captures.this, "扫描失败。。。", Toast.LENGTH_SHORT);
            finish();
        }
    };
}
