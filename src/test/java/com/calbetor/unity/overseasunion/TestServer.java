/*
 * Runs an HTTP server on a free loopback port for tests. A test registers answers by path with
 * answer, points the code under test at url(), and afterwards reads the requests list. Every
 * request on any path goes through handle, which records it and replies with the registered status
 * and body, or 404. Both collections are thread-safe, so answers may change while the server runs;
 * call stop when done.
 */
package com.calbetor.unity.overseasunion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The tests' own SDK server on the loopback: records each request and answers what a test set for its path. */
final class TestServer implements HttpHandler {
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() then reads back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        // Only the path selects the answer, so query strings don't change it, although they are
        // recorded.
        Object[] answer = answers.getOrDefault(path, new Object[]{404, "not found"});
        byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        // An empty body is sent with length -1, which HttpServer takes as no body; passing 0 would
        // mean a chunked body.
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
