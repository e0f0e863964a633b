// Server stand-in, mall area: mall classes, shops, commodities, comments, search, collections, points goods, cart add.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.reply;
import static standin.server.Store.sorted;
import static standin.server.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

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
        server.on("/culture_api/storeApp/findCommodityDetailById.htm", req -> {
            String id = req.get("commodityId", null);
            if (id == null) return fail("300", "参数错误");
            JsonObject goods = store.find("commodities", "commodityId", id);
            if (goods == null) return fail("100", "商品不存在");
            JsonObject info = goods.deepCopy();
            JsonObject shop = store.find("shops", "shopId", str(goods, "shopId"));
            if (shop != null) for (String f : new String[]{"shopName", "shopType"}) info.add(f, shop.get(f));
            JsonObject shopClass = store.find("shopCommodityClasses", "shopCommodityClassId", str(goods, "shopClassId") == null ? "" : str(goods, "shopClassId"));
            if (shopClass != null) info.add("className", shopClass.get("shopCommodityClassName"));
            List<JsonObject> comments = store.where("commodityComments", "commodityId", str(goods, "commodityId"));
            double score = 0;
            for (JsonObject c : comments) score += c.get("sorce").getAsInt();
            info.addProperty("commentCount", comments.size());
            info.addProperty("sorce", comments.isEmpty() ? 0 : score / comments.size());
            return ok(info);
        });
        server.on("/culture_api/commodity/findCommodityCommentByPage.htm", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.where("commodityComments", "commodityId", req.get("commodityId", ""))) {
                if (req.get("stateId") != null && !req.get("stateId").equals(str(c, "stateId"))) continue;
                JsonObject row = c.deepCopy();
                JsonObject user = store.find("users", "regUserId", str(c, "regUserId"));
                if (user != null) for (String f : new String[]{"nickName", "photoFull"}) row.add(f, user.get(f));
                if (user != null) row.add("regUserName", user.get("mobileNo"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject c) -> str(c, "starttime")).reversed());
            return ok(StandInServer.page(rows, req).get("resultsList"));
        });
        server.on("/culture_api/storeApp/findCommodityPageByName.htm", req -> {
            String name = req.get("commodityName", "").toLowerCase();
            List<JsonObject> found = onSale(store.all("commodities").stream()
                    .filter(g -> str(g, "commodityName").toLowerCase().contains(name)).collect(Collectors.toList()));
            return ok(StandInServer.page(found, req).get("resultsList"));
        });
        server.on("/culture_api/commodity/findScoreCommodityForApp.htm", req -> ok(onSale(store.all("commodities").stream()
                .filter(g -> g.get("integral").getAsInt() > 0).collect(Collectors.toList()))));
        server.on("/culture_api/shoppingCart/addCommodityIntoCart.htm", this::addToCart);
        // the older goods backend (MallPage): envelope code/success/message/data
        server.on("/maxus_ops/login/goodsTypeIcon.do", req -> {
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject c : goodsClasses()) {
                JsonObject type = new JsonObject();
                type.add("goodsTypeSid", c.get("sort"));
                type.add("typeCategory", c.get("className"));
                type.add("typeIcon", c.get("imgUrl"));
                types.add(type);
            }
            return old(types);
        });
        server.on("/maxus_ops/login/appGoods.do", req -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject c : goodsClasses()) {
                JsonObject group = new JsonObject();
                group.add("typeCategory", c.get("className"));
                group.add("categoryName", c.get("className"));
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (JsonObject g : onSale(store.where("commodities", "classId", str(c, "classId")))) {
                    JsonObject item = new JsonObject();
                    item.add("commodityId", g.get("commodityId"));
                    item.add("name", g.get("commodityName"));
                    item.add("commodityName", g.get("commodityName"));
                    item.add("price", g.get("price"));
                    item.add("spec", g.get("size"));
                    item.add("picture", g.get("imgUrl"));
                    item.add("quantity", g.get("stock"));
                    item.addProperty("deposit", 0);
                    list.add(item);
                }
                group.add("goodsList", list);
                if (list.size() > 0) groups.add(group);
            }
            return old(groups);
        });
        server.on("/culture_api/collection/addOrRemoveCollection.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户未登录");
            int type = Integer.parseInt(req.get("type", ""));
            if (type < 0 || type > 3 || collected(type, req.get("origId", "")) == null) return fail("300", "收藏对象不存在");
            for (JsonObject c : store.where("collections", "regUserId", str(user, "regUserId"))) {
                if (str(c, "origId").equals(req.get("origId")) && c.get("type").getAsInt() == type) {
                    store.all("collections").remove(c);
                    return ok("0");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("collectionId", store.newId());
            row.add("regUserId", user.get("regUserId"));
            row.addProperty("origId", req.get("origId"));
            row.addProperty("type", type);
            row.addProperty("collectionTime", Store.now());
            store.all("collections").add(row);
            return ok("1");
        });
        server.on("/culture_api/collection/collectionList.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户未登录");
            int type = Integer.parseInt(req.get("type", ""));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.where("collections", "regUserId", str(user, "regUserId"))) {
                JsonObject item = c.get("type").getAsInt() == type ? collected(type, str(c, "origId")) : null;
                if (item == null) continue;
                JsonObject row = new JsonObject();
                String[] fields = type < 2 ? new String[]{"commodityId", "commodityName", "imgUrl"} : new String[]{"shopId", "shopName", "remark", "imgUrl"};
                for (String f : fields) row.add(f, item.get(f));
                if (type < 2) row.addProperty("price", str(item, "price"));
                row.add("collectionId", c.get("collectionId"));
                row.add("collectionTime", c.get("collectionTime"));
                rows.add(0, row);
            }
            return ok(rows);
        });
        server.on("/culture_api/collection/removeCollection.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户未登录");
            List<JsonObject> mine = store.where("collections", "regUserId", str(user, "regUserId"));
            store.all("collections").removeAll(mine);
            return ok(String.valueOf(mine.size()));
        });
    }

    /** The commodity classes (type 1) of the mall grid. */
    private List<JsonObject> goodsClasses() {
        return sorted(store.where("mallClasses", "type", "1"), "sort");
    }

    private static String old(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("success", "true");
        reply.addProperty("message", "成功");
        reply.add("data", new com.google.gson.Gson().toJsonTree(data));
        return reply.toString();
    }

    /** What a collection of this type (0 goods, 1 food, 2 shop, 3 restaurant) points at, or null. */
    private JsonObject collected(int type, String id) {
        return type < 2 ? store.find("commodities", "commodityId", id) : store.find("shops", "shopId", id);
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
        row.addProperty("price", String.valueOf(goods.get("price").getAsDouble()));
        return row;
    }

    private JsonObject shopRecommend(JsonObject rec) {
        JsonObject shop = store.find("shops", "shopId", str(rec, "foreignKey"));
        if (shop == null) return null;
        JsonObject row = mallData(rec, shop.get("shopName"), shop.get("imgUrlFull"), str(shop, "shopId"), shop);
        double sum = 0;
        List<JsonObject> goods = onSale(store.where("commodities", "shopId", str(shop, "shopId")));
        for (JsonObject g : goods) sum += g.get("price").getAsDouble();
        row.addProperty("price", String.format("%.1f", goods.isEmpty() ? 0 : sum / goods.size()));
        return row;
    }

    /** A MallData row: type 0 goods / 1 shop, foreignKey, name, imgUrl, detail (the shop's name), shopId, shopType (0 goods, 1 restaurant). */
    private static JsonObject mallData(JsonObject rec, JsonElement name, JsonElement img, String shopId, JsonObject shop) {
        JsonObject row = new JsonObject();
        row.add("type", rec.get("type"));
        row.add("foreignKey", rec.get("foreignKey"));
        row.add("name", name);
        row.add("imgUrl", img);
        row.add("detail", shop.get("shopName"));
        row.addProperty("shopId", shopId);
        row.add("shopType", shop.get("shopType"));
        return row;
    }

    private static List<JsonObject> onSale(List<JsonObject> goods) {
        goods.removeIf(g -> g.get("stateId").getAsInt() != 1);
        return goods;
    }
}
