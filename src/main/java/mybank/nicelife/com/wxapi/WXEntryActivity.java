/*
 * An activity that inherits all WeChat callback handling from the Umeng WXCallbackActivity and
 * adds nothing.
 */
package mybank.nicelife.com.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
