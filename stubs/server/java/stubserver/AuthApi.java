package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Verify codes, register, login and passwords. Users are rows of table "users":
 * {id, mobile, pwd, username, imgUrl, balances (yuan), carry (withdrawable yuan)}; the app's uid
 * is the row's id. Passwords are compared as the app sends them (plain text).
 */
final class AuthApi {
    private static final Random RANDOM = new Random();

    private AuthApi() {
    }

    static void register(Server server) {
        server.route("app/vip/verifycode.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                String mobile = mobile(req);
                JSONObject user = byMobile(req.db(), mobile);
                if ("2".equals(req.p("codeType")) && user == null) {
                    throw new Fail("该手机号未注册");
                }
                if (!"2".equals(req.p("codeType")) && user != null) {
                    throw new Fail("该手机号已注册");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                JSONArray codes = req.db().table("verifyCodes");
                codes.remove(codeRow(codes, mobile));
                JSONObject row = new JSONObject();
                row.put("mobile", mobile);
                row.put("code", code);
                codes.add(row);
                // The code is only printed on the server's console and kept in verifyCodes;
                // nothing here sends it to the phone, so whoever tests registration or a password
                // reset reads it from the console.
                System.out.println("verify code for " + mobile + ": " + code);
                return null;
            }
        });
        server.route("app/vip/register.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                String mobile = mobile(req);
                String pwd = req.p("pwd", "");
                if (byMobile(req.db(), mobile) != null) {
                    throw new Fail("该手机号已注册");
                }
                if (pwd.isEmpty()) {
                    throw new Fail("请输入密码");
                }
                useCode(req, mobile);
                JSONObject user = new JSONObject(true);
                user.put("id", req.db().nextId());
                user.put("mobile", mobile);
                user.put("pwd", pwd);
                user.put("username", mobile);
                user.put("imgUrl", "");
                user.put("balances", 0.0);
                user.put("carry", 0.0);
                req.db().table("users").add(user);
                return AccountApi.infoData(user);
            }
        });
        server.route("app/vip/login.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = byMobile(req.db(), req.p("mobile", "").trim());
                if (user == null || !user.getString("pwd").equals(req.p("pwd"))) {
                    throw new Fail("账号或密码错误");
                }
                return AccountApi.infoData(user);
            }
        });
        server.route("app/vip/resetpwd.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                String mobile = mobile(req);
                JSONObject user = byMobile(req.db(), mobile);
                if (user == null) {
                    throw new Fail("该手机号未注册");
                }
                if (req.p("newPwd", "").isEmpty()) {
                    throw new Fail("请输入新密码");
                }
                useCode(req, mobile);
                user.put("pwd", req.p("newPwd"));
                return null;
            }
        });
        server.route("app/vip/updatepwd.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                if (!user.getString("pwd").equals(req.p("pwd"))) {
                    throw new Fail("原密码错误");
                }
                if (req.p("newPwd", "").isEmpty()) {
                    throw new Fail("请输入新密码");
                }
                user.put("pwd", req.p("newPwd"));
                return null;
            }
        });
    }

    private static String mobile(Req req) {
        String mobile = req.p("mobile", "").trim();
        if (mobile.isEmpty()) {
            throw new Fail("请输入手机号");
        }
        return mobile;
    }

    static JSONObject byMobile(Db db, String mobile) {
        for (Object row : db.table("users")) {
            if (mobile.equals(((JSONObject) row).getString("mobile"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private static JSONObject codeRow(JSONArray codes, String mobile) {
        for (Object row : codes) {
            if (mobile.equals(((JSONObject) row).getString("mobile"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** Checks the code issued to the mobile and uses it up. */
    private static void useCode(Req req, String mobile) {
        JSONArray codes = req.db().table("verifyCodes");
        JSONObject row = codeRow(codes, mobile);
        if (row == null || !row.getString("code").equals(req.p("code", "").trim())) {
            throw new Fail("验证码错误");
        }
        codes.remove(row);
    }
}
