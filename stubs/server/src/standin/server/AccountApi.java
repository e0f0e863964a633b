// Server stand-in, account area: register, login (issues the session token), user info.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.JsonObject;

public final class AccountApi implements StandInServer.Area {
    /** The app sends ZDevMD5Utils.getMD5(password): 32 lower-case hex digits; only that hash is stored. */
    private static final String MD5_HEX = "[0-9a-f]{32}";

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.on("/culture_api/regUser/regUser.htm", req -> {
            String mobile = req.get("mobileNo", null);
            String hash = req.get("password", "");
            if (mobile == null || !hash.matches(MD5_HEX)) return fail("300", "参数错误");
            if (store.find("users", "mobileNo", mobile) != null) return fail("300", "用户已注册");
            JsonObject user = new JsonObject();
            user.addProperty("regUserId", store.newId());
            user.addProperty("mobileNo", mobile);
            user.addProperty("passwordHash", hash);
            user.addProperty("accessId", req.get("accessId"));
            user.addProperty("createTime", Store.now());
            user.addProperty("loginCount", "0");
            user.addProperty("type", 1);
            store.all("users").add(user);
            return ok(shown(user));
        });
        server.on("/culture_api/regUser/login.htm", req -> {
            JsonObject user = store.find("users", "mobileNo", req.get("mobileNo", ""));
            if (user == null || !user.get("passwordHash").getAsString().equals(req.get("password"))) {
                return fail("100", "登录用户不存在或密码错误");
            }
            user.addProperty("lastLoginTime", Store.now());
            int logins = user.has("loginCount") ? Integer.parseInt(user.get("loginCount").getAsString()) : 0;
            user.addProperty("loginCount", String.valueOf(logins + 1));
            if (req.get("uniquecode") != null) user.addProperty("uniquecode", req.get("uniquecode"));
            req.replyHeader("Authorization", store.openSession(user.get("regUserId").getAsString()));
            return ok(shown(user));
        });
        server.on("/culture_api/regUser/findRegUserInfoByUserId.htm", req -> {
            JsonObject user = req.user();
            return user == null ? fail("100", "用户不存在") : ok(shown(user));
        });
    }

    /** The user as BBKLoginUser reads it: every stored field but the password hash. */
    static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("passwordHash");
        return copy;
    }
}
