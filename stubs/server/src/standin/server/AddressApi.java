// Server stand-in, address area: the user's delivery addresses (AddressData rows): list, add, edit, default, delete.
package standin.server;

import static standin.server.StandInServer.MOBILE;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.JsonObject;
import java.util.List;

public final class AddressApi implements StandInServer.Area {

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        store.load("/seed-address.json");
        server.on("/culture_api/order/findReceivingAddressList.htm", req -> {
            JsonObject user = req.user();
            return user == null ? fail("100", "用户不存在") : ok(store.where("addresses", "regUserId", user.get("regUserId").getAsString()));
        });
        server.on("/culture_api/order/addReceivingAddress.htm", req -> {
            JsonObject user = req.user();
            if (user == null) return fail("100", "用户不存在");
            JsonObject row = new JsonObject();
            row.addProperty("addressId", store.newId());
            row.addProperty("regUserId", Long.parseLong(user.get("regUserId").getAsString()));
            row.addProperty("createDate", Store.now());
            String refused = fill(store, row, req);
            if (refused != null) return fail("300", refused);
            store.all("addresses").add(row);
            return ok(row);
        });
        server.on("/culture_api/order/modiReceivingAddress.htm", req -> {
            JsonObject row = store.find("addresses", "addressId", req.get("addressId", ""));
            if (row == null) return fail("300", "地址不存在");
            JsonObject edited = row.deepCopy();
            String refused = fill(store, edited, req);
            if (refused != null) return fail("300", refused);
            edited.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            return ok(row);
        });
        server.on("/culture_api/order/changeAddressStatus.htm", req -> {
            JsonObject row = store.find("addresses", "addressId", req.get("addressId", ""));
            if (row == null) return fail("300", "地址不存在");
            makeDefault(store, row);
            return ok(row);
        });
        server.on("/culture_api/order/delReceivingAddress.htm", req -> {
            JsonObject row = store.find("addresses", "addressId", req.get("addressId", ""));
            if (row == null) return fail("300", "地址不存在");
            store.all("addresses").remove(row);
            return ok(null);
        });
    }

    /** Copies the form's fields into row after checking them; returns why they are refused, or null. */
    private static String fill(Store store, JsonObject row, Request req) {
        String name = req.get("receivingUserName", "").trim();
        String phone = req.get("phone", "").trim();
        String provinces = req.get("provinces", "").trim();
        String street = req.get("street", "").trim();
        if (name.length() < 2 || name.length() > 15) return "姓名应为2-15个字";
        if (!phone.matches(MOBILE)) return "手机号非法";
        if (provinces.isEmpty() || street.isEmpty()) return "地址不能为空";
        row.addProperty("receivingUserName", name);
        row.addProperty("phone", phone);
        row.addProperty("provinces", provinces);
        row.addProperty("street", street);
        row.addProperty("postCodes", req.get("postCodes", ""));
        row.addProperty("updateDate", Store.now());
        if ("1".equals(req.get("status"))) makeDefault(store, row);
        else row.addProperty("status", 0);
        return null;
    }

    /** At most one default address per user. */
    private static void makeDefault(Store store, JsonObject row) {
        List<JsonObject> own = store.where("addresses", "regUserId", row.get("regUserId").getAsString());
        for (JsonObject other : own) other.addProperty("status", 0);
        row.addProperty("status", 1);
    }
}
