// Server stand-in, mall area: mall classes, shops, commodities, comments, search, collections, points goods, cart add.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Collections: mallClasses, shops, shopCommodityClasses, commodities, commodityComments, recommends, ads (seed-mall.json); collections and cart (rows as CartCommodityVO, plus regUserId and commodityType). */
public final class MallApi implements StandInServer.Area {
    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        store.load("/seed-mall.json");
        server.on("/culture_api/ad/findAdInfoListApp.htm", req -> {
            List<JsonObject> ads = store.where("ads", "typeId", req.get("typeId", null));
            ads.removeIf(ad -> req.get("cellId") != null && !req.get("cellId").equals(str(ad, "cellId")));
            ads.sort(Comparator.comparingInt(ad -> Integer.parseInt(str(ad, "sort"))));
            return ok(ads);
        });
        server.on("/culture_api/recommend/querRecommendForApp.htm", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : sorted(store.all("recommends"), "sort")) {
                JsonObject row = rec.get("type").getAsInt() == 0 ? goodsRecommend(rec) : shopRecommend(rec);
                if (row != null) rows.add(row);
            }
            return ok(rows);
        });
        server.on("/culture_api/commodity/findCommodityClassByCellId.htm", req ->
                ok(sorted(store.where("mallClasses", "cellId", req.get("cellId", "")), "sort")));
        server.on("/culture_api/commodity/getCommodityClassByShopTypeId.htm", req ->
                ok(sorted(store.where("mallClasses", "typeMall", req.get("shopTypeId", "")), "sort")));
        server.on("/culture_api/storeApp/findCommodityByClassId.htm", req ->
                ok(onSale(store.where("commodities", "classId", req.get("classId", "")))));
        server.on("/culture_api/shop/findShopInfoAll.htm", req ->
                ok(StandInServer.page(store.where("shops", "shopTypeId", req.get("shopTypeId", "")), req).get("resultsList")));
        server.on("/culture_api/storeApp/getShopCommodityClassByShopId.htm", req ->
                ok(sorted(store.where("shopCommodityClasses", "shopId", req.get("shopId", "")), "shopCommodityClassSort")));
        server.on("/culture_api/storeApp/findCommodityByShopClassId.htm", req ->
                ok(StandInServer.page(onSale(store.where("commodities", "shopClassId", req.get("shopClassId", ""))), req).get("resultsList")));
        server.on("/culture_api/shoppingCart/addCommodityIntoCart.htm", this::addToCart);
    }

    /** Adds the commodity to the user's cart (one row per user and commodity; counts add up to the stock). */
    private String addToCart(Request req) {
        JsonObject user = req.user();
        if (user == null) return fail("100", "用户未登录");
        JsonObject goods = store.find("commodities", "commodityId", req.get("commodityId", ""));
        if (goods == null || goods.get("stateId").getAsInt() != 1) return fail("300", "商品不存在或已下架");
        if (!str(goods, "shopId").equals(req.get("shopId"))) return fail("300", "参数错误");
        int count = Integer.parseInt(req.get("commodityCount", "0"));
        if (count < 1) return fail("300", "数量不能小于1");
        String userId = str(user, "regUserId");
        JsonObject row = null;
        for (JsonObject r : store.where("cart", "regUserId", userId)) if (str(r, "commodityId").equals(str(goods, "commodityId"))) row = r;
        int total = count + (row == null ? 0 : row.get("commodityCount").getAsInt());
        if (total > goods.get("stock").getAsInt()) return fail("300", "商品已超出库存数");
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", store.newId());
            row.addProperty("regUserId", userId);
            for (String f : new String[]{"commodityId", "commodityName", "imgUrl", "shopId"}) row.add(f, goods.get(f));
            row.add("commodityPrice", goods.get("price"));
            row.addProperty("commodityType", Integer.parseInt(req.get("commodityType", "0")));
            row.addProperty("checked", false);
            row.addProperty("editEd", false);
            row.addProperty("createTime", Store.now());
            store.all("cart").add(row);
        }
        row.addProperty("commodityCount", total);
        return reply("0000", "success", str(row, "id"));
    }

    private JsonObject goodsRecommend(JsonObject rec) {
        JsonObject goods = store.find("commodities", "commodityId", str(rec, "foreignKey"));
        if (goods == null || goods.get("stateId").getAsInt() != 1) return null;
        JsonObject shop = store.find("shops", "shopId", str(goods, "shopId"));
        JsonObject row = mallData(rec, goods.get("commodityName"), goods.get("imgUrl"), str(goods, "shopId"), shop);
        row.add("detail", shop.get("shopName"));
        row.addProperty("price", String.valueOf(goods.get("price").getAsDouble()));
        return row;
    }

    private JsonObject shopRecommend(JsonObject rec) {
        JsonObject shop = store.find("shops", "shopId", str(rec, "foreignKey"));
        if (shop == null) return null;
        JsonObject row = mallData(rec, shop.get("shopName"), shop.get("imgUrlFull"), str(shop, "shopId"), shop);
        row.add("detail", shop.get("remark"));
        double sum = 0;
        List<JsonObject> goods = onSale(store.where("commodities", "shopId", str(shop, "shopId")));
        for (JsonObject g : goods) sum += g.get("price").getAsDouble();
        row.addProperty("price", String.format("%.1f", goods.isEmpty() ? 0 : sum / goods.size()));
        return row;
    }

    /** A MallData row: type 0 goods / 1 shop, foreignKey, name, imgUrl, shopId, shopType (0 goods, 1 restaurant). */
    private static JsonObject mallData(JsonObject rec, JsonElement name, JsonElement img, String shopId, JsonObject shop) {
        JsonObject row = new JsonObject();
        row.add("type", rec.get("type"));
        row.add("foreignKey", rec.get("foreignKey"));
        row.add("name", name);
        row.add("imgUrl", img);
        row.addProperty("shopId", shopId);
        row.add("shopType", shop.get("shopType"));
        return row;
    }

    private static List<JsonObject> onSale(List<JsonObject> goods) {
        goods.removeIf(g -> g.get("stateId").getAsInt() != 1);
        return goods;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparingInt(r -> r.get(field).getAsInt()));
        return rows;
    }

    private static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }
}
