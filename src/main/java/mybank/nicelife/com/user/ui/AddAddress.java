/*
 * Form for adding an address. It checks the contact name, an 11-character phone number, a region
 * chosen from a CityPicker popup and a detail line, then posts them to the add-address endpoint
 * with the region and detail joined. On a non-empty reply it shows a toast and parses the returned
 * "address". If the screen was opened with Comfir.ISFROMCOMFIR set, it hands a copy of that
 * address back through setResult before finishing.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.data.AddressBean;
import mybank.nicelife.com.user.shopcart.ui.Comfir;
import mybank.nicelife.com.util.Contants;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.StringUtils;
import mybank.nicelife.com.util.Toaster;
import mybank.nicelife.com.volley.BaseRequest;
import mybank.nicelife.com.volley.HttpInterface;

import org.json.JSONObject;

public class AddAddress extends Activity implements View.OnClickListener,
		HttpInterface {
	protected BaseRequest baseRequest;
	private EditText edt_add_address_name;
	private EditText edt_add_address_phone;
	private EditText edt_add_address_content;
	TextView edt_add_address_area;
	private ImageButton btn_back;
	Button btn_setting;
	/**
	 * Read from the launching intent and false when the extra is absent; only when it is true does
	 * a successful save return a result.
	 */
	boolean isFromComfir = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		baseRequest = new BaseRequest(this, this);
		isFromComfir = getIntent().getBooleanExtra(Comfir.ISFROMCOMFIR, false);
		findByAllID();
		setLisnters();

	}

	private void findByAllID() {
		btn_setting = (Button) findViewById(R.id.btn_setting);
		edt_add_address_name = (EditText) findViewById(R.id.edt_add_address_name);
		edt_add_address_phone = (EditText) findViewById(R.id.edt_add_address_phone);
		edt_add_address_content = (EditText) findViewById(R.id.edt_add_address_content);
		edt_add_address_area = (TextView) findViewById(R.id.edt_add_address_area);
		btn_back = (ImageButton) findViewById(R.id.btn_back);

	}

	private void setLisnters() {
		btn_back.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		edt_add_address_area.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_setting:
			String userName = edt_add_address_name.getText().toString().trim();
			// The checks run in order and the first failing one shows a toast and returns before
			// any request is sent.
			if (StringUtil.isNullorEmpty(userName)) {
				Toaster.show(this, "请输入联系人", Toast.LENGTH_SHORT);
				return;
			}
			String phone = edt_add_address_phone.getText().toString().trim();
			// Only the length is checked, so any trimmed text of exactly 11 characters passes; a
			// 10-character entry is rejected.
			if (StringUtil.isNullorEmpty(phone) || phone.length() != 11) {
				Toaster.show(this, "请输入正确电话", Toast.LENGTH_SHORT);
				return;
			}
			String areaS = edt_add_address_area.getText().toString().trim();
			if (StringUtil.isNullorEmpty(areaS)) {
				Toaster.show(this, "请选择省市", Toast.LENGTH_SHORT);
				return;
			}
			String content = edt_add_address_content.getText().toString()
					.trim();
			if (StringUtil.isNullorEmpty(content)) {
				Toaster.show(this, "请输入详细地址", Toast.LENGTH_SHORT);
				return;
			}
			// The region and detail are joined with no separator, so area "XY" and detail "Z" are
			// sent as "XYZ".
			addAddress(userName, phone, areaS + content);

			break;
		case R.id.edt_add_address_area:
			setArea();
			break;
		default:
			break;
		}
	}

	private void addAddress(String name, String phone, String content) {
		String url = Contants.URLADDADDRESS;
		Map<String, String> map = new HashMap<String, String>();
		map.put("address", content);
		map.put("linkMan", name);
		map.put("userId", LoginUtil.getUserInfo(this).getUid());
		map.put("linkPhone", phone);
		baseRequest.onRunHttp(Request.Method.POST, url, true, map, null);
	}

	@Override
	public void onSuccessResponse(Object response, String url,
			Map<String, Object> params) {
		String reply = response.toString();
		// Any non-empty reply counts as success, and the toast is shown before parsing, so a reply
		// that fails to parse still shows it but leaves the screen open.
		if (url.contains(Contants.URLADDADDRESS)) {
			if (!StringUtils.isEmpty(reply)) {
				Toaster.show(this, "新增成功", Toast.LENGTH_LONG);
				try {
					String addressJson = new JSONObject(reply)
							.getString("address");
					AddressBean address = JSON.parseObject(addressJson,
							AddressBean.class);

					if (isFromComfir) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The returned bean copies phone, address, contact and id from the
						// server's parsed address rather than from the form fields.
						AddressBean addressBean = new AddressBean();
						String name = edt_add_address_name.getText().toString()
								.trim();
						String userPhone = edt_add_address_phone.getText()
								.toString().trim();
						String areaS = edt_add_address_area.getText()
								.toString().trim();
						String content = edt_add_address_content.getText()
								.toString().trim();
						addressBean.setLinkPhone(address.getLinkPhone());
						addressBean.setAddress(address.getAddress());
						addressBean.setLinkMan(address.getLinkMan());
						addressBean.setId(address.getId());

						bundle.putSerializable(Comfir.ADDRESSBEAN,
								addressBean);
						intent.putExtras(bundle);
						// RESULT_OK together with the bundle under Comfir.ADDRESSBEAN is what the
						// caller that started this screen for a result receives.
						setResult(RESULT_OK, intent);
					}

					// Reached only after the "address" field parsed; callers that did not come
					// from Comfir get no result data.
					finish();
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * Failures do nothing, so the form keeps its input and the user can tap save again.
	 */
	@Override
	public void onFailResponse(Object response, String url,
			Map<String, Object> params) {

	}

	@Override
	public boolean onRequestLogin(Object response, String url,
			Map<String, Object> params) {
		return false;
	}

	private void setArea() {
		// The picker opens preset to a fixed province, city and district, shows seven rows, and
		// only the province wheel wraps around.
		CityPicker cityPicker = new CityPicker.Builder(this).textSize(20)
				.titleTextColor("#000000").backgroundPop(0xa0000000)
				.province("湖南省").city("常德市").district("汉寿县")
				.textColor(Color.parseColor("#000000")).provinceCyclic(true)
				.cityCyclic(false).districtCyclic(false).visibleItemsCount(7)
				.itemPadding(10).build();
		cityPicker.show();

		// 监听方法，获取选择结果
		cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
			@Override
			public void onSelected(String... citySelected) {
				// The three selected parts are joined without separators into the text the save
				// step later reads as the region.
				String areaS = citySelected[0] + citySelected[1]
						+ citySelected[2];
				edt_add_address_area.setText(areaS);
			}

			@Override
			public void onCancel() {
				// Cancelling only shows a toast; any region already chosen stays in the field.
				Toast.makeText(AddAddress.this, "已取消", Toast.LENGTH_LONG).show();
			}
		});
	}

}
