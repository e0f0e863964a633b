// Server stand-in, discover area: news and service lists, community activities (list, detail, sign-up, publish with pictures), the forum.
package standin.server;

import static standin.server.StandInServer.MOBILE;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class DiscoverApi implements StandInServer.Area {

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        store.load("/seed-discover.json");
        server.on("/culture_api/news/findNewsInfoByPageApp.htm", req ->
                ok(page(inCell(store.where("news", "typeId", req.get("typeId", "")), req), req)));
        // typeId 0: every kind of service; the reply's data is the page's rows
        server.on("/culture_api/serviceInfo/findServiceInfoByPageApp.htm", req ->
                ok(page(inCell(store.all("serviceInfos"), req), req).get("resultsList")));

        server.on("/culture_api/activityInfo/findCellActivityByPageApp.htm", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject act : inCell(store.all("activities"), req)) rows.add(shownActivity(store, act, req.get("regUserId")));
            return ok(page(rows, req));
        });
        server.on("/culture_api/activityInfo/findActivityInfoById.htm", req -> {
            JsonObject act = store.find("activities", "activityId", req.get("activityId", ""));
            return act == null ? fail("300", "活动不存在") : ok(shownActivity(store, act, null));
        });
        server.on("/culture_api/activityInfo/findCellActivityUserByPage.htm", req -> {
            if (store.find("activities", "activityId", req.get("activityId", "")) == null) return fail("300", "活动不存在");
            JsonArray users = new JsonArray();
            for (JsonObject sign : store.where("activitySigns", "activityId", req.get("activityId"))) {
                JsonObject user = store.find("users", "regUserId", sign.get("regUserId").getAsString());
                if (user == null) continue;
                JsonObject shown = AccountApi.shown(user);
                shown.add("createTime", sign.get("createTime"));
                users.add(shown);
            }
            return ok(users);
        });
        // one path both signs up and cancels: "state:2" signed up, "state:1" cancelled
        server.on("/culture_api/activityInfo/addCancelInActivity.htm", req -> {
            JsonObject user = req.user();
            JsonObject act = store.find("activities", "activityId", req.get("activityId", ""));
            if (user == null) return fail("100", "用户不存在");
            if (act == null) return fail("300", "活动不存在");
            JsonObject mine = signOf(store, act, user.get("regUserId").getAsString());
            if (mine != null) {
                store.all("activitySigns").remove(mine);
                return ok("state:1");
            }
            if (store.where("activitySigns", "activityId", req.get("activityId")).size() >= act.get("maxCount").getAsInt()) {
                return fail("300", "报名人数已满");
            }
            JsonObject sign = new JsonObject();
            sign.add("activityId", act.get("activityId"));
            sign.add("regUserId", user.get("regUserId"));
            sign.addProperty("createTime", Store.now());
            store.all("activitySigns").add(sign);
            return ok("state:2");
        });
        server.on("/culture_api/activityInfo/uploadImg.htm", req -> {
            List<Request.Upload> files = req.files.get("file");
            if (files == null) return fail("400", "请选择图片");
            JsonArray stored = new JsonArray();
            for (Request.Upload file : files) {
                JsonObject img = new JsonObject();
                img.addProperty("realName", file.fileName);
                img.addProperty("size", String.valueOf(file.bytes.length));
                img.addProperty("storeName", server.baseUrl() + storePath("activity", store, file));
                store.all("uploads").add(img);
                stored.add(img);
            }
            return ok(stored);
        });
        server.on("/culture_api/activityInfo/addActivity.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            String problem = activityProblem(req);
            if (problem != null) return fail("300", problem);
            JsonObject act = new JsonObject();
            act.addProperty("activityId", store.newId());
            for (String field : new String[]{"activityName", "introduction", "content", "starttime", "endtime", "address", "contacts", "phone"}) {
                act.addProperty(field, req.get(field, ""));
            }
            act.addProperty("minCount", Integer.parseInt(req.get("minCount")));
            act.addProperty("maxCount", Integer.parseInt(req.get("maxCount")));
            putCell(store, act, user);
            act.addProperty("accessId", req.get("accessId"));
            act.add("userId", user.get("regUserId"));
            act.addProperty("createTime", Store.now());
            act.addProperty("state", 1);
            store.all("activities").add(0, act);
            return ok(act.get("activityId").getAsString());
        });

        server.on("/culture_api/topic/findTopicInfoByPageForApp.htm", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject topic : store.where("topics", "stateId", req.get("stateId"))) rows.add(shownTopic(server, topic, req.get("userId")));
            return ok(page(rows, req));
        });
        server.on("/culture_api/topic/addTopicHeart.htm", req -> heart(store, req, true));
        server.on("/culture_api/topic/delTopicHeart.htm", req -> heart(store, req, false));
        server.on("/culture_api/topic/delTopicInfo.htm", req -> {
            JsonObject topic = store.find("topics", "topicId", req.get("topicId", ""));
            if (topic == null) return fail("300", "帖子不存在");
            store.all("topics").remove(topic);
            store.all("topicHearts").removeAll(store.where("topicHearts", "topicId", req.get("topicId")));
            return ok(null);
        });
        server.on("/culture_api/topic/addTopicInfo.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            if (req.get("content", "").trim().isEmpty()) return fail("300", "帖子内容不能为空");
            JsonObject topic = new JsonObject();
            String id = store.newId();
            topic.addProperty("topicId", id);
            for (String field : new String[]{"regUserId", "nickName", "regUserName", "photoFull"}) topic.add(field, user.get(field));
            putCell(store, topic, user);
            topic.addProperty("content", req.get("content"));
            topic.addProperty("starttime", Store.now());
            topic.addProperty("starttimeStamp", String.valueOf(System.currentTimeMillis()));
            topic.addProperty("stateId", "0");
            topic.addProperty("stateName", "正常");
            JsonArray imgs = new JsonArray();
            for (Request.Upload file : req.files.getOrDefault("file", new ArrayList<>())) {
                JsonObject img = new JsonObject();
                img.addProperty("imgId", store.newId());
                img.addProperty("imgUrl", storePath("topic", store, file));
                img.addProperty("topicId", id);
                imgs.add(img);
            }
            topic.add("imgList", imgs);
            topic.add("replyList", new JsonArray());
            store.all("topics").add(0, topic);
            return ok(id);
        });
    }

    /** The rows of the asked cell (all rows when no cellId is sent). */
    private static List<JsonObject> inCell(List<JsonObject> rows, Request req) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) if (req.get("cellId") == null || req.get("cellId").equals(row.get("cellId").getAsString())) kept.add(row);
        return kept;
    }

    private static void putCell(Store store, JsonObject row, JsonObject user) {
        JsonElement cellId = user.get("cellId");
        JsonObject cell = cellId == null ? null : store.find("cells", "cellId", cellId.getAsString());
        row.add("cellId", cellId);
        if (cell != null) row.add("cellName", cell.get("cellName"));
    }

    /** A path for an uploaded picture (the stand-in keeps no picture files). */
    private static String storePath(String kind, Store store, Request.Upload file) {
        int dot = file.fileName.lastIndexOf('.');
        return "/upload/" + kind + "/" + store.newId() + (dot < 0 ? ".jpg" : file.fileName.substring(dot));
    }

    private static JsonObject signOf(Store store, JsonObject act, String userId) {
        for (JsonObject sign : store.where("activitySigns", "activityId", act.get("activityId").getAsString())) {
            if (sign.get("regUserId").getAsString().equals(userId)) return sign;
        }
        return null;
    }

    /** The activity as ActData reads it: with its sign-up count and, for a named user, whether they joined. */
    private static JsonObject shownActivity(Store store, JsonObject act, String userId) {
        JsonObject shown = act.deepCopy();
        shown.addProperty("userCount", store.where("activitySigns", "activityId", act.get("activityId").getAsString()).size());
        shown.addProperty("isJoin", userId != null && signOf(store, act, userId) != null ? 1 : 0);
        return shown;
    }

    /** The first rule of ActPublicActivity's form that the request breaks, or null. */
    private static String activityProblem(Request req) {
        if (req.get("activityName", "").trim().isEmpty()) return "标题不能为空";
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        try {
            if (day.parse(req.get("endtime", "")).before(day.parse(req.get("starttime", "")))) return "结束时间不能早于开始时间";
        } catch (ParseException e) {
            return "报名时间格式错误";
        }
        if (!req.get("phone", "").matches(MOBILE)) return "手机号不合法";
        if (req.get("contacts", "").trim().isEmpty()) return "请输入联系人";
        int min = Integer.parseInt(req.get("minCount", "0"));
        if (min < 0 || Integer.parseInt(req.get("maxCount", "0")) < min) return "最高报名人数不得低于最低报名人数";
        return req.get("content", "").isEmpty() ? "输入活动内容" : null;
    }

    /** The topic as BBKFriends reads it: counts, the caller's like ("1"/"0"), full picture addresses. */
    private static JsonObject shownTopic(StandInServer server, JsonObject topic, String userId) {
        JsonObject shown = topic.deepCopy();
        List<JsonObject> hearts = server.store().where("topicHearts", "topicId", topic.get("topicId").getAsString());
        shown.addProperty("heartCount", String.valueOf(hearts.size()));
        shown.addProperty("isHeart", "0");
        for (JsonObject h : hearts) if (h.get("userId").getAsString().equals(userId)) shown.addProperty("isHeart", "1");
        shown.addProperty("replyCount", String.valueOf(topic.getAsJsonArray("replyList").size()));
        for (JsonElement img : shown.getAsJsonArray("imgList")) {
            ((JsonObject) img).addProperty("imgUrlFull", server.baseUrl() + ((JsonObject) img).get("imgUrl").getAsString());
        }
        return shown;
    }

    private static String heart(Store store, Request req, boolean add) {
        JsonObject user = req.user();
        if (user == null) return fail("100", "用户不存在");
        if (store.find("topics", "topicId", req.get("topicId", "")) == null) return fail("300", "帖子不存在");
        JsonObject mine = null;
        for (JsonObject h : store.where("topicHearts", "topicId", req.get("topicId"))) {
            if (h.get("userId").equals(user.get("regUserId"))) mine = h;
        }
        if (add == (mine != null)) return fail("300", add ? "已点赞" : "尚未点赞");
        if (add) {
            JsonObject h = new JsonObject();
            h.addProperty("topicId", req.get("topicId"));
            h.add("userId", user.get("regUserId"));
            store.all("topicHearts").add(h);
        } else {
            store.all("topicHearts").remove(mine);
        }
        return ok(null);
    }
}
