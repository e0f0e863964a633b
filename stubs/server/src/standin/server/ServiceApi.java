// Server stand-in, property service area: complaints (types, filing with photos, my complaints), repairs, feedback.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;

public final class ServiceApi implements StandInServer.Area {
    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        store.load("/seed-service.json");
        server.on("/culture_api/suit/findAllSuitType.htm", req -> ok(store.all("suitTypes")));
        server.on("/culture_api/suit/addSuitWork.htm", req -> {
            JsonObject user = req.user();
            JsonObject type = store.find("suitTypes", "suitTypeId", req.get("suitTypeId", ""));
            if (user == null) return fail("100", "用户不存在");
            if (type == null) return fail("300", "投诉类型不存在");
            if (req.get("suitContent", "").trim().isEmpty()) return fail("300", "投诉问题描述不能为空");
            JsonObject work = work(store, user, req);
            work.addProperty("suitWorkId", store.newId());
            work.add("typeId", type.get("suitTypeId"));
            work.add("suitTypeName", type.get("suitTypeName"));
            work.addProperty("suitContent", req.get("suitContent"));
            work.addProperty("suitStateId", "1");
            work.addProperty("suitStateName", "待处理");
            store.all("suitWorks").add(0, work);
            return ok(work.get("suitWorkId").getAsString());
        });
        server.on("/culture_api/suit/findSuitWorkByPage.htm", req -> {
            JsonObject user = req.user();
            return user == null ? fail("100", "用户不存在")
                    : ok(page(store.where("suitWorks", "regUserId", user.get("regUserId").getAsString()), req));
        });
        server.on("/culture_api/repair/findAllRepairType.htm", req -> ok(store.all("repairTypes")));
        server.on("/culture_api/repair/addRepairWork.htm", req -> {
            JsonObject user = req.user();
            JsonObject type = store.find("repairTypes", "typeId", req.get("repairTypeId", ""));
            if (user == null) return fail("100", "用户不存在");
            if (type == null) return fail("300", "报修类型不存在");
            if (req.get("repairContent", "").trim().isEmpty()) return fail("300", "报修内容不能为空");
            JsonObject work = work(store, user, req);
            work.addProperty("repairWorkId", store.newId());
            work.add("typeId", type.get("typeId"));
            work.add("typeName", type.get("typeName"));
            work.addProperty("repairContent", req.get("repairContent"));
            work.addProperty("repairStateId", "1");
            work.addProperty("repairStateName", "待处理");
            store.all("repairWorks").add(0, work);
            return ok(work.get("repairWorkId").getAsString());
        });
        server.on("/culture_api/feedBack/addFeedBack.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            if (req.get("content", "").trim().isEmpty()) return fail("300", "反馈内容不能为空");
            JsonObject feedback = work(store, user, req);
            feedback.addProperty("feedBackId", store.newId());
            feedback.addProperty("content", req.get("content"));
            store.all("feedBacks").add(0, feedback);
            return ok(feedback.get("feedBackId").getAsString());
        });
        // the app sends no user here: every feedback, newest first
        server.on("/culture_api/feedBack/findFeedBackList.htm", req -> ok(page(store.all("feedBacks"), req)));
    }

    /** A new work order of the user: who, when, which house (numberId of one of the user's houses), photos (file* parts). */
    private static JsonObject work(Store store, JsonObject user, Request req) {
        JsonObject work = new JsonObject();
        for (String field : new String[]{"regUserId", "regUserName", "nickName", "mobileNo", "cellId"}) work.add(field, user.get(field));
        work.addProperty("starttime", Store.now());
        if (user.has("rhUserHouseList")) {
            for (JsonElement house : user.getAsJsonArray("rhUserHouseList")) {
                JsonObject h = house.getAsJsonObject();
                if (h.has("numberId") && h.get("numberId").getAsString().equals(req.get("numberId"))) {
                    for (String field : new String[]{"numberId", "numberName", "buildingName", "cellName"}) work.add(field, h.get(field));
                }
            }
        }
        JsonArray imgs = new JsonArray();
        for (Map.Entry<String, List<Request.Upload>> part : req.files.entrySet()) {
            if (!part.getKey().startsWith("file")) continue;
            for (Request.Upload file : part.getValue()) {
                JsonObject img = new JsonObject();
                img.addProperty("imgId", store.newId());
                img.addProperty("imgUrl", "/upload/work/" + img.get("imgId").getAsString() + "-" + file.fileName);
                imgs.add(img);
            }
        }
        work.add("imgList", imgs);
        return work;
    }
}
