/*
 * Phone top-up screen that shows call-credit amounts and data packages in two grids for one mobile
 * number. The grids start with built-in default lists and selection turned off. An 11-character
 * number, typed or picked from contacts, is posted to the package URL, and a parsed reply replaces
 * both lists, shows the extra labels and turns selection on. The adapters render callL and flowL
 * directly, so every change edits those lists in place and then notifies the adapter. A tap opens
 * PayCallFlow only while that adapter's isSelect flag is set and the field still holds 11
 * characters.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.myview.MGridView;
import mybank.nicelife.com.user.data.CallFlowBean;
import mybank.nicelife.com.user.data.PakeageFlowCallBean;
import mybank.nicelife.com.user.ui.adpater.CallFlowAdapter;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.MathUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

public class CallFlow extends Activity implements View.OnClickListener, HttpInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_phone);
        baseRequest = new BaseRequest(this, this);
        findByAllID();
        // initValues must follow findByAllID because it attaches adapters to the grids looked up
        // there; setLisnters comes last since its watcher uses both adapters.
        initValues();
        setLisnters();
    }

    protected BaseRequest baseRequest;
    private EditText edt_recharge_phone;
    private ImageButton btn_back;
    private MGridView mgv_call;
    private MGridView mgv_flow;
    ImageView img_contrats;// 通讯录
    TextView tv_call_coming,tv_call_price_max;

    private void findByAllID() {
        edt_recharge_phone = (EditText) findViewById(R.id.edt_recharge_phone);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        mgv_call = (MGridView) findViewById(R.id.mgv_call);
        mgv_flow = (MGridView) findViewById(R.id.mgv_flow);
        img_contrats = (ImageView) findViewById(R.id.img_contrats);
        mgv_flow.setFocusable(false);

        mgv_call.setFocusable(false);
        tv_call_coming = (TextView) findViewById(R.id.tv_call_coming);
        tv_call_price_max = (TextView) findViewById(R.id.tv_call_price_max);
    }
    /**
     * Shared with the adapters created in initValues; contents are replaced with clear and add
     * rather than by assigning a new list, so the grids keep reflecting changes.
     */
    List<CallFlowBean> callL = new ArrayList<>();
    List<CallFlowBean> flowL = new ArrayList<>();

    private void initValues() {
        addCallList();
        addFlowList();
        callAdapter = new CallFlowAdapter(this, callL);
        mgv_call.setAdapter(callAdapter);

        flowAdapter = new CallFlowAdapter(this, flowL);
        mgv_flow.setAdapter(flowAdapter);
        // Runs after setAdapter so the helper has children to measure when sizing each grid.
        MathUtil.setGridViewHeightBasedOnChildren(mgv_call);
        MathUtil.setGridViewHeightBasedOnChildren(mgv_flow);
    }


    CallFlowAdapter callAdapter ;
    CallFlowAdapter  flowAdapter;

    private void getFlowList(String mobile) {
        String URL = Contants.URLPACKAGEOFCALLFLOW;
        Map<String, String> map = new HashMap<>();
        // Only the number is sent; onSuccessResponse recognises the reply by its URL.
        map.put("mobile", mobile);
        baseRequest.onRunHttp(Request.Method.POST, URL, false, map, null);
    }

    /**
     * 设置监听
     */
    private void setLisnters() {
        btn_back.setOnClickListener(this);
        img_contrats.setOnClickListener(this);
        edt_recharge_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters triggers a lookup. Any other length, shorter or longer,
                // restores the default lists, turns selection off and hides both labels; for
                // example, deleting one digit from an 11-digit number resets the grids.
                String phone = edt_recharge_phone.getText().toString();
                if(phone.length()==11)
                getFlowList(phone);
                else {
                    callAdapter.setSelect(false);
                    addCallList();
                    callAdapter.notifyDataSetChanged();
                    tv_call_coming.setVisibility(View.GONE);
                    tv_call_price_max.setVisibility(View.GONE);

                    addFlowList();
                    flowAdapter.setSelect(false);
                    flowAdapter.notifyDataSetChanged();
                }
            }
        });
        mgv_call.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // isSelect is true only after a reply has been parsed, so taps on the default
                // entries do nothing.
                if(callAdapter.isSelect) {
                    String phone = edt_recharge_phone.getText().toString();
                    if(phone.length()==11){
                        Intent in = new Intent(CallFlow.this, PayCallFlow.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("call_flow_bean", callL.get(position));
                        in.putExtras(mbundle);
                        in.putExtra("call_flow_phone", phone);
                        startActivity(in);
                    }
                }
            }
        });
        mgv_flow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(flowAdapter.isSelect) {
                    String phone = edt_recharge_phone.getText().toString();
                    if(phone.length()==11){
                        Intent in = new Intent(CallFlow.this, PayCallFlow.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("call_flow_bean", flowL.get(position));
                        // The phone extra and the bundle use different keys, so adding them in
                        // either order keeps both.
                        in.putExtra("call_flow_phone", phone);
                        in.putExtras(mbundle);
                        startActivity(in);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_contrats:
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 is not checked on return; onActivityResult acts on any RESULT_OK
                // result.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                ContentResolver contentResolver = getContentResolver();
                Uri contactData = data.getData();
                // The picked contact's URI yields one row, which gives the display name and the
                // contact id used to look up its phone numbers.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null, null);
                // Each of the contact's numbers is stripped of '-' and '/', written to the field
                // with the cursor at its end, and requested. With several numbers, the last one is
                // the one that stays in the field; e.g. "138-0000-0000" becomes "13800000000".
                while (phone.moveToNext()) {
                    String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Log.d("111",usernumber+" ("+username+")");
                    usernumber = usernumber.replaceAll("-", "");
                    usernumber = usernumber.replaceAll("/", "");
                    edt_recharge_phone.setText(usernumber);
                    edt_recharge_phone.setSelection(usernumber.length());
                    getFlowList(usernumber);
                }
                phone.close();
            } catch (Exception e) {
                // Any failure while reading the contact, such as a missing permission or a null
                // cursor, ends here with a permission message.
                Toaster.show(this, "未获取联系人权限！", Toast.LENGTH_SHORT);
            }
        }
    }
    /**
     * Holds the last parsed package reply; it is read only within onSuccessResponse.
     */
    PakeageFlowCallBean packageInfo = null;
    @Override
    public boolean onRequestLogin(Object response, String url, Map<String, Object> params) {
        return false;
    }

    @Override
    public void onSuccessResponse(Object response, String url, Map<String, Object> params) {
        String reply = response.toString();
        if (url.contains(Contants.URLPACKAGEOFCALLFLOW)) {
            // An empty reply returns before the lists are touched, so the grids keep what they
            // showed.
            if (StringUtils.isEmpty(reply)) {
                return;
            }
            // Both lists are emptied before parsing so the server's offers replace rather than
            // extend them; if parsing fails, the catch block refills the defaults.
            flowL.clear();
            callL.clear();
            try {

                packageInfo = JSON.parseObject(reply, PakeageFlowCallBean.class);
                // Each label is shown only when its value is non-empty, and its text comes
                // straight from the reply.
                if(!StringUtil.isNullorEmpty(packageInfo.getqCellCore())) {
                    tv_call_coming.setVisibility(View.VISIBLE);
                    tv_call_coming.setText(packageInfo.getqCellCore());
                }
                if(!StringUtil.isNullorEmpty(packageInfo.getLimit())){
                    tv_call_price_max.setVisibility(View.VISIBLE);
                    tv_call_price_max.setText(packageInfo.getLimit());
                }
                // A null tel or flow list makes addAll throw, which sends control to the catch
                // block and its defaults.
                callL.addAll(packageInfo.getTelList());
                flowL.addAll(packageInfo.getFlowList());
                flowAdapter.setSelect(true);
                flowAdapter.notifyDataSetChanged();
                callAdapter.setSelect(true);
                callAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Restores the same state as a number of the wrong length: default entries, hidden
                // labels and selection off.
                addFlowList();
                addCallList();
                tv_call_coming.setVisibility(View.GONE);
                tv_call_price_max.setVisibility(View.GONE);
                flowAdapter.setSelect(false);
                flowAdapter.notifyDataSetChanged();
                callAdapter.setSelect(false);
                callAdapter.notifyDataSetChanged();
            }


        }
    }

    @Override
    public void onFailResponse(Object response, String url, Map<String, Object> params) {

    }
    private void addCallList() {
        // Cleared first so repeated resets never stack duplicates; the three entries carry inprice
        // values of 30, 50 and 100, each with a display label in yuan.
        callL.clear();
        CallFlowBean f1 = new CallFlowBean();
        f1.setId("??");
        f1.setInprice("30");
        f1.setP("30元");
        callL.add(f1);
        CallFlowBean f2 = new CallFlowBean();
        f2.setId("??");
        f2.setInprice("50");
        f2.setP("50元");
        callL.add(f2);
        CallFlowBean f3 = new CallFlowBean();
        f3.setId("??");
        f3.setInprice("100");
        f3.setP("100元");
        callL.add(f3);


    }
    private void addFlowList() {
        // Cleared first like the call list, then refilled with two data packages, 500M and 1G,
        // both with type "1" and the same name.
        flowL.clear();
        CallFlowBean f1 = new CallFlowBean();
        f1.setId("1");
        f1.setType("1");
        f1.setInprice("??");
        f1.setP("500M");
        f1.setName("全国");
        flowL.add(f1);
        CallFlowBean f2 = new CallFlowBean();
        f2.setId("2");
        f2.setType("1");
        f2.setInprice("??");
        f2.setName("全国");
        f2.setP("1G");
        flowL.add(f2);
    }
}
