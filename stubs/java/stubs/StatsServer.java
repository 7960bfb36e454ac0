package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the game's stats server, which can't be had. It takes DevInfo's post to
 * /firstRunInfo, reads the form field "content", keeps and prints the device's record and answers
 * "1"; it answers "0" when the content is missing or is not JSON with a gameid.
 */
public class StatsServer {
    public static final int PORT = 8088;
    private final HttpServer server;
    private final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());

    public StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/firstRunInfo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                byte[] reply = (record(form) ? "1" : "0").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    /** The records kept, one a device info post. */
    public List<JSONObject> getRecords() {
        return records;
    }

    public void stop() {
        server.stop(0);
    }

    private boolean record(String form) throws IOException {
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("content")) {
                try {
                    JSONObject device = new JSONObject(URLDecoder.decode(pair[1], "UTF-8"));
                    if (!device.has("gameid"))
                        return false;
                    records.add(device);
                    System.out.println("stats: first run of " + device);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }
}
