/*
 * Holds the endpoint strings, each built once at class load by appending a path to BASEURL, along
 * with the request timeout, two mutable shared fields and the header helper. Because the endpoints
 * are static final values joined during class initialisation, the system property must be set
 * before Contants is first used; changing it later has no effect. Callers match reply urls against
 * these constants with contains, so no constant should appear inside another.
 */
package mybank.nicelife.com.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

/**
 * The server's addresses and the app's shared settings. BASEURL comes from the setting
 * "nicelife.server" (a system property), which points at the server on this machine.
 */
public class Contants {

    /**
     * The default already ends in a slash, which is why each path below starts without one, so a
     * property value must end the same way.
     */
    public static final String BASEURL = System.getProperty("nicelife.server", "http://127.0.0.1:8089/");

    /** Upload of a news photo (multipart part "files"). */
    public static final String URLUPLOAD = BASEURL + "app/upload..htm";

    /**
     * Every endpoint below uses the same .htm suffix under app/ and is grouped by area: version,
     * ads, home, account, categories, suppliers, collections, goods, comments, news, addresses,
     * take-out, orders and call-flow.
     */
    public static final String CHECKVERSION = BASEURL + "app/version/check.htm";
    public static final String GETADURL = BASEURL + "app/ad/list.htm";
    public static final String URLHOME = BASEURL + "app/home/index.htm";
    public static final String URLGETVERIFYCODE = BASEURL + "app/vip/verifycode.htm";
    public static final String URLREGISTER = BASEURL + "app/vip/register.htm";
    public static final String URLLOGIN = BASEURL + "app/vip/login.htm";
    public static final String URLRESETPWD = BASEURL + "app/vip/resetpwd.htm";
    public static final String UPDATEPWD = BASEURL + "app/vip/updatepwd.htm";
    public static final String URLVIPINFO = BASEURL + "app/vip/info.htm";
    public static final String URLUPDATENICKNAME = BASEURL + "app/vip/updatenickname.htm";
    public static final String URLADDFEEDBACK = BASEURL + "app/vip/feedback.htm";
    public static final String URLRECHARGE = BASEURL + "app/vip/withdraw.htm";
    public static final String URLCANCELWITHDRAW = BASEURL + "app/vip/cancelwithdraw.htm";
    public static final String URLORDERRETURN = BASEURL + "app/vip/withdrawrecord.htm";
    public static final String URLORDERRECHARGE = BASEURL + "app/vip/rechargerecord.htm";
    public static final String URLADDRECHARGE = BASEURL + "app/vip/addrecharge.htm";
    public static final String URLLISTCATEGORY = BASEURL + "app/category/list.htm";
    public static final String URLLISTCARRY = BASEURL + "app/category/takeout.htm";
    public static final String URLPAGESUPP = BASEURL + "app/supp/page.htm";
    public static final String URLSUPPINFO = BASEURL + "app/supp/info.htm";
    public static final String URLADDCOLLECT = BASEURL + "app/collect/add.htm";
    public static final String URLDELCOLLECT = BASEURL + "app/collect/del.htm";
    public static final String URLPAGECOLLECT = BASEURL + "app/collect/page.htm";
    public static final String URLADDGOODLOVE = BASEURL + "app/goods/love.htm";
    public static final String URLCOMMENT = BASEURL + "app/comment/page.htm";
    public static final String URADDCOMMENT = BASEURL + "app/comment/add.htm";
    public static final String URLNEWSTYPE = BASEURL + "app/news/types.htm";
    public static final String URLNEWS = BASEURL + "app/news/page.htm";
    public static final String URLSENDNEWS = BASEURL + "app/news/send.htm";
    public static final String URLADDRESS = BASEURL + "app/address/page.htm";
    public static final String URLADDADDRESS = BASEURL + "app/address/add.htm";
    public static final String URLSETDEFAULTADDRESS = BASEURL + "app/address/setdefault.htm";
    public static final String URLDELETEADDRESS = BASEURL + "app/address/delete.htm";
    public static final String URLSENDTIME = BASEURL + "app/takeout/sendtime.htm";
    public static final String URLCOMMITORDER = BASEURL + "app/takeout/commit.htm";
    public static final String URLUPDATEOUTORDERSTATUS = BASEURL + "app/takeout/status.htm";
    public static final String URLADDORDER = BASEURL + "app/order/add.htm";
    public static final String URLBUYNOWMYBANK = BASEURL + "app/order/paybalance.htm";
    public static final String URLFINDBYID = BASEURL + "app/order/find.htm";
    public static final String URLORDERRECORD = BASEURL + "app/order/page.htm";
    public static final String URLSHAREORDERSUCCESS = BASEURL + "app/order/share.htm";
    public static final String URLPACKAGEOFCALLFLOW = BASEURL + "app/callflow/packages.htm";
    public static final String URLFLOWRECHARGE = BASEURL + "app/callflow/recharge.htm";
    public static final String URLHISOFCALLFLOW = BASEURL + "app/callflow/history.htm";

    /** Volley's initial timeout, in ms. */
    public static final int REQUESTTIMEOUT = 15000;

    /** Whether paying through a bank card (UnionPay) is offered. */
    public static boolean ISADDBANK = false;

    /** The photo picked for a news post, scaled down, until it is uploaded. */
    public static Bitmap sendNewsBit;

    /** Headers sent with every request. */
    public static void setNetWorkHeard(Map<String, String> headers, Context context) {
        // put replaces any earlier value, so headers already set under these keys are overwritten.
        headers.put("Accept", "application/json");
        // getUserInfo is called twice here, and a null uid is sent as an empty string, so the uid
        // header is always present.
        headers.put("uid", LoginUtil.getUserInfo(context).getUid() == null ? "" : LoginUtil.getUserInfo(context).getUid());
    }
}
