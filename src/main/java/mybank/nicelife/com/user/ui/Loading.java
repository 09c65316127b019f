/*
 * Splash screen that waits 1.5 seconds on a background thread, then switches on the main thread to
 * either the guide or Main. The choice rests on the "is_first" boolean in the "mybankshare"
 * preferences: absent or false sends the user to Guidance and stores true, so every later launch
 * goes straight to Main.
 */
package mybank.nicelife.com.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import mybank.nicelife.com.R;
import mybank.nicelife.com.util.SharedPreferencesUtils;

public class Loading extends Activity {
    Context mContext;

    SharedPreferencesUtils sharedPreferencesUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading);
        mContext = Loading.this;
        sharedPreferencesUtils = new SharedPreferencesUtils(mContext, "mybankshare");
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1500);
                    // The switch is posted to the handler below so that the activity start and
                    // finish run on the main thread, not on this worker.
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(!sharedPreferencesUtils.getBoolean("is_first",false)){
                Intent intent = new Intent(mContext,mybank.nicelife.com.user.ui.Guidance.class);
                // Stored before the guide starts, so the guide appears on the first launch only,
                // however it is later left.
                sharedPreferencesUtils.commitBoolean("is_first",true);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(mContext,mybank.nicelife.com.user.ui.Main.class);
                startActivity(intent);
                finish();
            }
        }
    };
}
