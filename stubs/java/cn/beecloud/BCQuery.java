/*
 * Stand-in for the BeeCloud SDK's BCQuery (cn.beecloud), which no registry serves. Written from the
 * app's calls only. Billing is not rebuilt and no bill is ever paid here, so every query answers
 * on the main thread that no such bill was found (result code 1).
 */
package cn.beecloud;

import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCQueryBillResult;

public class BCQuery {

    private static final BCQuery INSTANCE = new BCQuery();

    public static BCQuery getInstance() {
        return INSTANCE;
    }

    /**
     * The id only goes into the detail text; the SDK looks the bill up on its server.
     */
    public void queryBillByIDAsync(final String id, final BCCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCQueryBillResult(1, "没有找到该订单", "没有已支付的订单: " + id, null));
            }
        });
    }
}
