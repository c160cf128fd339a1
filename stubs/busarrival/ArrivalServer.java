// Stands in for the app's own arrival backend (not in this repo): serves
// GET /_ah/api/busatsg/v1/busarrival/{stop}/{service} as BusArrival JSON on loopback,
// computed from the timetable file and the current time.
package busarrival;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the timetable file once at start, skipping lines starting with "#" or having fewer than
 * four fields, then answers each request with the next two multiples of the service's headway
 * counted from the epoch; with a 10-minute headway, a request at 3 min 20 s past a ten-minute mark
 * gives that next mark and the one after. A time that is already a multiple gives the current
 * second itself. Both buses carry the same load and feature.
 */
public class ArrivalServer {
    private final HttpServer server;

    private ArrivalServer(HttpServer server) {
        this.server = server;
    }

    public static ArrivalServer start(int port) throws IOException {
        // service number -> {operator, headway minutes, load, feature}
        final Map<String, String[]> timetable = new HashMap<>();
        String file = System.getProperty("arrival.timetable", "stubs/busarrival/timetable.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 4 && !f[0].startsWith("#")) {
                timetable.put(f[0], new String[] {f[1], f[2], f[3], f.length > 4 ? f[4] : ""});
            }
        }
        final String path = "/_ah/api/busatsg/v1/busarrival/";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring(path.length()).split("/");
            String[] entry = parts.length == 2 ? timetable.get(parts[1]) : null;
            if (entry == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // buses run every headway minutes counted from the epoch
            long headway = Long.parseLong(entry[1]) * 60000L;
            long now = System.currentTimeMillis() / 1000L * 1000L;
            long next = (now + headway - 1) / headway * headway;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            JsonObject service = new JsonObject();
            service.addProperty("ServiceNo", parts[1]);
            service.addProperty("Operator", entry[0]);
            for (int i = 0; i < 2; i++) {
                JsonObject bus = new JsonObject();
                bus.addProperty("EstimatedArrival", format.format(new Date(next + i * headway)));
                bus.addProperty("Load", entry[2]);
                bus.addProperty("Feature", entry[3]);
                service.add(i == 0 ? "NextBus" : "NextBus2", bus);
            }
            JsonArray services = new JsonArray();
            services.add(service);
            JsonObject arrival = new JsonObject();
            arrival.addProperty("BusStopCode", parts[0]);
            arrival.add("Services", services);
            byte[] body = arrival.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new ArrivalServer(server);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ArrivalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
