// Server stand-in, account area: register, login (issues the session token), passwords, profile, avatar, log out, house binding.
package standin.server;

import static standin.server.StandInServer.MOBILE;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import javax.imageio.ImageIO;

public final class AccountApi implements StandInServer.Area {
    /** The app sends ZDevMD5Utils.getMD5(password): 32 lower-case hex digits; only that hash is stored. */
    private static final String MD5_HEX = "[0-9a-f]{32}";
    private static final String[] USER_TYPES = {"业主", "运营商", "租户"};
    private static final String[] PROFILE_FIELDS = {"mobileNo", "nickName", "sex", "birthday", "email", "cityName"};
    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        store.load("/seed-account.json");
        server.on("/culture_api/regUser/createRegCode.htm", req -> {
            String mobile = req.get("mobileNo", "");
            if (!mobile.matches(MOBILE)) return fail("300", "手机号不合法");
            if (store.find("users", "mobileNo", mobile) != null) return fail("300", "用户已注册");
            store.all("regCodes").removeAll(store.where("regCodes", "mobileNo", mobile));
            JsonObject code = new JsonObject();
            code.addProperty("mobileNo", mobile);
            code.addProperty("code", String.valueOf(1000 + random.nextInt(9000)));
            code.addProperty("createTime", Store.now());
            store.all("regCodes").add(code);
            // In this stub the code is only printed to standard output and no text message is
            // sent, so it must be read from the log.
            System.out.println("SMS to " + mobile + ": " + code.get("code").getAsString());
            return ok(null);
        });
        server.on("/culture_api/regUser/regUser.htm", req -> {
            String mobile = req.get("mobileNo", "");
            String hash = req.get("password", "");
            if (!mobile.matches(MOBILE) || !hash.matches(MD5_HEX)) return fail("300", "参数错误");
            if (store.find("users", "mobileNo", mobile) != null) return fail("300", "用户已注册");
            // RegisterActivity sends the code from createRegCode; RegisterActivity1's phone was verified by the SMS service
            String code = req.get("validateCode");
            JsonObject sent = store.find("regCodes", "mobileNo", mobile);
            if (code != null && (sent == null || !sent.get("code").getAsString().equals(code))) return fail("300", "验证码错误");
            if (sent != null) store.all("regCodes").remove(sent);
            JsonObject user = new JsonObject();
            user.addProperty("regUserId", store.newId());
            user.addProperty("mobileNo", mobile);
            user.addProperty("passwordHash", hash);
            user.addProperty("accessId", req.get("accessId"));
            user.addProperty("createTime", Store.now());
            user.addProperty("loginCount", "0");
            user.addProperty("type", 0);
            user.add("rhUserHouseList", new JsonArray());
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
            user.addProperty("signStatus", "1");
            if (req.get("uniquecode") != null) user.addProperty("uniquecode", req.get("uniquecode"));
            req.replyHeader("Authorization", store.openSession(user.get("regUserId").getAsString()));
            return ok(shown(user));
        });
        server.on("/culture_api/regUser/changeSigniStatus.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            user.addProperty("signStatus", "0");
            return ok(null);
        });
        server.on("/culture_api/regUser/findPassword.htm", req -> {
            JsonObject user = store.find("users", "mobileNo", req.get("mobileNo", ""));
            if (user == null) return fail("300", "手机号不存在");
            return setPassword(user, req.get("password", ""));
        });
        server.on("/culture_api/regUser/modiUserPassword.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            if (!user.get("passwordHash").getAsString().equals(req.get("oldPassword"))) return fail("300", "原密码错误");
            return setPassword(user, req.get("newPassword", ""));
        });
        server.on("/culture_api/regUser/findRegUserInfoByUserId.htm", req -> {
            JsonObject user = req.user();
            return user == null ? fail("100", "用户不存在") : ok(shown(user));
        });
        server.on("/culture_api/regUser/modiAllUserInfo.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            JsonObject changes = new JsonObject();
            for (String field : PROFILE_FIELDS) {
                String value = req.get(field, null);
                if (value != null) changes.addProperty(field, value.trim());
            }
            if (changes.size() == 0) return fail("300", "参数错误");
            String refused = refusal(store, user, changes);
            if (refused != null) return fail("300", refused);
            changes.entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
            return ok(null);
        });
        server.on("/culture_api/regUser/changeUserPhoto.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            List<Request.Upload> files = req.files.get("file");
            if (files == null || !isImage(files.get(0).bytes)) return fail("300", "请上传图片");
            String name = files.get(0).fileName;
            // In this stub only the address is kept: the uploaded bytes are checked to be a
            // picture and then dropped.
            String url = server.baseUrl() + "/upload/avatar/" + store.newId() + name.substring(Math.max(0, name.lastIndexOf('.')));
            user.addProperty("photoFull", url);
            return ok(url);
        });
        server.on("/culture_api/params/findAllCity.htm", req -> ok(store.all("houseCities")));
        server.on("/culture_api/params/findBuildingListByCity.htm", req -> {
            JsonArray cells = new JsonArray();
            for (JsonObject cell : store.where("cells", "cityId", req.get("cityId", ""))) {
                if (!cell.get("accessId").getAsString().equals(req.get("accessId"))) continue;
                JsonObject row = cell.deepCopy();
                JsonArray buildings = new JsonArray();
                for (JsonObject building : store.where("houseBuildings", "cellId", cell.get("cellId").getAsString())) {
                    JsonObject b = building.deepCopy();
                    b.add("subList", units(store, building));
                    buildings.add(b);
                }
                row.add("subList", buildings);
                cells.add(row);
            }
            return ok(cells);
        });
        server.on("/culture_api/params/findHouseListByCity.htm", req -> {
            JsonObject building = store.find("houseBuildings", "buildingId", req.get("buildingId", ""));
            return building == null ? fail("300", "楼栋不存在") : ok(units(store, building));
        });
        server.on("/culture_api/regUser/bindOtherHouseForApp.htm", req -> {
            JsonObject user = req.user();
            JsonObject house = store.find("houses", "numberId", req.get("numberId", ""));
            String type = req.get("userTypeId", "");
            if (user == null) return fail("100", "用户不存在");
            if (house == null || !type.matches("[0-2]")) return fail("300", "参数错误");
            JsonArray bound = user.getAsJsonArray("rhUserHouseList");
            for (int i = 0; i < bound.size(); i++) {
                if (bound.get(i).getAsJsonObject().get("numberId").getAsString().equals(house.get("numberId").getAsString())) {
                    return fail("300", "该房屋已绑定");
                }
            }
            JsonObject unit = store.find("houseUnits", "unitId", house.get("unitId").getAsString());
            JsonObject building = store.find("houseBuildings", "buildingId", unit.get("buildingId").getAsString());
            JsonObject cell = store.find("cells", "cellId", building.get("cellId").getAsString());
            JsonObject row = new JsonObject();
            row.add("numberId", house.get("numberId"));
            row.add("numberName", house.get("numberName"));
            row.add("unitName", unit.get("unitName"));
            row.add("buildingId", building.get("buildingId"));
            row.add("buildingName", building.get("buildingName"));
            row.add("cellId", cell.get("cellId"));
            row.add("cellName", cell.get("cellName"));
            row.add("regUserId", user.get("regUserId"));
            row.add("phone", user.get("mobileNo"));
            row.addProperty("userTypeId", type);
            row.addProperty("userTypeName", USER_TYPES[Integer.parseInt(type)]);
            row.addProperty("userStateId", 2);
            row.addProperty("userStateName", "等待小区确认");
            bound.add(row);
            return ok(null);
        });
        server.on("/culture_api/regUser/modiUserNameAndLastCardNum.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            String name = req.get("userName", "").trim();
            String card = req.get("cardNumber", "");
            if (name.isEmpty()) return fail("300", "姓名不能为空");
            if (!card.matches("\\d{3}[\\dXx]")) return fail("300", "身份证后四位不正确");
            user.addProperty("regUserName", name);
            user.addProperty("idCardLast4", card.toUpperCase());
            return ok(null);
        });
    }

    /** The user as BBKLoginUser reads it: every stored field but the password hash. */
    static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("passwordHash");
        return copy;
    }

    private static String setPassword(JsonObject user, String hash) {
        if (!hash.matches(MD5_HEX)) return fail("300", "参数错误");
        user.addProperty("passwordHash", hash);
        return ok(null);
    }

    /** Why a profile change is refused, or null. */
    private static String refusal(Store store, JsonObject user, JsonObject changes) {
        for (String field : changes.keySet()) {
            String value = changes.get(field).getAsString();
            if (value.isEmpty()) return "内容不能为空";
            if (field.equals("mobileNo")) {
                if (!value.matches(MOBILE)) return "手机号不合法";
                JsonObject owner = store.find("users", "mobileNo", value);
                if (owner != null && owner != user) return "手机号已被注册";
            }
            if (field.equals("email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "邮箱格式不正确";
            if (field.equals("birthday") && !value.matches("\\d{4}-\\d{2}-\\d{2}")) return "日期格式不正确";
        }
        return null;
    }

    private static boolean isImage(byte[] bytes) {
        try {
            return bytes.length > 0 && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** A building's units (BBKRegisterUnitTotal.Data rows), each with its house numbers. */
    private static JsonArray units(Store store, JsonObject building) {
        JsonArray units = new JsonArray();
        for (JsonObject unit : store.where("houseUnits", "buildingId", building.get("buildingId").getAsString())) {
            JsonObject u = unit.deepCopy();
            JsonArray houses = new JsonArray();
            store.where("houses", "unitId", unit.get("unitId").getAsString()).forEach(houses::add);
            u.add("subList", houses);
            units.add(u);
        }
        return units;
    }
}
