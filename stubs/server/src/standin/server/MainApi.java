// Server stand-in, main area: the newest app version that the settings screen's update check reads (VersionBean).
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.JsonObject;

public final class MainApi implements StandInServer.Area {
    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        store.load("/seed-main.json");
        server.on("/culture_api/appVersion/findNewestVersion.htm", req -> {
            JsonObject newest = null;
            for (JsonObject row : store.all("appVersions")) {
                if (newest == null || row.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) newest = row;
            }
            if (newest == null) return fail("100", "暂无版本信息");
            JsonObject version = newest.deepCopy();
            version.addProperty("downloadUrl", server.baseUrl() + version.remove("apkPath").getAsString());
            return ok(version);
        });
    }
}
