/*
 * Stand-in server: sign keys and the request signature, login (RSA with the stand-in's own key
 * pair), tokens and their refresh, SMS codes, passwords, the user, the drawer menu, permissions,
 * codes, the home banner and the version check.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class Auth {
    static final Random RANDOM = new Random();

    static void register(StandInServer s) {
        Data d = s.data;
        s.route("/sys/getsignkey", true, c -> {
            String key = UUID.randomUUID().toString().replace("-", "");
            d.signKeys.add(key);
            JSONObject o = new JSONObject();
            o.put("signKey", key);
            return o;
        });
        s.route("/login", true, c -> login(d, c));
        s.route("/logout", false, c -> {
            d.sessions.remove(c.headers.get("apptoken"));
            return null;
        });
        s.route("/user/refreshtoken", true, c -> refresh(d, c));
        s.route("/user/getMenuList", false, c -> d.seed.getJSONArray("menu"));
        s.route("/user/getUser", false, c -> userInfo(d, c.user));
        s.route("/user/getMenu", false, c -> {
            String p = c.user.getJSONObject("permissions").getString(c.str("id"));
            return p == null ? "" : p;
        });
        s.route("/base/getCode", false, c -> {
            JSONObject o = new JSONObject();
            o.put("code", d.serial(c.str("type")));
            return o;
        });
        s.route("/lb/list", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : d.seed.getJSONArray("banners")) {
                JSONObject b = ((JSONObject) o).clone();
                b.put("imageUrl", s.baseUrl() + b.getString("imageUrl"));
                b.put("newsUrl", s.baseUrl() + b.getString("newsUrl"));
                out.add(b);
            }
            return out;
        });
        s.route("/sys/getVersion", true, c -> {
            JSONObject v = d.seed.getJSONObject("version").clone();
            v.put("dloadUrl", s.baseUrl() + v.getString("dloadUrl"));
            return v;
        });
        // pickers shared by the modules: departments (a tree), people, places
        s.route("/office/getUserOfficeDataList", false, c -> {
            JSONArray out = new JSONArray();
            for (Object o : d.seed.getJSONArray("departments")) {
                JSONObject dep = (JSONObject) o;
                JSONObject b = new JSONObject(true);
                b.put("id", dep.get("id"));
                b.put("pId", dep.get("parentId"));
                b.put("name", dep.get("name"));
                b.put("pIds", "0".equals(dep.get("parentId")) ? "0," : "0," + dep.get("parentId") + ",");
                out.add(b);
            }
            return out;
        });
        s.route("/office/getDataOfficeUserList", false, c -> {
            JSONArray out = new JSONArray();
            for (JSONObject u : d.users) {
                // isAll false: the people of the asker's company only
                if (!Boolean.TRUE.equals(c.body.getBoolean("isAll"))
                        && !u.getString("companyId").equals(c.user.getString("companyId"))) continue;
                JSONObject p = new JSONObject(true);
                p.put("id", u.get("id"));
                p.put("name", u.get("name"));
                p.put("pys", u.get("loginName"));
                p.put("officeName", u.get("officeName"));
                p.put("type", 2); // 全部人员 (type 1 rows are letter headers in SearchDialog)
                out.add(p);
            }
            return out;
        });
        s.route("/base/getBaseAddressList", false, c -> Data.list(d.seed.getJSONArray("locations")));
        s.route("/sms/sendSMSQsafty", true, c -> {
            String mobile = c.str("mobile");
            if (mobile == null || mobile.isEmpty()) throw new ApiError("100001", "手机号不能为空");
            // type 1: a registered user resets the password; other types (3: trial) any number
            if ("1".equals(c.str("type")) && d.user("mobile", mobile) == null) {
                throw new ApiError("100002", "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            d.smsCodes.put(mobile, code);
            System.out.println("[stand-in server] SMS code for " + mobile + ": " + code);
            return null;
        });
        s.route("/sms/chkSMSCode", true, c -> {
            checkCode(d, c.str("mobile"), c.str("code"));
            return null;
        });
        s.route("/anon/resetPwd", true, c -> {
            checkCode(d, c.str("mobile"), c.str("code"));
            JSONObject u = d.user("mobile", c.str("mobile"));
            if (u == null) throw new ApiError("100002", "该手机号未注册");
            u.put("password", c.str("password"));
            d.smsCodes.remove(c.str("mobile"));
            return null;
        });
        s.route("/user/modifyPwd", false, c -> {
            String password = c.str("password");
            if (password == null || password.isEmpty()) throw new ApiError("100001", "密码不能为空");
            c.user.put("password", password);
            return null;
        });
        s.route("/user/saveGuestInfo", true, c -> {
            if (c.str("mobile") == null) throw new ApiError("100001", "手机号不能为空");
            return d.save("guests", c.body);
        });
    }

    static void checkCode(Data d, String mobile, String code) {
        String sent = mobile == null ? null : d.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new ApiError("100003", "验证码错误");
    }

    /** The headers BaseModel adds once it has a sign key; a request without them is let through only on open routes. */
    static void checkSignature(StandInServer s, Call c) {
        String signKey = c.headers.get("signkey");
        if (signKey == null) return;
        String expected = "qsafety:" + StandInServer.md5("POST" + c.headers.get("date") + signKey
                + StandInServer.md5("YOUR_APP_SECRET"));
        if (!s.data.signKeys.contains(signKey) || !expected.equals(c.headers.get("authorization"))
                || !StandInServer.md5("Android" + signKey).equals(c.headers.get("clienttype"))) {
            throw new ApiError("100098", "签名校验失败");
        }
    }

    static void checkToken(StandInServer s, Call c) {
        JSONObject session = s.data.sessions.get(String.valueOf(c.headers.get("apptoken")));
        if (session == null || !session.getString("userId").equals(c.headers.get("uid"))
                || session.getLongValue("expires") < System.currentTimeMillis()) {
            throw new ApiError(StandInServer.TOKEN_EXPIRED, "登录已过期");
        }
        c.user = s.data.user("id", session.getString("userId"));
    }

    static Object login(Data d, Call c) throws Exception {
        if (c.headers.get("signkey") == null) throw new ApiError("100098", "签名校验失败");
        String name = decrypt(c.str("loginName"));
        String password = decrypt(c.str("password"));
        JSONObject u = d.user("loginName", name);
        if (u == null || !u.getString("password").equals(password)) {
            throw new ApiError("100004", "用户名或密码错误");
        }
        JSONObject session = newSession(d, u.getString("id"));
        session.put("key", decrypt(c.str("key")));
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "loginName", "name", "userType", "officeId"}) o.put(k, u.get(k));
        o.put("token", session.getString("token"));
        o.put("refreshToken", session.getString("refreshToken"));
        o.put("key", session.getString("key"));
        return o;
    }

    static JSONObject newSession(Data d, String userId) {
        JSONObject session = new JSONObject();
        session.put("userId", userId);
        session.put("token", UUID.randomUUID().toString());
        session.put("refreshToken", UUID.randomUUID().toString());
        session.put("expires", System.currentTimeMillis() + d.tokenSeconds * 1000);
        session.put("refreshExpires", System.currentTimeMillis() + d.refreshSeconds * 1000);
        d.sessions.put(session.getString("token"), session);
        return session;
    }

    /** The app sends md5("refreshToken:" + its refresh token + "userId:" + its user id). */
    static Object refresh(Data d, Call c) {
        String uid = c.headers.get("uid");
        for (JSONObject old : d.sessions.values()) {
            String hash = StandInServer.md5("refreshToken:" + old.getString("refreshToken") + "userId:" + uid);
            if (old.getString("userId").equals(uid) && hash.equals(c.str("refreshToken"))) {
                d.sessions.remove(old.getString("token"));
                if (old.getLongValue("refreshExpires") < System.currentTimeMillis()) break;
                JSONObject session = newSession(d, uid);
                session.put("key", old.get("key"));
                JSONObject o = new JSONObject(true);
                o.put("token", session.getString("token"));
                o.put("refreshToken", session.getString("refreshToken"));
                o.put("expiresIn", d.tokenSeconds);
                return o;
            }
        }
        throw new ApiError(StandInServer.TOKEN_EXPIRED, "登录已过期，请重新登录");
    }

    static JSONObject userInfo(Data d, JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "no", "officeId", "officeName", "phone", "loginName",
                "userType", "mobile", "email", "companyId", "companyName", "photo"}) {
            o.put(k, u.get(k));
        }
        return o;
    }

    static String decrypt(String base64) throws Exception {
        if (base64 == null) throw new ApiError("100001", "参数错误");
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                Base64.getDecoder().decode(Data.resource("login_private_key.txt").trim())));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), "UTF-8");
    }
}
