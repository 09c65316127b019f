/*
 * Callbacks that BaseRequest uses to report success, failure, or a required login, each with url
 * and extra.
 */
package mybank.nicelife.com.volley;

import java.util.Map;

public interface HttpInterface {


    void onSuccessResponse(Object response, String url, Map<String, Object> extra);

    void onFailResponse(Object error, String url, Map<String, Object> extra);

    boolean onRequestLogin(Object response, String url, Map<String, Object> extra);

}
