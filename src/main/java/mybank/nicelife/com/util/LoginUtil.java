/*
 * Keeps the logged-in user as one fastjson string under a single key: login writes it, getUserInfo
 * parses it back, clearLoginInfo blanks it, and a user counts as logged in exactly while that
 * string is non-empty.
 */
package mybank.nicelife.com.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import mybank.nicelife.com.user.data.UserInfoBean;

/**
 * Keeps the logged-in user in the app's preferences "mybankshare".
 */
public class LoginUtil {

    private static final String SHARE_NAME = "mybankshare";
    private static final String KEY_USER_INFO = "user_info";

    public static boolean isCheckLogining(Context context) {
        // Checks the raw string without parsing it, so any stored text counts as a login.
        return !StringUtils.isEmpty(new SharedPreferencesUtils(context, SHARE_NAME).getString(KEY_USER_INFO, ""));
    }

    /**
     * The logged-in user, or an empty UserInfoBean when nobody is logged in.
     */
    public static UserInfoBean getUserInfo(Context context) {
        String json = new SharedPreferencesUtils(context, SHARE_NAME).getString(KEY_USER_INFO, "");
        if (StringUtils.isEmpty(json)) {
            // Returns a fresh bean instead of null, so callers can read its fields without a null
            // check.
            return new UserInfoBean();
        }
        return JSON.parseObject(json, UserInfoBean.class);
    }

    public static void login(Context context, UserInfoBean userInfoBean) {
        new SharedPreferencesUtils(context, SHARE_NAME).commitString(KEY_USER_INFO, JSON.toJSONString(userInfoBean));
    }

    public static void clearLoginInfo(Context context) {
        // Writing an empty string works as a logout, because both readers treat empty as nobody
        // logged in.
        new SharedPreferencesUtils(context, SHARE_NAME).commitString(KEY_USER_INFO, "");
    }
}
