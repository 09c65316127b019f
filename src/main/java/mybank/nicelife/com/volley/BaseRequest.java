/*
 * Sends one Volley request with headers from Contants and a timeout, then sorts the JSON reply by
 * its integer "flag" field into the HttpInterface callbacks. Flag 1 is success and passes the
 * "data" string, 999 means a login is needed, and any other flag is a failure carrying "msg".
 * Network errors report a string resource id instead of text. The stored Context is used both for
 * toasts and for starting the Login activity.
 */
package mybank.nicelife.com.volley;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import mybank.nicelife.com.R;
import mybank.nicelife.com.user.ui.Login;
import mybank.nicelife.com.util.Contants;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {
    private static String TAG = "BaseRequest";

    RequestQueue rq;


    String url;
    private NormalPostRequest mRequest;
    Context mContext;
    HttpInterface listener;

    public BaseRequest(Context context, HttpInterface listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Each call builds a new request and replaces mRequest. islogin decides whether flag
     * 999 opens the login flow or is reported as a failure.
     */
    public void onRunHttp(int method, final String url, final Boolean islogin, final Map<String, String> params, final Map<String, Object> extra) {

        // The anonymous subclass also supplies headers; method, url and params go straight to
        // NormalPostRequest.
        mRequest = new NormalPostRequest(method,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("123", "" + response.toString());
                            // A reply like {"flag":1} with no "data" still succeeds and calls
                            // onSuccessResponse("", url, extra).
                            if (response.getInt("flag") == 1) {
                                String data = "";
                                if (response.has("data")) {
                                    data = response.getString("data");
                                }
                                listener.onSuccessResponse(data, url, extra);
                            } else if (response.getInt("flag") == 999) {
                                // 999: the request needs a logged-in user
                                if (islogin) {
                                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                                    // A listener returns true when it handles the login itself;
                                    // false makes this code open the Login activity.
                                    if (!listener.onRequestLogin(response, url, extra)) {
                                        Intent intent = new Intent(mContext, Login.class);
                                        mContext.startActivity(intent);
                                    }
                                } else {
                                    // Without islogin, 999 becomes an ordinary failure with the
                                    // server's msg, and no toast is shown.
                                    listener.onFailResponse(response.getString("msg"), url, extra);
                                }
                            } else {
                                // Any other flag, for example 0, passes msg to the listener and
                                // also shows it as a toast.
                                listener.onFailResponse(response.getString("msg"), url, extra);
                                Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply with no flag, or a failure reply with no msg, throws here
                            // and reaches no listener callback.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                // The error here is an Integer resource id rather than a String, so onFailResponse
                // must handle both types.
                listener.onFailResponse(R.string.net_error, url, extra);
            }
        }, params) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header map is rebuilt each time Volley asks, and Contants fills it using the
                // current context.
                Map<String, String> hearders = new HashMap<String, String>();
                Contants.setNetWorkHeard(hearders, mContext);
                return hearders;
            }
        };

        // The timeout comes from Contants.REQUESTTIMEOUT, while the retry count and backoff keep
        // Volley's defaults.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(Contants.REQUESTTIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the single app-wide queue, and Volley delivers its callbacks on
        // the main thread by default.
        RequestQueueMgr.getInstance().add(mRequest);
    }


}
