/*
 * Lazily keeps one app-wide Volley RequestQueue. The first getInstance call builds it from
 * AppEngine's application context, and add forwards requests to it.
 */
package mybank.nicelife.com.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import mybank.nicelife.com.base.AppEngine;

public class RequestQueueMgr {

    private static RequestQueue mQueue;    //请求队列
    private static RequestQueueMgr mInstance;    //单例对象
    private static Context mContext;

    //单例模式
    public static RequestQueueMgr getInstance(){
        // The queue and context are static and are set only here, so getInstance must be called
        // before add.
        if(mInstance == null){
            mInstance = new RequestQueueMgr();
            mContext = AppEngine.getInstance().getApplicationContext();
            mQueue = Volley.newRequestQueue(mContext);
        }
        return mInstance;
    }

    public <T> void add(Request<T> request){
        mQueue.add(request);
    }
}
