/*
 * Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.weixin.callback), which no
 * registry serves. The app only extends it (wxapi.WXEntryActivity); WeChat is not here to call
 * it back, so it is a plain Activity.
 */
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
