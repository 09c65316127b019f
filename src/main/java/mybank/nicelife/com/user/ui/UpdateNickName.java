/*
 * Lets the user edit a nickname and returns it to the caller instead of saving it here. The field
 * opens with the stored username and the cursor at its end. Confirming trims the text, rejects an
 * empty value with a toast, and otherwise finishes with RESULT_OK and the name under "userName".
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import mybank.nicelife.com.R;
import mybank.nicelife.com.util.LoginUtil;
import mybank.nicelife.com.util.StringUtil;
import mybank.nicelife.com.util.Toaster;

/**
 * 修改昵称
 */
public class UpdateNickName extends Activity implements View.OnClickListener {

    private EditText edt_nick_name;
    private Button btn_register;
    private ImageButton btn_back;
    /**
     * Holds the stored username at first, then the trimmed field text from each click, including
     * back.
     */
    String userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_nickname);
        findByAllID();
        setLisnters();
    }

    private void findByAllID() {
        edt_nick_name = (EditText) findViewById(R.id.edt_nick_name);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_register = (Button) findViewById(R.id.btn_register);
        userName = LoginUtil.getUserInfo(this).getUsername();
        edt_nick_name.setText(userName);
        // Puts the cursor after the existing name so typing appends to it.
        edt_nick_name.setSelection(userName.length());
    }

    private void setLisnters() {
        btn_register.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read before the switch, so the confirm case validates the trimmed text.
        userName = edt_nick_name.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_back:
                UpdateNickName.this.finish();
                break;
            case R.id.btn_register:
                if (StringUtil.isNullorEmpty(userName)) {
                    Toaster.show(this, "请输入新的昵称", Toast.LENGTH_SHORT);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("userName", userName);
                //采用setResult、finish()返回参数
                setResult(RESULT_OK, this.getIntent().putExtras(bundle));
                finish();

            default:
                break;
        }
    }

}
