/*
 * Stand-in for the three print servers that ApiClient calls (the Cloud Print Hub, the Cloud Print
 * Service and the WhatsApp gateway), which command real printers and phones and can't be had here.
 * It serves their hosts on this machine (http 80 for the Hub, https 443 for the other two, told
 * apart by the Host header), computes every reply from the request, records what it received and
 * prints one line per request. JVM settings point the hosts at it (see README).
 * Run by hand: mvn -B -q exec:java -Dexec.mainClass=standin.PrintServers
 *     -Dexec.classpathScope=test [-Dexec.args=API_KEY]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintServers {

    public static final String HUB = "api.hub.printvendor.example";
    public static final String SERVICE = "api.service.printvendor.example";
    public static final String WHATSAPP = "wa-gateway.printvendor.example";

    /** One job the stand-in accepted. */
    public static class Job {
        public String host, route, target, type, fileName, text;
        public byte[] bytes;

        @Override
        public String toString() {
            return host + " " + route + " -> " + target + " " + type + " "
                    + (bytes != null ? fileName + " (" + bytes.length + " bytes)" : "\"" + text + "\"");
        }
    }

    private static class Upload {
        String name;
        byte[] bytes;
    }

    public final List<Job> jobs = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Upload> uploads = new HashMap<>();
    private final String apiKey;
    private HttpServer http;
    private HttpsServer https;
    private int counter;

    public PrintServers(String apiKey) {
        this.apiKey = apiKey;
    }

    public static void main(String[] args) throws Exception {
        new PrintServers(args.length > 0 ? args[0] : "standin-key").start();
        System.out.println("Stand-in print servers on :80 (" + HUB + ") and :443 ("
                + SERVICE + ", " + WHATSAPP + ")");
        Thread.currentThread().join();
    }

    public PrintServers start() throws Exception {
        http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::handle);
        https.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** The key store made by the build, which the app's JVM also trusts. */
    private static SSLContext tls() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(
                System.getProperty("javax.net.ssl.trustStore", "target/standin/standin.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        int code = 404;
        String reply = "Not Found";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object[] r;
            synchronized (this) {
                r = route(host, path, ex.getRequestHeaders().getFirst("x-api-key"), type, body);
            }
            if (r != null) {
                code = (Integer) r[0];
                reply = r[1].toString();
            }
        } catch (Exception e) {
            code = 400;
            reply = "Bad Request";
        }
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + host + path + " -> " + code + " " + reply);
        try {
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.startsWith("{") ? "application/json" : "text/plain");
            ex.sendResponseHeaders(code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
        }
    }

    private Object[] route(String host, String path, String key, String type, byte[] body) throws Exception {
        boolean hub = HUB.equals(host), service = SERVICE.equals(host);
        if (hub && path.equals("/api/uploads/public-upload")) return upload(host, "media_file", key, type, body);
        if (service && path.equals("/api/v1/files/upload")) return upload(host, "file", key, type, body);
        if ((hub || service) && path.equals("/api/v1/print/send")) {
            return print(host, hub ? "data" : "payload", key, new JSONObject(utf8(body)));
        }
        if (WHATSAPP.equals(host) && path.equals("/api/1.0/Send/PlainMessage")) {
            JSONObject json = new JSONObject(utf8(body));
            JSONObject info = json.getJSONArray("messageInfos").getJSONObject(0);
            return whatsApp(json.optString("apikey"), json.optString("number"), "text", info.optString("msg"), null, null);
        }
        if (WHATSAPP.equals(host) && path.equals("/api/1.0/Send/File/DocMessage")) {
            Map<String, Object[]> parts = multipart(type, body);
            Object[] doc = parts.get("docInfos[0].doc");
            return whatsApp(field(parts, "apikey"), field(parts, "number"), "document", null,
                    doc == null ? null : (String) doc[0], doc == null ? null : (byte[]) doc[1]);
        }
        return null;
    }

    private Object[] upload(String host, String field, String key, String type, byte[] body) throws Exception {
        if (!apiKey.equals(key)) return error(401, "error", "Invalid API key");
        Object[] file = multipart(type, body).get(field);
        if (file == null) return detail(422, "Missing file part '" + field + "'");
        Upload u = new Upload();
        u.name = (String) file[0];
        u.bytes = (byte[]) file[1];
        if (u.bytes.length == 0) {
            return new Object[]{200, new JSONObject().put("success", true).put("message", "Empty file, nothing stored")};
        }
        String id = "u" + (++counter);
        uploads.put(host + "/" + id, u);
        String url = (SERVICE.equals(host) ? "https://" : "http://") + host + "/files/" + id + "/" + u.name;
        JSONObject reply = new JSONObject().put("success", true);
        // The Hub answers with a flat file_url, the Service nests the url under data.
        if (SERVICE.equals(host)) reply.put("data", new JSONObject().put("url", url));
        else reply.put("file_url", url);
        return new Object[]{200, reply};
    }

    private Object[] print(String host, String bodyKey, String key, JSONObject json) throws Exception {
        if (!apiKey.equals(key)) return error(401, "error", "Invalid API key");
        String printer = json.optString("printer_id").trim();
        if (printer.isEmpty()) return detail(422, "printer_id is required");
        JSONObject payload = json.optJSONObject(bodyKey);
        if (payload == null) return detail(422, "'" + bodyKey + "' is required");
        String type = payload.optString("type");
        JSONObject data = payload.optJSONObject("data");
        Job job = new Job();
        job.host = host;
        job.route = "print";
        job.target = printer;
        job.type = type;
        if (type.equals("text")) {
            job.text = data == null ? "" : data.optString("content");
            if (job.text.trim().isEmpty()) return detail(422, "data.content must not be blank");
        } else if (type.equals("pdf") || type.equals("image")) {
            String url = data == null ? "" : data.optString("url");
            String prefix = "://" + host + "/files/";
            int at = url.indexOf(prefix);
            Upload u = at < 0 ? null : uploads.get(host + "/" + url.substring(at + prefix.length()).split("/")[0]);
            if (u == null) return detail(404, "No uploaded file at '" + url + "'");
            job.fileName = u.name;
            job.bytes = u.bytes;
        } else {
            return detail(422, "type must be pdf, image or text");
        }
        jobs.add(job);
        int id = jobs.size();
        return new Object[]{200, new JSONObject().put("success", true).put("job_id", id)
                .put("message", "Print job " + id + " queued on " + printer)};
    }

    private Object[] whatsApp(String key, String number, String type, String text, String fileName, byte[] bytes) throws Exception {
        if (!apiKey.equals(key)) return new Object[]{401, "Unauthorized"};
        if (!number.matches("\\d{10,15}")) return error(200, "message", "Invalid number: " + number);
        Job job = new Job();
        job.host = WHATSAPP;
        job.route = type;
        job.target = number;
        job.type = type;
        job.text = text;
        job.fileName = fileName;
        job.bytes = bytes;
        JSONObject info = new JSONObject().put("msgId", "m" + (++counter));
        if (bytes == null && (text == null || text.trim().isEmpty())) {
            // The request is taken, the empty message is not sent.
            info.put("status", "FAILED").put("message", bytes == null && text == null
                    ? "No document" : "Message text is empty");
        } else {
            info.put("status", "SUCCESS");
            jobs.add(job);
        }
        return new Object[]{200, new JSONObject().put("responseStatus", "SUCCESS")
                .put("opId", "op-" + counter).put("messageInfos", new JSONArray().put(info))};
    }

    private static Object[] error(int code, String key, String message) throws Exception {
        JSONObject o = new JSONObject().put(key, message);
        if (code == 200) o.put("responseStatus", "FAILURE");
        return new Object[]{code, o};
    }

    private static Object[] detail(int code, String message) throws Exception {
        return new Object[]{code, new JSONObject().put("detail",
                new JSONArray().put(new JSONObject().put("msg", message)))};
    }

    private static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    private static String field(Map<String, Object[]> parts, String name) {
        Object[] p = parts.get(name);
        return p == null ? "" : utf8((byte[]) p[1]);
    }

    /** multipart/form-data parts by name: {file name or null, bytes}. */
    private static Map<String, Object[]> multipart(String contentType, byte[] body) {
        Map<String, Object[]> parts = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char, so offsets match the bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + boundary, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(headers, "name");
            if (name != null) parts.put(name, new Object[]{attr(headers, "filename"), data});
            pos = next + 2;
        }
        return parts;
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
