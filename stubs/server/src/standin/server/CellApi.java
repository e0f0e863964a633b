// Server stand-in, cell area: the paged list of cells (CellInfoVO rows) that MainActivity's header spinner shows.
package standin.server;

public final class CellApi implements StandInServer.Area {
    @Override
    public void register(StandInServer server) {
        server.on("/culture_api/venues/findCellInfoByPage.htm", req ->
                StandInServer.ok(StandInServer.page(server.store().where("cells", "accessId", req.get("accessId", null)), req)));
    }
}
