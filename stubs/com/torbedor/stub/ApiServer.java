// Stand-in for the maker's API server (URL_BASE_PHP): a small local HTTP server on 127.0.0.1.
package com.torbedor.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves a folder: GET /zybk/api/comic/message -> {"code":0,"body":{"message": message.txt}},
 * GET /zybk/api/comic/material -> {"code":0,"body":{"material":[{"pic": URL}, ...]}} with one
 * entry per picture file (sorted by name), and GET /files/NAME -> that picture.
 */
public final class ApiServer {

    private final HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();
    private volatile File mFolder;

    /**
     * Starts on 127.0.0.1:port (0 = a free port) serving folder.
     */
    public ApiServer(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * The base URL, e.g. http://127.0.0.1:41234 (what PluginRely.URL_BASE_PHP must be).
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void setFolder(File folder) {
        mFolder = folder;
    }

    /**
     * Requests answered so far.
     */
    public int getRequestCount() {
        return mRequests.get();
    }

    public void resetRequestCount() {
        mRequests.set(0);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        mRequests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        File folder = mFolder;
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.equals("/zybk/api/comic/message")) {
            File text = new File(folder, "message.txt");
            JSONObject body = new JSONObject();
            body.put("message", text.exists() ? new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).trim() : "");
            out = answer(body);
        } else if (path.equals("/zybk/api/comic/material")) {
            JSONArray list = new JSONArray();
            for (File pic : pictures(folder)) {
                JSONObject item = new JSONObject();
                item.put("pic", getBaseUrl() + "/files/" + pic.getName());
                list.add(item);
            }
            JSONObject body = new JSONObject();
            body.put("material", list);
            out = answer(body);
        } else if (path.startsWith("/files/") && new File(folder, path.substring(7)).isFile()) {
            out = Files.readAllBytes(new File(folder, path.substring(7)).toPath());
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        } else {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] answer(JSONObject body) {
        JSONObject root = new JSONObject();
        root.put("code", 0);
        root.put("body", body);
        return root.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static File[] pictures(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.matches("(?i).*\\.(png|jpe?g|webp|gif)"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
