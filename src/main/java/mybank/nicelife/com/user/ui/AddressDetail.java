/*
 * Shows one address handed over by the address list and lets the user make it the default or
 * delete it. Both actions POST the address id and the logged-in user id through BaseRequest.
 * onSuccessResponse tells the two replies apart by URL and, on any non-empty reply, shows a toast
 * and closes, returning to the previous screen. A failed request leaves the screen open with no
 * message.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.AddressBean;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

public class AddressDetail extends Activity implements View.OnClickListener,
        HttpInterface {
    protected BaseRequest baseRequest;

    private ImageButton btn_back;

    /**
     * Set once in onCreate from the "address" extra that the list screen puts in; both actions
     * read its id.
     */
    AddressBean addressBean;

    TextView tv_address_detail_name;
    TextView tv_address_detail_phone;
    TextView edt_address_detail_contents;

    TextView tv_address_default;
    TextView tv_address_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addres_detail);

        baseRequest = new BaseRequest(this, this);

        // Null when the extra is missing. The fields then stay blank and the buttons send nothing.
        addressBean = (AddressBean) getIntent().getSerializableExtra("address");
        // findByAllID must run first, because setLisnters attaches listeners to the views it looks
        // up and fills them from the bean.
        findByAllID();
        setLisnters();
    }

    private void findByAllID() {
        tv_address_detail_name = (TextView) findViewById(R.id.tv_address_detail_name);
        tv_address_detail_phone = (TextView) findViewById(R.id.tv_address_detail_phone);
        edt_address_detail_contents = (TextView) findViewById(R.id.edt_address_detail_contents);
        tv_address_default = (TextView) findViewById(R.id.tv_address_default);
        tv_address_delete = (TextView) findViewById(R.id.tv_address_delete);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

    }

    private void setLisnters() {

        btn_back.setOnClickListener(this);
        tv_address_default.setOnClickListener(this);
        tv_address_delete.setOnClickListener(this);

        // Fills the three views from the bean; without one they keep their layout text.
        if (addressBean != null) {
            tv_address_detail_name.setText(addressBean.getLinkMan());
            tv_address_detail_phone.setText(addressBean.getLinkPhone());
            edt_address_detail_contents.setText(addressBean.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_address_default:
                setDefaultAddress();
                break;
            case R.id.tv_address_delete:
                deleteAddress();
                break;
        }
    }

    /**
     * Sends this address id with the user id. Without an address (no extra) it sends nothing.
     */
    private void setDefaultAddress() {
        if (addressBean == null) {
            return;
        }

        String url = Contants.URLSETDEFAULTADDRESS;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + addressBean.getId());
        map.put("userId", LoginUtil.getUserInfo(this).getUid());

        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    /**
     * Uses the same parameters as setDefaultAddress, and likewise sends nothing without an address.
     * Only the URL tells the two replies apart in onSuccessResponse.
     */
    private void deleteAddress() {
        if (addressBean == null) {
            return;
        }

        String url = Contants.URLDELETEADDRESS;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + addressBean.getId());
        map.put("userId", LoginUtil.getUserInfo(this).getUid());

        baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
    }

    @Override
    public void onSuccessResponse(Object result, String api, Map<String, Object> params) {
        String reply = result.toString();

        // Checked before the default-address URL, so a URL matching both constants would be
        // handled as a delete.
        if (api.contains(Contants.URLDELETEADDRESS)) {
            // Only a non-empty body is required; its content is not read, so any non-empty reply
            // counts as success and closes the screen.
            if (!StringUtils.isEmpty(reply)) {
                Toaster.show(this, "删除成功", Toast.LENGTH_LONG);
                finish();
            }
        } else if (api.contains(Contants.URLSETDEFAULTADDRESS)) {
            if (!StringUtils.isEmpty(reply)) {
                Toaster.show(this, "设置默认地址成功", Toast.LENGTH_LONG);
                finish();
            }
        }

    }

    /**
     * Does nothing: the screen stays open with no message, and the user can tap again.
     */
    @Override
    public void onFailResponse(Object result, String api, Map<String, Object> params) {

    }

    @Override
    public boolean onRequestLogin(Object result, String api, Map<String, Object> params) {
        return false;
    }
}
