/*
 * HTTP side of the stand-in IM server (JDK com.sun.net.httpserver).
 * 5010 /api/<action>: the form field "req" is hex of the JSON of a Command (as RegistFragment and
 * HttpHelper send it); the answer is hex of the JSON {action:"res", params{action, result, msg?,
 * ...}}. Actions are looked up in a map from name to method (see the constructor).
 * /api/uploadFileV2 takes multipart "file" + "dir" and answers plain JSON {code:1, msg, path}.
 * GET /api/getMainPage answers the URL of the home page served at /page/main; GET
 * /api/getJnPageV2 the extra home tab as plain JSON {name, list:[{title, url}]}.
 * 5011 serves the stored files by path; "<path>_s.<ext>" is a scaled-down copy of an image.
 * 39001 (HTTPS, as the app names it) /jenkinsLogAction/uploadJenkinsLog stores the multipart
 * "logFile" and answers "success". Its certificate is the JVM's default key store
 * (-Djavax.net.ssl.keyStore, stubs/logs.example.p12, which the client JVM trusts too).
 */
package imserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import io.netty.buffer.ByteBufUtil;

import static imserver.ImServer.GSON;
import static imserver.ImServer.fail;
import static imserver.ImServer.intv;
import static imserver.ImServer.ok;
import static imserver.ImServer.str;

class HttpApi {

    static final int API_PORT = 5010, FILE_PORT = 5011, LOG_PORT = 39001;
    /** Longer side of a thumbnail, in pixels. */
    static final int THUMB_SIZE = 240;
    private static final Pattern THUMB = Pattern.compile("(.+)_s\\.([A-Za-z0-9]+)");

    /** One HTTP API action: gets the request params, returns the reply params. */
    interface Action {
        Map<String, Object> run(Map<String, Object> p) throws Exception;
    }

    private final ImServer server;
    private final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    /** API actions answered in plain text or JSON rather than a hex Command. */
    private final Map<String, Handler> plainActions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer api, files, logs;
    private ExecutorService pool;

    HttpApi(ImServer server) {
        this.server = server;
        this.store = server.store;
        actions.put("register", this::register);
        actions.put("checkOpenid", this::checkOpenid);
        actions.put("getCode", this::getCode);
        actions.put("checkCode", this::checkCode);
        plainActions.put("getMainPage", this::getMainPage);
        plainActions.put("getJnPageV2", this::getJnPageV2);
    }

    void start() throws Exception {
        pool = Executors.newFixedThreadPool(8);
        api = HttpServer.create(new InetSocketAddress(API_PORT), 0);
        api.createContext("/api/", guarded(this::api));
        api.createContext("/page/main", guarded(this::mainPage));
        files = HttpServer.create(new InetSocketAddress(FILE_PORT), 0);
        files.createContext("/", guarded(this::file));
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(LOG_PORT), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        logs = tls;
        logs.createContext("/jenkinsLogAction/uploadJenkinsLog", guarded(this::log));
        for (HttpServer s : new HttpServer[]{api, files, logs}) {
            s.setExecutor(pool);
            s.start();
        }
    }

    void stop() {
        for (HttpServer s : new HttpServer[]{api, files, logs}) if (s != null) s.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** A handler that may throw anything; guarded() answers 500 then. */
    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private HttpHandler guarded(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    send(ex, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException | RuntimeException ignored) {
                    // the answer had already begun
                }
            } finally {
                ex.close();
            }
        };
    }

    // ---------------------------------------------------------------- 5010 api

    @SuppressWarnings("unchecked")
    private void api(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        System.out.println("[imserver] http " + action);
        if ("uploadFileV2".equals(action)) {
            upload(ex);
            return;
        }
        Handler plain = plainActions.get(action);
        if (plain != null) {
            plain.handle(ex);
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        String req = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).get("req");
        Map<String, Object> result;
        if (req != null) {
            Map<String, Object> cmd = GSON.fromJson(new String(ByteBufUtil.decodeHexDump(req), StandardCharsets.UTF_8), Map.class);
            if (cmd != null && cmd.get("params") instanceof Map) params = (Map<String, Object>) cmd.get("params");
        }
        Action a = actions.get(action);
        if (a == null) {
            result = fail("unknown action: " + action);
        } else if (req == null) {
            result = fail("missing req");
        } else {
            synchronized (store) {
                result = a.run(params);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("action", action);
        reply.putAll(result);
        Map<String, Object> cmd = new LinkedHashMap<>();
        cmd.put("params", reply);
        cmd.put("action", "res");
        String hex = ByteBufUtil.hexDump(GSON.toJson(cmd).getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "text/plain", hex.getBytes(StandardCharsets.US_ASCII));
    }

    /** nickname + password (md5), or openid + nickname + headimg + sex; answers the new id. */
    private Map<String, Object> register(Map<String, Object> p) {
        String openid = str(p, "openid");
        String nickname = str(p, "nickname");
        if (nickname == null || nickname.isEmpty()) return fail("请填写昵称");
        Store.User u;
        if (openid != null && !openid.isEmpty()) {
            if (store.byOpenid(openid) != null) return fail("该账号已注册");
            u = store.newUser();
            u.openid = openid;
            u.sex = intv(p, "sex");
        } else {
            String password = str(p, "password");
            if (password == null || password.isEmpty()) return fail("请填写密码");
            if (store.byAccount(nickname) != null) return fail("用户名已存在");
            u = store.newUser();
            u.username = nickname;
            u.pwd = password;
        }
        u.nickname = nickname;
        if (str(p, "headimg") != null) u.headimg = str(p, "headimg");
        if (str(p, "phone") != null) u.phone = str(p, "phone");
        store.save();
        Map<String, Object> r = ok();
        r.put("id", u.id);
        return r;
    }

    private Map<String, Object> checkOpenid(Map<String, Object> p) {
        Map<String, Object> r = ok();
        r.put("exist", store.byOpenid(str(p, "openid")) != null);
        return r;
    }

    /** Makes a 6-digit code for the phone; its msgid is what checkCode names. */
    private Map<String, Object> getCode(Map<String, Object> p) {
        String phone = str(p, "phone");
        if (phone == null || phone.isEmpty()) return fail("请输入手机号");
        String msgid = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        store.putCode(msgid, phone, code);
        store.save();
        System.out.println("[imserver] code for " + phone + ": " + code);
        Map<String, Object> r = ok();
        r.put("msgid", msgid);
        return r;
    }

    private Map<String, Object> checkCode(Map<String, Object> p) {
        String msgid = str(p, "msgid");
        Store.Code c = store.code(msgid);
        if (c == null || !c.code.equals(str(p, "code"))) return fail("验证码错误");
        store.removeCode(msgid);
        store.save();
        Map<String, Object> r = ok();
        r.put("phone", c.phone);
        return r;
    }

    /** The URL of the home page, on the host and port the client asked. */
    private void getMainPage(HttpExchange ex) throws IOException {
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/page/main";
        send(ex, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
    }

    private void getJnPageV2(HttpExchange ex) throws IOException {
        String json;
        synchronized (store) {
            json = GSON.toJson(store.extraTab());
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The home page: the pages of the extra tab, as links. */
    private void mainPage(HttpExchange ex) throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>主页</title></head><body><ul>");
        synchronized (store) {
            for (Store.Page p : store.extraTab().list) {
                html.append("<li><a href=\"").append(escape(p.url)).append("\">").append(escape(p.title)).append("</a></li>");
            }
        }
        send(ex, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String codeFor(String phone) {
        synchronized (store) {
            return store.codeForPhone(phone);
        }
    }

    /** Stores the multipart "file" under <dir>/<random>.<ext> and answers {code, msg, path}. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, Part> parts = multipart(ex);
        Part file = parts.get("file");
        Map<String, Object> r = new LinkedHashMap<>();
        if (file == null || file.filename == null) {
            r.put("code", 0);
            r.put("msg", "no file");
        } else {
            Part dirPart = parts.get("dir");
            String dir = dirPart != null ? new String(dirPart.data, StandardCharsets.UTF_8).trim() : "";
            if (!dir.matches("[A-Za-z0-9]+")) dir = "f";
            String ext = "";
            int dot = file.filename.lastIndexOf('.');
            if (dot >= 0 && file.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) {
                ext = "." + file.filename.substring(dot + 1).toLowerCase();
            }
            String path = dir + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
            File target = new File(server.filesDir, path);
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file.data);
            r.put("code", 1);
            r.put("msg", "ok");
            r.put("path", path);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- 5011 files

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        File f = inFiles(path);
        if (f != null && !f.isFile()) {
            Matcher m = THUMB.matcher(path);
            File base = m.matches() ? inFiles(m.group(1)) : null;
            if (base != null && base.isFile()) {
                byte[] thumb = thumbnail(base, m.group(2));
                if (thumb == null) {
                    f = base;
                } else {
                    Files.write(f.toPath(), thumb);
                }
            }
        }
        if (f == null || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    /** The file under the files folder for a request path, or null if it leads outside it. */
    private File inFiles(String path) throws IOException {
        File f = new File(server.filesDir, path).getCanonicalFile();
        return f.toPath().startsWith(server.filesDir.toPath()) && !f.equals(server.filesDir) ? f : null;
    }

    /** The image scaled so its longer side is at most THUMB_SIZE, or null if it cannot be read. */
    private static byte[] thumbnail(File image, String ext) {
        BufferedImage src;
        try {
            src = ImageIO.read(image);
        } catch (IOException e) {
            return null;
        }
        if (src == null) return null;
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
        String format = ext.toLowerCase().equals("jpeg") ? "jpg" : ext.toLowerCase();
        boolean opaque = format.equals("jpg") || format.equals("bmp");
        BufferedImage dst = new BufferedImage(w, h, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, java.awt.Color.WHITE, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            return ImageIO.write(dst, format, out) ? out.toByteArray() : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- 39001 log upload

    private void log(HttpExchange ex) throws IOException {
        Part part = multipart(ex).get("logFile");
        if (part == null) {
            send(ex, 400, "text/plain", "fail: no logFile".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = part.filename == null ? "log.txt" : part.filename.replaceAll("[/\\\\:*?\"<>|\\p{Cntrl}]", "_");
        File target = new File(server.logsDir, name.startsWith(".") ? "_" + name : name);
        Files.write(target.toPath(), part.data);
        System.out.println("[imserver] log stored: " + target);
        send(ex, 200, "text/plain", "success".getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- plumbing

    private static class Part {
        String filename;
        byte[] data;
    }

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, Part> multipart(HttpExchange ex) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        byte[] body = readAll(ex.getRequestBody());
        if (!bm.find()) return parts;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("(?i)content-disposition:.*?\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part part = new Part();
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fn.find()) part.filename = fn.group(1);
                int dataEnd = next - 2; // CRLF before the next boundary
                part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                parts.put(name.group(1), part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
