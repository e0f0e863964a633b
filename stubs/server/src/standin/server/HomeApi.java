// Server stand-in, home area: the home page's venue introduction, honours, videos, image sets and recommendations; topic news; life types.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.page;
import static standin.server.Store.sorted;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;

/** Collections (seed-home.json): ads (the home page's, served by MallApi's ad path), venues (a cell's introduction), honors, videos, imageSets, homeRecommends, topicNews, lifeTypes. */
public final class HomeApi implements StandInServer.Area {
    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        store.load("/seed-home.json");
        server.on("/culture_api/venues/findCellInfoApp.htm", req -> {
            JsonObject cell = cell(req);
            if (cell == null) return noCell();
            List<JsonObject> rows = store.where("venues", "cellId", cell.get("cellId").getAsString());
            rows.replaceAll(venue -> {
                JsonObject row = cell.deepCopy();
                for (Map.Entry<String, JsonElement> e : venue.entrySet()) row.add(e.getKey(), e.getValue());
                return row;
            });
            return ok(rows);
        });
        server.on("/culture_api/honorInfo/findHonorInfoByPageApp.htm", req -> cell(req) == null ? noCell()
                : ok(page(typed(req, "honors"), req).get("resultsList")));
        server.on("/culture_api/imgInfo/findVideoInfoByPageApp.htm", req -> cell(req) == null ? noCell()
                : ok(page(typed(req, "videos"), req).get("resultsList")));
        server.on("/culture_api/imgInfo/findImgInfoByPageApp.htm", req -> cell(req) == null ? noCell()
                : ok(page(typed(req, "imageSets"), req)));
        server.on("/culture_api/venues/findCommodityRecommendationApp.htm", req -> cell(req) == null ? noCell()
                : ok(store.where("homeRecommends", "cellId", req.get("cellId"))));
        server.on("/culture_api/news/findNewsInfoChildByPageApp.htm", req -> {
            if (cell(req) == null) return noCell();
            List<JsonObject> rows = store.where("topicNews", "parentNewsId", req.get("newsId", ""));
            rows.removeIf(row -> !row.get("cellId").getAsString().equals(req.get("cellId")));
            return ok(page(rows, req));
        });
        server.on("/culture_api/shop/findLifeTypeAll.htm", req -> store.find("cells", "accessId", req.get("accessId", "")) == null
                ? fail("300", "接入方不存在") : ok(sorted(store.where("lifeTypes", "accessId", req.get("accessId")), "sort")));
    }

    /** The cell named by cellId, when it belongs to the sending accessId. */
    private JsonObject cell(Request req) {
        JsonObject cell = store.find("cells", "cellId", req.get("cellId", ""));
        return cell != null && cell.get("accessId").getAsString().equals(req.get("accessId")) ? cell : null;
    }

    private static String noCell() { return fail("300", "小区不存在"); }

    /** The cell's rows of a collection whose typeId is the one asked for. */
    private List<JsonObject> typed(Request req, String collection) {
        List<JsonObject> rows = store.where(collection, "cellId", req.get("cellId"));
        rows.removeIf(row -> !row.get("typeId").getAsString().equals(req.get("typeId")));
        return rows;
    }
}
