// Server stand-in, scan area: the commodity that a scanned QR code names (CommodityInfoVO), for the scanner's cart and specification dialogs.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.JsonObject;

public final class ScanApi implements StandInServer.Area {
    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        store.load("/seed-scan.json");
        server.on("/culture_api/storeApp/findCommodityDetailById.htm", req -> {
            String id = req.get("commodityId", null);
            if (id == null) return fail("300", "参数错误");
            JsonObject commodity = store.find("commodities", "commodityId", id);
            return commodity == null ? fail("100", "商品不存在") : ok(commodity);
        });
    }
}
