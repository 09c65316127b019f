/*
 * Collects free-text feedback and posts it to the feedback endpoint through a BaseRequest that
 * calls this activity back. onCreate builds the request helper before binding views and listeners,
 * so a submit click always has a request object to use. The submit path trims the input, rejects
 * empty text, then sends it together with the logged-in user's uid. Only a non-empty reply whose
 * source contains the feedback URL closes the screen with a success toast; a failure leaves the
 * user on the page with the text still entered.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

public class FeedBack extends Activity implements View.OnClickListener,
        HttpInterface{
    /**
     * Created in onCreate with this activity as both context and callback target, so every reply
     * to the feedback request arrives at the HttpInterface methods below.
     */
    protected BaseRequest baseRequest;

    private ImageButton btn_back;
    private EditText edt_feed_back;
    private TextView tv_feed_back_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        setLisnters();

    }

    private void findByAllID() {
        tv_feed_back_submit = (TextView) findViewById(R.id.tv_feed_back_submit);
        edt_feed_back = (EditText) findViewById(R.id.edt_feed_back);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

    }

    private void setLisnters() {
        btn_back.setOnClickListener(this);
        tv_feed_back_submit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back: // 返回
                finish();
                break;
            case R.id.tv_feed_back_submit: // 提交

                // Trimming first means input made only of spaces counts as empty and shows the
                // prompt instead of sending a request.
                String content = edt_feed_back.getText().toString().trim();
                if (StringUtil.isNullorEmpty(content)) {
                    Toaster.show(this, "请输入内容", Toast.LENGTH_SHORT);
                    return;
                }
                addFeedback(content);

                break;

            default:
                break;
        }
    }

    /**
     * 提交意见反馈
     *
     * @param descript
     */
    private void addFeedback(String descript) {
        String url = Contants.URLADDFEEDBACK;
        Map<String, String> map = new HashMap<String, String>();
        // Every submission carries the same link and feedType values; only descript and uid change
        // from one request to the next.
        map.put("link", "");
        map.put("feedType", "1");
        // This step expects LoginUtil to already hold the user's info, since the uid is read
        // straight from it.
        map.put("uid", LoginUtil.getUserInfo(this).getUid());
        map.put("descript", descript);
        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);

    }


    @Override
    public void onSuccessResponse(Object response, String where,
                                  Map<String, Object> extra) {

        String reply = response.toString();
        // where carries the request URL, so the contains check ties this reply to the feedback
        // call; an empty reply counts as no success and keeps the screen open.
        if (where.contains(Contants.URLADDFEEDBACK)
                && !StringUtils.isEmpty(reply)) {
            // 添加成功。
            Toaster.show(this, "提交成功", Toast.LENGTH_LONG);
            finish();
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


}
