/*
 * Stand-in for the SDK's own server, which is not here: a small HTTP server on a free loopback
 * port. It knows the accounts it was started with (phone number to account name), takes a one-tap
 * token as the phone number it resolves to, issues a token on each accepted login, accepts only
 * issued tokens for auto login, and keeps the reports it receives in `reports`.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDKServer {

    /** Each report as "path body", e.g. "/event 1003". */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final Map<String, String> accounts;
    private final Map<String, String> issuedTokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public SDKServer(Map<String, String> accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] answer = answer(exchange.getRequestURI().getPath(), body).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String path, String body) {
        switch (path) {
            case "/login/shanyan":
                if (!body.matches("\\d{11}")) {
                    return "40001";
                }
                String account = accounts.get(body);
                return account == null ? "20002&" + body : accept(account + "&" + body);
            case "/login/auto":
                String user = issuedTokens.get(body);
                return user == null ? "40001" : accept(user);
            case "/agreement/0":
                return "用户协议";
            default:
                reports.add(path + " " + body);
                return "0";
        }
    }

    //user 为“账号&手机号”，应答“0&账号&手机号&新token”
    private String accept(String user) {
        String token = UUID.randomUUID().toString();
        issuedTokens.put(token, user);
        return "0&" + user + "&" + token;
    }
}
