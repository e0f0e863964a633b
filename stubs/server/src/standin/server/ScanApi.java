// Server stand-in, scan area: the commodities that scanned QR codes name (their detail path is MallApi's findCommodityDetailById).
package standin.server;

public final class ScanApi implements StandInServer.Area {
    @Override
    public void register(StandInServer server) {
        server.store().load("/seed-scan.json");
    }
}
