// Server stand-in, lease area: room types, buildings, rooms free or booked in a time window, room orders (made by a booking's payment, list, detail, repay, cancel, delete).
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class LeaseApi implements StandInServer.Area {
    /** An unpaid order is cancelled when not paid within 15 minutes of its creation, as the app counts down. */
    private static final long PAY_WINDOW_MS = 15 * 60 * 1000L;
    private static final String SECONDS = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        store.load("/seed-lease.json");
        server.on("/culture_api/menu/roomTypeList.htm", req -> ok(store.all("roomTypes")));
        server.on("/culture_api/menu/building.htm", req -> {
            List<JsonObject> buildings = new ArrayList<>();
            for (JsonObject b : store.all("buildings")) {
                if (!rooms(store, req.get("roomTypeId", ""), b.get("buildingId").getAsString()).isEmpty()) buildings.add(b);
            }
            return ok(buildings);
        });
        server.on("/culture_api/menu/roomList.htm", req -> {
            long start = time(req.get("startTime", ""), "yyyy-MM-dd HH:mm");
            long end = time(req.get("endTime", ""), "yyyy-MM-dd HH:mm");
            if (end <= start) return fail("300", "结束时间不能早于开始时间");
            expire(store);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject room : rooms(store, req.get("roomTypeId", ""), req.get("buildingId", ""))) {
                JsonObject row = room.deepCopy();
                row.addProperty("status", booked(store, room.get("roomId").getAsString(), start, end) ? -1 : 1);
                rows.add(row);
            }
            return ok(rows);
        });
        server.on("/culture_api/menu/roomInfo.htm", req -> {
            List<JsonObject> rooms = rooms(store, req.get("roomTypeId", ""), req.get("buildingId", ""));
            rooms.retainAll(store.where("rooms", "roomId", req.get("roomId", "")));
            if (rooms.isEmpty()) return fail("300", "房间不存在");
            JsonObject room = rooms.get(0).deepCopy();
            JsonArray building = new JsonArray();
            building.add(store.find("buildings", "buildingId", req.get("buildingId")));
            room.add("buildingList", building);
            JsonArray data = new JsonArray();
            data.add(room);
            return ok(data);
        });
        server.on("/culture_api/menu/roomOrderList.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            expire(store);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : store.where("roomOrders", "userId", user.get("regUserId").getAsString())) rows.add(shown(order));
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("createTime").getAsString()).reversed());
            return ok(rows);
        });
        server.on("/culture_api/menu/findOrderInfoById.htm", req -> {
            expire(store);
            JsonObject order = store.find("roomOrders", "orderId", req.get("orderId", ""));
            return order == null ? fail("300", "订单不存在") : ok(shown(order));
        });
        server.on("/culture_api/menu/orderRepay.htm", req -> {
            JsonObject order = owned(store, req);
            String paymentNo = req.get("paymentNo", null);
            if (order == null) return fail("300", "订单不存在");
            if (paymentNo == null) return fail("300", "参数错误");
            if (order.get("status").getAsInt() != 1) return fail("300", "订单不是待付款状态");
            order.addProperty("paymentNo", paymentNo);
            // the order string the Alipay SDK takes: trade number, amount, subject
            return ok("out_trade_no=" + paymentNo + "&total_amount=" + order.get("price").getAsString()
                    + "&subject=" + order.get("buildingName").getAsString() + order.get("roomName").getAsString());
        });
        server.on("/culture_api/menu/cancelOrder.htm", req -> {
            expire(store);
            JsonObject order = store.find("roomOrders", "orderId", req.get("orderId", ""));
            if (order == null) return fail("300", "订单不存在");
            if (order.get("status").getAsInt() != 1) return fail("300", "订单不可取消");
            order.addProperty("status", 3);
            return ok(null);
        });
        server.on("/culture_api/menu/delRoomOrder.htm", req -> {
            JsonObject order = owned(store, req);
            if (order == null) return fail("300", "订单不存在");
            int status = order.get("status").getAsInt();
            if (status != 2 && status != 3) return fail("300", "订单不可删除");
            store.all("roomOrders").remove(order);
            return ok(null);
        });
    }

    /**
     * A booking handed to payment (OrderApi's pay): the user's unpaid order of the room for the window sent, under the
     * payment's trade code; its 15 minutes to pay run from now. Returns the refusal, or null once the order is made.
     */
    static String book(Store store, Request req) {
        JsonObject user = req.user();
        JsonObject room = store.find("rooms", "roomId", req.get("roomId"));
        if (user == null) return "用户不存在";
        if (room == null) return "房间不存在";
        String start = req.get("startTime", "") + ":00";
        String end = req.get("endTime", "") + ":00";
        expire(store);
        if (booked(store, req.get("roomId"), time(start, SECONDS), time(end, SECONDS))) return "该时段已被预订";
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "RO" + store.newId());
        order.add("userId", user.get("regUserId"));
        order.addProperty("userName", req.get("contracts", ""));
        order.addProperty("mobile", req.get("phone", ""));
        for (String field : new String[] {"roomId", "roomName", "buildingId"}) order.add(field, room.get(field));
        order.add("buildingName", store.find("buildings", "buildingId", room.get("buildingId").getAsString()).get("buildingName"));
        order.addProperty("roomTypeName", req.get("roomTypeName", ""));
        order.addProperty("price", Double.parseDouble(req.get("sum", "0")));
        order.addProperty("serviceNames", req.get("serverList", ""));
        order.addProperty("status", 1);
        order.addProperty("createTime", Store.now());
        order.addProperty("startTimeStr", start);
        order.addProperty("endTimeStr", end);
        order.addProperty("paymentNo", req.get("transactionCode", ""));
        store.all("roomOrders").add(order);
        return null;
    }

    private static List<JsonObject> rooms(Store store, String roomTypeId, String buildingId) {
        List<JsonObject> rooms = store.where("rooms", "roomTypeId", roomTypeId);
        rooms.retainAll(store.where("rooms", "buildingId", buildingId));
        return rooms;
    }

    /** A live order (unpaid within its window, paid or booked) of the room overlaps [start, end). */
    private static boolean booked(Store store, String roomId, long start, long end) {
        for (JsonObject order : store.where("roomOrders", "roomId", roomId)) {
            int status = order.get("status").getAsInt();
            if ((status == 1 || status == 2 || status == 5) && time(order.get("startTimeStr").getAsString(), SECONDS) < end
                    && start < time(order.get("endTimeStr").getAsString(), SECONDS)) return true;
        }
        return false;
    }

    /** The order of the calling user (userId), or null. */
    private static JsonObject owned(Store store, Request req) {
        expire(store);
        JsonObject user = req.user();
        JsonObject order = store.find("roomOrders", "orderId", req.get("orderId", ""));
        return user == null || order == null || !order.get("userId").getAsString().equals(user.get("regUserId").getAsString()) ? null : order;
    }

    private static void expire(Store store) {
        for (JsonObject order : store.where("roomOrders", "status", "1")) {
            if (time(order.get("createTime").getAsString(), SECONDS) + PAY_WINDOW_MS < System.currentTimeMillis()) order.addProperty("status", 3);
        }
    }

    /** The order with its times also as dates, in the form gson reads into java.util.Date. */
    private static JsonObject shown(JsonObject order) {
        JsonObject row = order.deepCopy();
        row.remove("paymentNo");
        row.addProperty("createDate", iso(order.get("createTime").getAsString()));
        row.addProperty("startTime", iso(order.get("startTimeStr").getAsString()));
        row.addProperty("endTime", iso(order.get("endTimeStr").getAsString()));
        return row;
    }

    private static String iso(String time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(time(time, SECONDS));
    }

    private static long time(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            throw new NumberFormatException(text);
        }
    }
}
