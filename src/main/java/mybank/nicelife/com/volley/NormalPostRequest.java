/*
 * A Volley request that keeps the success listener and a parameter map. Volley calls getParams
 * while it builds the body, parseNetworkResponse on a worker thread to turn the reply bytes into a
 * JSONObject, and deliverResponse with that object on the main thread. Failures go to the error
 * listener handed to the superclass instead.
 */
package mybank.nicelife.com.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends params as a form body (none when params is null or the method is GET) and parses the
 * reply as a JSONObject.
 */
public class NormalPostRequest extends Request<JSONObject> {

    private Map<String, String> mMap;
    private Response.Listener<JSONObject> mListener;

    public NormalPostRequest(int method, String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> map) {
        super(method, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    /** A null value (e.g. the uid of nobody logged in) is sent empty; Volley can't encode null. */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // When no value is null, the caller's own map is sent as it is.
        if (mMap == null || !mMap.containsValue(null)) {
            return mMap;
        }
        // The copy leaves the caller's map untouched: {uid=null, page=1} is sent as {uid=,
        // page=1}.
        Map<String, String> params = new HashMap<String, String>(mMap);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                e.setValue("");
            }
        }
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and is utf-8 when the header names
            // none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // The cache headers of the reply decide whether Volley may keep it and reuse it.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley passes to the error listener instead
            // of calling deliverResponse.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
