// Server stand-in, order area: the cart list (count, delete), orders made from it, payment orders (also of room bookings and recharges), cancel, delete, detail, receipt and comments.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.reply;
import static standin.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection orders (seed-order.json): OrderEO rows (orderId, transactionCode, regUserId, shopId, totalPrice, stateId, payType,
 * startTime, getType, address, orderCommodityList of OrderInfoEO plus imgUrl). Order states as the order list reads them:
 * 0 unpaid, 1 paid, 2 received (to comment), 3 completed, 4 refunding, 5 refunded, 7 closed. Uses MallApi's cart and commodities.
 */
public final class OrderApi implements StandInServer.Area {
    /** The order detail screen's own states: 0 unpaid, 1 paid, 2 closed, 3 completed, 4 refunding, 5 refunded. */
    private static final int[] DETAIL_STATE = {0, 1, 3, 3, 4, 5, -1, 2};
    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        store.load("/seed-order.json");
        server.on("/culture_api/shoppingCart/findCommodityFromCartByRegUserId.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject row : store.where("cart", "regUserId", str(user, "regUserId"))) {
                JsonObject shop = shops.computeIfAbsent(str(row, "shopId"), id -> {
                    JsonObject s = new JsonObject();
                    s.addProperty("shopId", id);
                    s.add("shopName", store.find("shops", "shopId", id).get("shopName"));
                    s.add("commodities", new JsonArray());
                    s.addProperty("isChecked", false);
                    s.addProperty("isEdit", false);
                    return s;
                });
                shop.getAsJsonArray("commodities").add(row);
            }
            return ok(shops.values());
        });
        server.on("/culture_api/shoppingCart/editCommodityCountById.htm", req -> {
            JsonObject row = store.find("cart", "id", req.get("id", ""));
            if (row == null) return fail("300", "购物车中没有该商品");
            int count = Integer.parseInt(req.get("commodityCount", "0"));
            if (count < 1) return fail("300", "数量不能小于1");
            if (count > store.find("commodities", "commodityId", str(row, "commodityId")).get("stock").getAsInt()) return fail("300", "商品已超出库存数");
            row.addProperty("commodityCount", count);
            return ok(null);
        });
        server.on("/culture_api/shoppingCart/delCommodityFromCartById.htm", req ->
                store.all("cart").remove(store.find("cart", "id", req.get("id", ""))) ? ok(null) : fail("300", "购物车中没有该商品"));
        server.on("/culture_api/shoppingcartorder/addorder.htm", req -> req.get("shoppingCartInfoList") == null ? confirmReceipt(req) : addOrder(req));
        server.on("/culture_api/shoppingcartorder/payMoneyForOrder.htm", this::pay);
        server.on("/culture_api/shoppingcartorder/findShoppingCartOrderByRegUserId.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "Token已过期");
            List<JsonObject> orders = store.where("orders", "regUserId", str(user, "regUserId"));
            orders.removeIf(o -> !req.get("state", "").isEmpty() && !req.get("state").equals(str(o, "stateId")));
            orders.sort(Comparator.comparing((JsonObject o) -> str(o, "startTime")).reversed());
            return ok(orders);
        });
        server.on("/culture_api/shoppingcartorder/cancelOrderByTransactionCode.htm", req -> {
            JsonObject order = store.find("orders", "transactionCode", req.get("transactionCode", req.get("out_trade_no", req.get("orderNo", ""))));
            if (order == null || req.get("regUserId") != null && req.user() == null) return fail("300", "订单不存在");
            int state = order.get("stateId").getAsInt();
            if (state == 0) order.addProperty("stateId", 7);
            else if (Arrays.asList(2, 3, 5, 7).contains(state)) store.all("orders").remove(order);
            else return fail("300", state == 1 ? "已付款订单请申请退款" : "退款处理中");
            return ok(null);
        });
        server.on("/culture_api/shoppingcartorder/delorder.htm", req -> {
            JsonObject user = req.user();
            JsonObject order = store.find("orders", "orderId", req.get("orderId", ""));
            if (order == null) order = store.find("orders", "transactionCode", req.get("orderNo", ""));
            if (user == null || order == null || !str(order, "regUserId").equals(str(user, "regUserId"))) return fail("300", "订单不存在");
            int state = order.get("stateId").getAsInt();
            if (state == 1 || state == 4) return fail("300", "订单进行中，不能删除");
            store.all("orders").remove(order);
            return ok(null);
        });
        // the detail screen posts to this path (its detail address in the app is this bare prefix)
        server.on("/culture_api/", req -> {
            JsonObject order = store.find("orders", "transactionCode", req.get("out_trade_no", ""));
            return order == null ? fail("300", "订单不存在") : ok(detail(order));
        });
        server.on("/culture_api/commodity/addCommodityCommentByCommodityId.htm", this::comment);
    }

    /** Makes one unpaid order from the goods sent (prices from the catalogue) and takes them out of the user's cart. */
    private String addOrder(Request req) {
        JsonObject user = req.user();
        if (user == null) return fail("100", "用户不存在");
        String code = req.get("transactionCode", "");
        if (code.isEmpty() || store.find("orders", "transactionCode", code) != null) return fail("300", "交易号无效");
        int getType = Integer.parseInt(req.get("getType", "0"));
        if (getType < 0 || getType > 3) return fail("300", "参数错误");
        String userId = str(user, "regUserId");
        JsonObject address = null;
        if (getType == 3) {
            address = store.find("addresses", "addressId", str(JsonParser.parseString(req.get("address", "{}")).getAsJsonObject(), "addressId"));
            if (address == null || !str(address, "regUserId").equals(userId)) return fail("300", "请选择收货地址");
        }
        String orderId = store.newId();
        JsonArray lines = new JsonArray();
        List<JsonObject> fromCart = new ArrayList<>();
        double total = 0;
        String shopId = null;
        for (JsonElement shop : JsonParser.parseString(req.get("shoppingCartInfoList")).getAsJsonArray()) {
            for (JsonElement e : shop.getAsJsonObject().getAsJsonArray("commodities")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = store.find("commodities", "commodityId", str(item, "commodityId"));
                if (goods == null || goods.get("stateId").getAsInt() != 1) return fail("300", "商品不存在或已下架");
                int count = item.get("commodityCount").getAsInt();
                if (count < 1) return fail("300", "数量不能小于1");
                if (count > goods.get("stock").getAsInt()) return fail("300", "商品已超出库存数");
                JsonObject line = new JsonObject();
                line.addProperty("orderId", orderId);
                for (String f : new String[]{"commodityId", "commodityName", "price", "imgUrl", "shopId"}) line.add(f, goods.get(f));
                line.addProperty("num", count);
                lines.add(line);
                total += goods.get("price").getAsDouble() * count;
                if (shopId == null) shopId = str(goods, "shopId");
                JsonObject cartRow = store.find("cart", "id", str(item, "id") == null ? "" : str(item, "id"));
                if (cartRow != null && str(cartRow, "regUserId").equals(userId)) fromCart.add(cartRow);
            }
        }
        if (lines.size() == 0) return fail("300", "请选择商品");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("transactionCode", code);
        order.addProperty("regUserId", userId);
        order.addProperty("accessId", req.get("accessId"));
        order.addProperty("shopId", shopId);
        order.addProperty("totalPrice", Math.round(total * 100) / 100.0);
        order.addProperty("stateId", 0);
        order.addProperty("startTime", Store.now());
        order.addProperty("getType", getType);
        if (address != null) order.add("address", address.deepCopy());
        order.add("orderCommodityList", lines);
        store.all("orders").add(order);
        store.all("cart").removeAll(fromCart);
        return ok(code);
    }

    /** A paid order is received: it then waits for the buyer's comment. */
    private String confirmReceipt(Request req) {
        JsonObject order = store.find("orders", "transactionCode", req.get("out_trade_no", ""));
        if (order == null || order.get("stateId").getAsInt() != 1) return fail("300", "订单不能确认收货");
        order.addProperty("stateId", 2);
        return ok(null);
    }

    /**
     * The payment order for an unpaid order: an Alipay order string (payType 0) or WeChat's prepay fields (payType 1). The
     * order stays unpaid until the payment service reports it paid. Refusals carry their message in data, where the app reads it.
     * A room booking (roomId sent) first makes its room order (LeaseApi.book); a fresh code without reTransactionCode that
     * names no order is a recharge of the balance, kept as a pending recharge.
     */
    private String pay(Request req) {
        String code = req.get("transactionCode", "");
        String payType = req.get("payType", "");
        if (!payType.equals("0") && !payType.equals("1")) return reply("300", "支付方式错误", "支付方式错误");
        if (req.get("roomId") != null) {
            String refused = LeaseApi.book(store, req);
            return refused != null ? reply("300", refused, refused) : payment(code, payType, req.get("sum"), req.get("roomTypeName", "") + "预订");
        }
        JsonObject order = store.find("orders", "transactionCode", code);
        if (order == null && req.get("reTransactionCode") == null) {
            JsonObject recharge = new JsonObject();
            recharge.addProperty("transactionCode", code);
            recharge.addProperty("payType", Integer.parseInt(payType));
            recharge.addProperty("createTime", Store.now());
            store.all("recharges").add(recharge);
            return payment(code, payType, "", "充值");
        }
        if (order == null) return reply("300", "订单不存在", "订单不存在");
        if (order.get("stateId").getAsInt() != 0) return reply("300", "订单不是待付款状态", "订单不是待付款状态");
        String tradeNo = req.get("reTransactionCode", str(order, "transactionCode"));
        order.addProperty("payType", Integer.parseInt(payType));
        order.addProperty("payTradeNo", tradeNo);
        return payment(tradeNo, payType, String.format("%.2f", order.get("totalPrice").getAsDouble()),
                order.getAsJsonArray("orderCommodityList").get(0).getAsJsonObject().get("commodityName").getAsString());
    }

    private String payment(String tradeNo, String payType, String amount, String subject) {
        if (payType.equals("0")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", tradeNo);
            biz.addProperty("total_amount", amount);
            biz.addProperty("subject", subject);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The order string has no sign, sign_type or version field and a fixed app_id, unlike
            // an Alipay app payment order string, which carries all three and is signed with the
            // merchant's key.
            return ok("app_id=standin&method=alipay.trade.app.pay&charset=utf-8&timestamp="
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()).replace(' ', '+')
                    + "&biz_content=" + urlEncode(biz.toString()));
        }
        Map<String, String> wx = new TreeMap<>();
        wx.put("appid", "YOUR_WECHAT_APP_ID");
        wx.put("partnerid", "standin");
        // The prepay id is built from the trade number here, unlike WeChat Pay, where the prepay
        // id is returned by its unified order call.
        wx.put("prepayid", "wx" + tradeNo);
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", store.newId());
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        wx.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        JsonObject data = new JsonObject();
        wx.forEach(data::addProperty);
        data.addProperty("sign", md5(signed.append("key=standin").toString()));
        return ok(data.toString());
    }

    /** The order as the detail screen reads it (GoodsOrderDetailBean.data); its goods are the "snacks". */
    private JsonObject detail(JsonObject order) {
        JsonObject shop = store.find("shops", "shopId", str(order, "shopId"));
        JsonObject address = order.has("address") ? order.getAsJsonObject("address") : null;
        JsonObject data = new JsonObject();
        data.add("orderId", order.get("orderId"));
        data.addProperty("orderStatus", DETAIL_STATE[order.get("stateId").getAsInt()]);
        data.add("out_trade_no", order.get("transactionCode"));
        data.add("total_amount", order.get("totalPrice"));
        data.add("hotelName", shop.get("shopName"));
        data.add("hotelPicture", shop.get("imgUrl"));
        data.addProperty("roomNo", address != null ? str(address, "provinces") + str(address, "street") : str(shop, "shopAddress"));
        if (address != null) data.add("receivedPhone", address.get("phone"));
        try {
            data.addProperty("createDate", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(order, "startTime")).getTime()));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        JsonArray snacks = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("orderCommodityList")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject snack = new JsonObject();
            snack.add("commodityName", line.get("commodityName"));
            snack.add("commodityPicture", line.get("imgUrl"));
            snack.add("price", line.get("price"));
            snack.add("quantity", line.get("num"));
            snacks.add(snack);
        }
        data.add("snacks", snacks);
        return data;
    }

    /** A buyer's comment on a commodity of a received order (kept for review, stateId 0); that order is then completed. */
    private String comment(Request req) {
        JsonObject user = req.user();
        if (user == null) return fail("100", "用户不存在");
        String content = req.get("content", "").trim();
        if (content.length() < 8 || content.length() > 500) return fail("300", "评论内容在8-500字以内");
        String commodityId = req.get("commodityId", "");
        JsonObject order = null;
        for (JsonObject o : store.where("orders", "regUserId", str(user, "regUserId"))) {
            if (o.get("stateId").getAsInt() != 2) continue;
            for (JsonElement line : o.getAsJsonArray("orderCommodityList")) if (commodityId.equals(str(line.getAsJsonObject(), "commodityId"))) order = o;
        }
        if (order == null) return fail("300", "没有待评价的订单");
        String id = store.newId();
        List<String> imgs = new ArrayList<>();
        for (Request.Upload file : req.files.getOrDefault("file", new ArrayList<>())) {
            imgs.add("upload/comment/" + id + "_" + imgs.size() + file.fileName.substring(Math.max(0, file.fileName.lastIndexOf('.'))));
        }
        JsonObject row = new JsonObject();
        row.addProperty("commentId", id);
        row.addProperty("commodityId", commodityId);
        row.addProperty("regUserId", str(user, "regUserId"));
        row.addProperty("sorce", 0);
        row.addProperty("starttime", Store.now());
        row.addProperty("stateId", Integer.parseInt(req.get("stateId", "0")));
        row.addProperty("stateName", "待审核");
        row.addProperty("content", content);
        row.addProperty("imgs", String.join(",", imgs));
        store.all("commodityComments").add(row);
        order.addProperty("stateId", 3);
        return ok(id);
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
