package cn.uc.gamesdk.lib.network.tenrai;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.DnsServer;
import stubs.server.StandInServer;

/**
 * One HTTP-DNS stand-in for the whole test run: the library reads its three HTTP-DNS settings once, when TenraiConfig
 * loads, so tests touch TABLE before anything resolves. The first server answers 404 (one of the three is down).
 */
public class HttpDnsStandIn {
    public static final Map<String, List<String>> TABLE = new ConcurrentHashMap<String, List<String>>();
    public static final List<String> REQUESTS;

    static {
        try {
            StandInServer server = new StandInServer();
            REQUESTS = DnsServer.install(server, TABLE);
            System.setProperty("cn.uc.gamesdk.httpdns.1", server.url() + "down");
            System.setProperty("cn.uc.gamesdk.httpdns.2", server.url() + DnsServer.PATH);
            System.setProperty("cn.uc.gamesdk.httpdns.3", server.url() + DnsServer.PATH);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
