/*
 * Stand-in for the servers the app calls, none of which can be had here (JDK only, one HTTPS server on
 * 127.0.0.1, every host of stubs/hosts pointed at it, certificate from stubs/make-cert.sh):
 *  - update server (software.toolbox.example, update.example, software.example): POST /check/parseInfo
 *  - voice-pack server (files.voicepack.example, qn.example): GET /voicePack/voiceList.txt, /voicePack/<name>.zip
 *    from the pack folders of stubs/voicePack
 *  - QQ zone special care (user.qzone.qq.com): POST /proxy/domain/r.qzone.qq.com/cgi-bin/tfriend/specialcare_get.cgi
 *  - QQ VIP online model (club.vip.qq.com): POST /srf-cgi-node?srfname=...SetCustomOnlineStatus
 *  - QQ avatar (q1.qlogo.cn): GET /g?nk=... (a plain one-colour PNG)
 * Run: java stubs/server/StubServer.java [name=value ...] (or stubs/server.sh start|stop). Settings as args or
 * system properties stub.<name>: port (443), keystore (target/stubs/keystore.jks), storepass (changeit),
 * data (stubs/server/data), packs (stubs/voicePack), store (target/stubs/models.properties), aesKey.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final String CARE_PATH = "/proxy/domain/r.qzone.qq.com/cgi-bin/tfriend/specialcare_get.cgi";
    static final String PACK_URL = "https://files.voicepack.example/voicePack/";
    static final String TEXT = "text/plain; charset=utf-8", JSON = "application/json; charset=utf-8";
    static final Properties MODELS = new Properties();

    static String opt(String name, String def) {
        return System.getProperty("stub." + name, def);
    }

    public static void main(String[] args) throws Exception {
        start(args);
    }

    /** Starts the server; a port already taken is taken to be another instance of it, already serving. */
    public static synchronized void start(String... args) throws Exception {
        for (String arg : args) {
            int i = arg.indexOf('=');
            if (i > 0) System.setProperty("stub." + arg.substring(0, i), arg.substring(i + 1));
        }
        int port = Integer.parseInt(opt("port", "443"));
        char[] pass = opt("storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(opt("keystore", "target/stubs/keystore.jks"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (BindException e) {
            System.out.println("StubServer: port " + port + " taken, taken to be a running stub");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        File store = new File(opt("store", "target/stubs/models.properties"));
        if (store.isFile()) {
            try (InputStream in = new FileInputStream(store)) {
                MODELS.load(in);
            }
        }
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        System.out.println(method + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean post = "POST".equals(method), get = "GET".equals(method);
            if (post && path.equals("/check/parseInfo")) checkUpdate(ex, body);
            else if (get && path.equals("/voicePack/voiceList.txt")) voiceList(ex);
            else if (get && path.startsWith("/voicePack/") && path.endsWith(".zip")) voicePack(ex, path.substring(11, path.length() - 4));
            else if (post && path.equals(CARE_PATH)) care(ex);
            else if (post && path.equals("/srf-cgi-node")) model(ex, body);
            else if (get && path.equals("/g")) avatar(ex);
            else send(ex, 404, TEXT, "not found");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, TEXT, "server error");
        } finally {
            ex.close();
        }
    }

    // ---- update server: AES/ECB/PKCS5Padding, Base64 without line breaks, as the app's AESEncryptUtils ----

    static byte[] aes(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(opt("aesKey", "YOUR_AES_KEY_16B").getBytes(UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    /** Answers the release of the asked package, dialog_update_control true only when the client's version is older. */
    static void checkUpdate(HttpExchange ex, byte[] body) throws Exception {
        String request;
        try {
            request = new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(new String(body, UTF_8).trim())), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            send(ex, 400, TEXT, "body does not decrypt");
            return;
        }
        String version = field(request, "version"), pkg = field(request, "packageName");
        if (version == null || pkg == null || !version.matches("\\d+") || !pkg.matches("[\\w.]+")) {
            send(ex, 400, TEXT, "version and packageName wanted");
            return;
        }
        File file = new File(opt("data", "stubs/server/data"), "release/" + pkg + ".json");
        String release = file.isFile() ? readData(file) : null;
        if (release == null || !pkg.equals(field(release, "soft_package_name"))) {
            send(ex, 404, TEXT, "unknown package");
            return;
        }
        boolean older = Long.parseLong(version) < Long.parseLong(field(release, "soft_version_code"));
        release = release.replaceFirst("\"dialog_update_control\"\\s*:\\s*(true|false)", "\"dialog_update_control\": " + older);
        send(ex, 200, TEXT, Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, release.getBytes(UTF_8))));
    }

    // ---- voice-pack server: each folder of stubs/voicePack is a pack ----

    static List<File> packs() {
        File[] dirs = new File(opt("packs", "stubs/voicePack")).listFiles(File::isDirectory);
        return dirs == null ? List.of() : Arrays.stream(dirs).sorted(Comparator.comparing(File::getName)).collect(Collectors.toList());
    }

    static void voiceList(HttpExchange ex) throws IOException {
        StringBuilder list = new StringBuilder();
        for (File pack : packs()) {
            list.append(PACK_URL).append(URLEncoder.encode(pack.getName(), UTF_8).replace("+", "%20")).append(".zip\n");
        }
        send(ex, 200, TEXT, list.toString());
    }

    /** Zips the pack folder on the fly, one top folder named after the pack; the length goes out as Content-Length. */
    static void voicePack(HttpExchange ex, String name) throws IOException {
        File pack = packs().stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
        if (pack == null) {
            send(ex, 404, TEXT, "no such voice pack");
            return;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped, UTF_8)) {
            zip.setLevel(Deflater.NO_COMPRESSION);
            zip.putNextEntry(new ZipEntry(name + "/"));
            File[] files = pack.listFiles(File::isFile);
            Arrays.sort(files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(name + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        send(ex, 200, "application/zip", zipped.toByteArray());
    }

    // ---- QQ web endpoints: the login cookies (uin=o<number>, skey) and g_tk, the hash of skey ----

    /** The rule of the app's CookieUtils.skeyToGtk. */
    static String gtk(String skey) {
        int hash = 5381;
        for (int i = 0; i < skey.length(); i++) hash += (hash << 5) + skey.charAt(i);
        return String.valueOf(0x7fffffff & hash);
    }

    /** True when g_tk is the hash of the skey cookie and the uin cookie (o-prefixed) is the given number. */
    static boolean loggedIn(HttpExchange ex, String uin) {
        Map<String, String> query = query(ex), cookies = new HashMap<>();
        List<String> headers = ex.getRequestHeaders().getOrDefault("Cookie", List.of());
        for (String pair : String.join(";", headers).split(";")) {
            int i = pair.indexOf('=');
            if (i > 0) cookies.putIfAbsent(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
        }
        String skey = cookies.get("skey"), cookieUin = cookies.get("uin");
        try {
            // Any skey passes as long as g_tk is its hash and the o-prefixed uin cookie carries
            // the asked number, and no login session is looked up, unlike the QQ servers, which
            // accept only an skey issued at login.
            return skey != null && gtk(skey).equals(query.get("g_tk")) && uin != null && cookieUin != null
                    && cookieUin.startsWith("o") && Long.parseLong(cookieUin.substring(1)) == Long.parseLong(uin);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** fans_count: who cares for uin; used_count: whom uin cares for; both counted from data/care.txt. */
    static void care(HttpExchange ex) throws IOException {
        String uin = query(ex).get("uin");
        if (!loggedIn(ex, uin)) {
            send(ex, 200, TEXT, "_Callback({\"code\":-3000,\"message\":\"请先登录\"});");
            return;
        }
        long me = Long.parseLong(uin);
        int fans = 0, used = 0;
        StringBuilder special = new StringBuilder();
        // The special-care lists are built from the lines of care.txt, each a pair of carer and
        // cared-for numbers, not from the account's own QQ zone data; a line without exactly two
        // fields is skipped.
        for (String line : readData(new File(opt("data", "stubs/server/data"), "care.txt")).split("\n")) {
            String[] pair = line.trim().split("\\s+");
            if (pair.length != 2) continue;
            if (Long.parseLong(pair[1]) == me) fans++;
            if (Long.parseLong(pair[0]) == me) {
                special.append(used++ == 0 ? "" : ",").append("{\"uin\":").append(pair[1]).append('}');
            }
        }
        send(ex, 200, TEXT, "_Callback({\"code\":0,\"items_special\":[" + special + "],\"items_recommend\":[],"
                + "\"used_count\":[{\"used_count\":" + used + "}],\"fans_count\":[{\"fans_count\":" + fans + "}]});");
    }

    /** Keeps the model, manufacturer and IMEI of the ModelEntity JSON for its lUin (in memory and in the store file). */
    static void model(HttpExchange ex, byte[] body) throws IOException {
        String json = new String(body, UTF_8), uin = field(json, "lUin");
        if (!query(ex).getOrDefault("srfname", "").endsWith(".SetCustomOnlineStatus")) {
            send(ex, 400, JSON, "{\"ret\":-1,\"msg\":\"unknown srfname\"}");
            return;
        }
        if (!loggedIn(ex, uin)) {
            send(ex, 403, JSON, "{\"ret\":-100001,\"msg\":\"请先登录\"}");
            return;
        }
        StringBuilder data = new StringBuilder("{\"lUin\":" + uin);
        synchronized (MODELS) {
            for (String key : new String[]{"sModel", "sManu", "sIMei"}) {
                String value = field(json, key) == null ? "" : field(json, key);
                MODELS.setProperty(uin + "." + key, value);
                data.append(",\"").append(key).append("\":\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            File store = new File(opt("store", "target/stubs/models.properties"));
            store.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(store)) {
                MODELS.store(out, "online models kept by the stub server (StubServer.java), <lUin>.<field>");
            }
        }
        send(ex, 200, JSON, "{\"ret\":0,\"msg\":\"\",\"data\":" + data + "}}");
    }

    /** A one-colour square PNG, the colour taken from the number. */
    static void avatar(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex);
        String nk = query.get("nk"), size = query.getOrDefault("s", "100");
        if (nk == null || !size.matches("\\d{1,3}")) {
            send(ex, 404, TEXT, "no such avatar");
            return;
        }
        int side = Math.max(1, Integer.parseInt(size));
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // Instead of the account's own picture, which q1.qlogo.cn returns, every number gets a
        // flat square whose hue is the low byte of the hash of nk, so the same number always draws
        // the same colour.
        int rgb = Color.HSBtoRGB((nk.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- helpers ----

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.putIfAbsent(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return map;
    }

    /** Value of a string, number or boolean member of a JSON text (unescaped), or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))").matcher(json);
        if (!m.find()) return null;
        if (m.group(1) == null) return m.group(2);
        StringBuilder out = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            c = s.charAt(++i);
            if (c == 'u') {
                out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
            }
        }
        return out.toString();
    }

    /** A data file without its comment lines (starting with // or #). */
    static String readData(File file) throws IOException {
        return Files.readAllLines(file.toPath(), UTF_8).stream()
                .filter(l -> !l.trim().startsWith("//") && !l.trim().startsWith("#")).collect(Collectors.joining("\n"));
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
