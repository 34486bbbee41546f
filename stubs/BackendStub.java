/*
 * Stand-in back end for the app (BuildConfig.BASE_HTTP_URL cannot be reached here): a small
 * in-memory server for the six paths of ApiInterface, written from the app's own calls.
 * JDK only. It speaks HTTPS with the key in -Djavax.net.ssl.keyStore (a certificate for
 * api.example), and on `java stubs/BackendStub.java PORT [system=version ...]` it takes the
 * app's CONNECT on 127.0.0.1:PORT, so the app reaches it with -Dhttps.proxyHost=127.0.0.1
 * -Dhttps.proxyPort=PORT and that certificate in its -Djavax.net.ssl.trustStore.
 * The SMS codes it sends are printed on its console.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class BackendStub {
    private final Map<String, String> codes = new HashMap<>();          // phone -> code last sent
    private final Map<String, String[]> customers = new HashMap<>();    // phone -> {code, password}
    private final Map<String, String> versions = new HashMap<>();       // system -> newest version
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        BackendStub stub = new BackendStub();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            String known = stub.versions.get(pair[0]);
            if (known == null || newer(pair[1], known)) {
                stub.versions.put(pair[0], pair[1]);
            }
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", stub::handle);
        server.start();
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("BackendStub listening on 127.0.0.1:" + args[0]);
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
        }
    }

    /** Answers a CONNECT, then carries the TLS bytes both ways between the app and the HTTPS server. */
    private static void tunnel(Socket client, int httpsPort) {
        try (Socket app = client; Socket https = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = app.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(https.getOutputStream());
                    https.shutdownOutput();
                } catch (IOException ignored) {
                    // the other direction ends the tunnel
                }
            });
            up.start();
            https.getInputStream().transferTo(app.getOutputStream());
            up.join();
        } catch (IOException | InterruptedException e) {
            System.out.println("tunnel closed: " + e);
        }
    }

    /** True when version a is newer than b, comparing their numbers part by part ("v2.10" > "v2.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String reply;
        synchronized (this) {
            switch (path) {
                case "/api/common/v1/sendHtmlSms":
                    reply = sendSms(q.get("mobile"));
                    break;
                case "/api/app/v1/registerSubmit":
                    reply = register(q);
                    break;
                case "/api/app/v1/updatePasswordSubmit":
                    reply = updatePassword(q);
                    break;
                case "/api/app/v1/loginSubmit":
                    reply = login(q.get("phone"), q.get("password"));
                    break;
                case "/api/common/v1/findCustomerPhone":
                    reply = customers.containsKey(q.get("phone")) ? ok(customer(q.get("phone"))) : fail("该手机号未注册");
                    break;
                case "/api/common/v1/getLatestVersion":
                    String version = versions.get(q.get("system"));
                    reply = version != null ? ok("{\"version\":" + str(version) + "}") : fail("暂无该系统的版本");
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String sendSms(String mobile) {
        if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok(null);
    }

    /** Checks the code last sent to the phone and the two passwords; the code is used up on success. */
    private String checkCodeAndPasswords(Map<String, String> q) {
        String phone = q.get("phone");
        if (phone == null || q.get("messageCode") == null || !q.get("messageCode").equals(codes.get(phone))) {
            return "短信验证码错误";
        }
        String password = q.get("password");
        if (password == null || password.isEmpty()) {
            return "请设置登录密码";
        }
        if (!password.equals(q.get("confirmPassword"))) {
            return "登录密码不一致";
        }
        return null;
    }

    private String register(Map<String, String> q) {
        String phone = q.get("phone");
        if (customers.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        String refusal = checkCodeAndPasswords(q);
        if (refusal != null) {
            return fail(refusal);
        }
        codes.remove(phone);
        customers.put(phone, new String[]{String.format("C%06d", customers.size() + 1), q.get("password")});
        return ok(customer(phone));
    }

    private String updatePassword(Map<String, String> q) {
        String phone = q.get("phone");
        if (!customers.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        String refusal = checkCodeAndPasswords(q);
        if (refusal != null) {
            return fail(refusal);
        }
        codes.remove(phone);
        customers.get(phone)[1] = q.get("password");
        return ok(null);
    }

    private String login(String phone, String password) {
        String[] customer = customers.get(phone);
        if (customer == null || !customer[1].equals(password)) {
            return fail("手机号或密码错误");
        }
        return ok(customer(phone));
    }

    private String customer(String phone) {
        return "{\"code\":" + str(customers.get(phone)[0]) + ",\"phone\":" + str(phone) + "}";
    }

    private static String ok(String data) {
        return "{\"result\":true,\"message\":\"OK\"" + (data != null ? ",\"data\":" + data : "") + "}";
    }

    private static String fail(String message) {
        return "{\"result\":false,\"message\":" + str(message) + "}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }
}
