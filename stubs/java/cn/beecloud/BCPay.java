/*
 * Stand-in for the BeeCloud SDK's BCPay (cn.beecloud), which no registry serves. Written from the
 * app's calls only. Billing is not rebuilt: WeChat pay is never available, and every pay request
 * answers on the main thread "FAIL" (nothing paid). Only a test may change the next answer, through
 * answerNextPaymentForTest.
 */
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay {

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
        public String notifyUrl;
    }

    private static final BCPay INSTANCE = new BCPay();
    private static String nextResultForTest;

    public static BCPay getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests only: the next pay request answers this result ("SUCCESS", "CANCEL", ...) once. */
    public static synchronized void answerNextPaymentForTest(String result) {
        nextResultForTest = result;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    /**
     * The bill and its options are ignored here; the SDK sends them on to the chosen payment
     * channel.
     */
    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        answer(callback);
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        answer(callback);
    }

    public void reqPaymentAsync(PayParams payParams, BCCallback callback) {
        answer(callback);
    }

    private static void answer(final BCCallback callback) {
        final BCPayResult payResult;
        synchronized (BCPay.class) {
            if (nextResultForTest == null) {
                payResult = new BCPayResult("FAIL", 1, "PAY_SERVICE_UNAVAILABLE", "本机没有可用的支付服务", null);
            } else {
                payResult = new BCPayResult(nextResultForTest, 0, "", "", null);
                nextResultForTest = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(payResult);
            }
        });
    }
}
