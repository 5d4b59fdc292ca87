// Stand-in for the park's HTTP server: accounts, SMS codes, profile, points and check-in, chat token, app version.
package parkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;

final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static void register(ParkServer s) {
        s.route("api/Public/login", r -> {
            JSONObject u = s.find("users", "loginName", r.s("username"));
            if (u == null || !u.optString("password").equals(r.s("password")))
                return fail("operateSuccess", "用户名或密码错误");
            ParkServer.set(u, "registrationId", r.p("registrationId"));
            JSONObject user = ParkServer.pick(u, "id", "loginName", "cityId", "countyId", "buildingId", "roomId",
                    "realName", "nickName", "integral", "cellphone", "email1", "userAvatar", "communityId");
            return new JSONObject().put("operateSuccess", true).put("user", user.put("community", community(s, u)));
        });
        s.route("api/Public/logout", r -> {
            JSONObject u = s.user(r.p("userid"));
            if (u != null) u.remove("registrationId");
            return new JSONObject().put("operateSuccess", u != null);
        });
        s.route("api/Register/checkLoginName", r -> s.find("users", "loginName", r.s("loginName")) != null
                ? fail("operateSuccess", "该手机号已注册")
                : new JSONObject().put("operateSuccess", true).put("errorMessage", ""));
        s.route("api/Register/register", r -> {
            if (r.s("loginName").isEmpty() || r.s("password").isEmpty()) return fail("operateSuccess", "请输入手机号和密码");
            if (s.find("users", "loginName", r.s("loginName")) != null) return fail("operateSuccess", "该手机号已注册");
            if (!codeOk(s, r.s("loginName"), r.s("auth"))) return fail("operateSuccess", "验证码错误！");
            JSONObject u = new JSONObject();
            for (String k : new String[]{"loginName", "password", "communityId", "buildingId", "roomId", "nickName",
                    "provinceId", "cityId", "countyId"})
                u.put(k, r.s(k));
            u.put("realName", "").put("cellphone", r.s("loginName")).put("email1", "").put("email2", "")
                    .put("userAvatar", "uploads/UserAvt/default.jpg").put("integral", "0");
            s.insert("users", u);
            return new JSONObject().put("operateSuccess", true).put("errorMessage", "");
        });
        // SMS gateway: makes the code and keeps it with the text it would send.
        s.route("gen/egj_sms/", r -> {
            String code = String.valueOf(1000 + RANDOM.nextInt(9000));
            s.insert("sms", new JSONObject().put("tel", r.s("tel")).put("code", code)
                    .put("text", "【园区】您的验证码是" + code + "，请勿泄露。").put("date", ParkServer.now()));
            return new JSONObject().put("resp", new JSONObject().put("respCode", "000000"));
        });
        s.route("util/findPasswd/", r -> {
            JSONObject u = s.find("users", "loginName", r.s("loginName"));
            if (u == null || r.s("newPW").isEmpty()) return new JSONObject().put("status", false);
            if (!codeOk(s, r.s("loginName"), r.s("auth")))
                return new JSONObject().put("status", false).put("message", "验证码错误！");
            u.put("password", r.s("newPW"));
            return new JSONObject().put("status", true);
        });
        // Fields sent as null (bare names) keep their old values. A new cellphone needs the code texted to it.
        s.route("util/updateInfo", r -> {
            JSONObject u = s.user(r.p("userId"));
            if (u == null) return new JSONObject().put("status", false);
            String tel = r.p("cellphone");
            if (tel != null && !tel.equals(u.optString("cellphone")) && !codeOk(s, tel, r.s("auth")))
                return new JSONObject().put("status", false).put("message", "验证码错误！");
            String[][] fields = {{"realname", "realName"}, {"cellphone", "cellphone"}, {"email1", "email1"},
                    {"email2", "email2"}, {"nickName", "nickName"}, {"userAvatar", "userAvatar"},
                    {"communityId", "communityId"}, {"buildingId", "buildingId"}, {"roomId", "roomId"}};
            for (String[] f : fields) if (r.p(f[0]) != null) u.put(f[1], r.p(f[0]));
            return new JSONObject().put("status", true);
        });
        s.route("api/User/getUserInfo", r -> {
            JSONObject u = s.user(r.p("userId"));
            if (u == null) return new JSONObject().put("operateSuccess", false).put("userInfo", new JSONArray());
            JSONObject info = ParkServer.pick(u, "id", "loginName", "realName", "nickName", "email1", "cellphone",
                    "userAvatar", "integral", "communityId", "buildingId", "roomId");
            JSONObject province = s.byId("provinces", u.optString("provinceId"));
            JSONObject building = s.byId("buildings", u.optString("buildingId"));
            JSONObject room = s.byId("rooms", u.optString("roomId"));
            info.put("community", community(s, u))
                    .put("province", ParkServer.pick(province == null ? new JSONObject() : province, "id", "name"));
            ParkServer.set(info, "building", building == null ? null : ParkServer.pick(building, "id", "name"));
            ParkServer.set(info, "room", room == null ? null : ParkServer.pick(room, "id", "name", "uuid"));
            return new JSONObject().put("operateSuccess", true).put("userInfo", new JSONArray().put(info));
        });
        s.route("up/plate/uploadUsPhoto", s.upload(null));
        s.route("handy/integral/get/*", r -> {
            JSONObject u = s.user(r.rest);
            if (u == null) return new JSONObject().put("status", false).put("message", "用户不存在");
            return new JSONObject().put("status", new JSONObject().put("integral", u.optString("integral", "0")));
        });
        // Check-in: points once a day per user.
        s.route("handy/integral/sign/*", r -> {
            JSONObject u = s.user(r.rest);
            if (u == null) return new JSONObject().put("message", "用户不存在");
            String today = ParkServer.now().substring(0, 10);
            for (JSONObject sign : s.where("signs", "userId", r.rest))
                if (sign.optString("date").equals(today)) return new JSONObject().put("message", "今天已经签到过了");
            s.insert("signs", new JSONObject().put("userId", r.rest).put("date", today));
            return award(s, u, "1");
        });
        // Points for an action: integral/changeIntegral/<typeId>/<userId>.
        s.route("handy/integral/changeIntegral/*", r -> {
            String[] part = r.rest.split("/");
            JSONObject u = part.length < 2 ? null : s.user(part[1]);
            if (u == null || s.byId("integralTypes", part[0]) == null)
                return new JSONObject().put("status", false).put("message", "积分类型或用户不存在");
            return award(s, u, part[0]);
        });
        s.route("rongyun/token/", r -> {
            JSONObject u = s.user(r.p("userId"));
            if (u == null) return new JSONObject().put("code", 1002).put("errorMessage", "用户不存在");
            String token = "tk" + u.getString("id") + "-" + Integer.toHexString((u.getString("id") + r.s("name")).hashCode());
            u.put("token", token);
            return new JSONObject().put("code", 200).put("userId", u.getString("id")).put("token", token);
        });
        s.route("api/Public/version", r -> {
            JSONObject v = s.db.getJSONObject("version");
            return ParkServer.pick(v, "versionCode", "versionName", "apkName", "desc")
                    .put("url", s.base + "files/" + v.getString("apkName"));
        });
    }

    static JSONObject fail(String flag, String message) throws JSONException {
        return new JSONObject().put(flag, false).put("errorMessage", message);
    }

    /** Whether the code is the last one texted to the phone. */
    static boolean codeOk(ParkServer s, String tel, String code) {
        List<JSONObject> sent = s.where("sms", "tel", tel);
        return !sent.isEmpty() && sent.get(sent.size() - 1).optString("code").equals(code);
    }

    static JSONObject community(ParkServer s, JSONObject u) {
        JSONObject c = s.byId("communities", u.optString("communityId"));
        return ParkServer.pick(c == null ? new JSONObject() : c, "name", "estate");
    }

    /** Adds the points of an integral type to the user and answers {status, message, typeList:{id,name,value}}. */
    static JSONObject award(ParkServer s, JSONObject u, String typeId) throws JSONException {
        JSONObject type = s.byId("integralTypes", typeId);
        addPoints(u, ParkServer.num(type.optString("value")));
        s.insert("integralLog", new JSONObject().put("userId", u.getString("id")).put("typeId", typeId)
                .put("value", type.optString("value")).put("date", ParkServer.now()));
        return new JSONObject().put("status", true).put("message", type.optString("name") + "成功")
                .put("typeList", ParkServer.pick(type, "id", "name", "value"));
    }

    static void addPoints(JSONObject u, int n) throws JSONException {
        u.put("integral", String.valueOf(ParkServer.num(u.optString("integral", "0")) + n));
    }
}
