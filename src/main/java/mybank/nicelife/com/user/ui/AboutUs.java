/*
 * Shows the about screen: the back button closes the activity, and tapping the customer phone row
 * opens the dialer pre-filled with the number from the customer_phone string resource.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import mybank.nicelife.com.R;
import mybank.nicelife.com.volley.BaseRequest;

public class AboutUs extends Activity implements View.OnClickListener {
	protected BaseRequest baseRequest;
	private LinearLayout lil_telephone_customer;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		findByAllID();
		setLisnters();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void findByAllID() {
		lil_telephone_customer = (LinearLayout) findViewById(R.id.lil_telephone_customer);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
	}

	private void setLisnters() {
		btn_back.setOnClickListener(this);
		lil_telephone_customer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.lil_telephone_customer:
			// ACTION_DIAL only fills in the dialer and places no call; the user still has to press
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + getString(R.string.customer_phone)));
			// NEW_TASK starts the dialer in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
