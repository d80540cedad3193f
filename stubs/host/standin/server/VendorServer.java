// Stand-in for the vendor server: a local HTTP server that keeps what the app sends and answers from what it keeps.
package standin.server;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class VendorServer implements HttpHandler {

    /** One user as the server keeps it. Profile fields stay null until /UserProfiles sends them. */
    public static class Account {
        public String uid, token = "", phone = "", socialType = "mobile", socialId = "", mac = "", nickname = "", headUrl = "";
        public Integer sex, birthYear, height, weight;
        public byte[] avatar;
        /** The band's uploaded files by their path in the zip, every upload's kept in order (a sync's file has the same name each time). */
        public final List<Map.Entry<String, byte[]>> files = new ArrayList<Map.Entry<String, byte[]>>();
        public long lastSync;
    }

    private static final Account INVALID = new Account();
    private static final Gson GSON = new Gson();
    // The home rows; the band's records feed steps and heart rate, the other rows have no data.
    private static final String[] KIND = {"steps", "water", "heart", "sleep", "mood"};
    private static final String[][] ROWS = {{"今日运动记录", "步数", "步"}, {"体内水份情况", "水份", ""},
            {"当前心率情况", "心率", "bpm"}, {"昨晚睡眠得分", "睡眠", "小时"}, {"今日情绪状态", "情绪", ""}};
    private static final int[] ROW_TYPE = {0, 2, 2, 1, 4};

    private final int port;
    private final Properties settings = new Properties();
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> served = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    /** Port 0 picks a free port; settings from stubs/host/standin/server/server.properties. */
    public VendorServer() throws IOException {
        this(0, new File("stubs/host/standin/server/server.properties"));
    }

    public VendorServer(int port, File settingsFile) throws IOException {
        this.port = port;
        InputStream in = new FileInputStream(settingsFile);
        try {
            settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /** Starts listening on 127.0.0.1 and returns the base URL, http://127.0.0.1:port. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The account whose uid, authToken, phone number or social id is the given value, or null. */
    public synchronized Account account(String id) {
        for (Account a : accounts)
            if (id.equals(a.uid) || id.equals(a.token) || id.equals(a.phone) || id.equals(a.socialId))
                return a;
        return null;
    }

    /** The SMS code last issued for the phone number (the pages show it too), or null. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The SMS pages' forms post their fields (application/x-www-form-urlencoded) to an action without a query.
            boolean form = ex.getRequestMethod().equals("POST") && (path.equals("/verifyCode") || path.equals("/editPhoneNumberPage"));
            String raw = form ? new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery();
            synchronized (this) {
                route(ex, path, query(raw));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.startsWith("/files/")) {
            byte[] data = served.get(path);
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
            send(ex, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
        } else if (path.equals("/checkApkVersion")) {
            checkApk(ex, q);
        } else if (path.equals("/checkRomVersion")) {
            checkRom(ex, q);
        } else if (path.equals("/checkLoginMobile")) {
            String phone = q.get("cellPhone");
            page(ex, "手机登录", "<p>手机号 " + esc(phone) + "</p>" + codeForm(phone, "login", q));
        } else if (path.equals("/verifyCode")) {
            verify(ex, q);
        } else {
            Account a = resolve(q);
            if (path.equals("/UserProfiles") || path.equals("/getUserProfiles") || path.equals("/getJsonAppHome")) {
                json(ex, a == INVALID ? obj("success", false, "errorCode", "1025") : a == null ? obj("success", false)
                        : path.equals("/UserProfiles") ? storeProfile(a, q) : path.equals("/getUserProfiles") ? profile(a) : home(a));
            } else if (path.equals("/editAvatar") || path.equals("/upload2")) {
                byte[] body = readAll(ex.getRequestBody());
                json(ex, a == INVALID ? obj("InvalidToken", true) : a == null ? obj("success", false)
                        : path.equals("/editAvatar") ? editAvatar(a, q, body) : upload(a, body));
            } else if (a == INVALID) {
                page(ex, "登录失效", "<script>location.href='tome://InvalidToken';</script><a href=\"tome://InvalidToken\">重新登录</a>");
            } else if (a == null) {
                page(ex, "未登录", "<p>请先登录</p>");
            } else {
                pages(ex, path, a, q);
            }
        }
    }

    // The common query string, also in its "??macAddress=" form and with cellPhone=...?macAddress=: first value wins.
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("[&?]")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && !q.containsKey(pair.substring(0, eq)))
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return q;
    }

    /** The user the query names; INVALID for an authToken the server never issued, null when it names nobody. */
    private Account resolve(Map<String, String> q) {
        String token = q.get("authToken"), type = q.get("socialType");
        String sid = q.containsKey("weixin_openid") ? q.get("weixin_openid") : q.get("socialId");
        Account a;
        if (!empty(token) && !empty(type) && !type.equalsIgnoreCase("mobile") && !empty(sid)) {
            // A QQ / WeChat sign-in: the platform vouches for the token, so the account is found or made by its id,
            // which after binding a phone is the uid this server issued; a new one takes the platform's user icon.
            a = find(2, sid) != null ? find(2, sid) : find(1, sid);
            if (a == null) {
                a = newAccount();
                a.socialType = type;
                a.socialId = sid;
                a.headUrl = ShareSDK.userIcon(token);
            }
            a.token = token;
        } else if (!empty(token)) {
            a = find(0, token);
            if (a == null)
                return INVALID;
        } else {
            a = empty(q.get("macAddress")) ? null : find(4, q.get("macAddress"));
            if (a == null && !empty(sid))
                a = find(1, sid) != null ? find(1, sid) : find(2, sid);
        }
        if (a != null && !empty(q.get("deviceType")))
            a.mac = q.get("deviceType");
        return a;
    }

    private Account find(int field, String value) {
        for (Account a : accounts) {
            String[] ids = {a.token, a.uid, a.socialId, a.phone, a.mac};
            if (value.equals(ids[field]))
                return a;
        }
        return null;
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = String.valueOf(10001 + accounts.size());
        a.token = hex(16);
        accounts.add(a);
        return a;
    }

    private static JsonObject storeProfile(Account a, Map<String, String> q) {
        try {
            Integer sex = Integer.valueOf(q.get("sex")), year = Integer.valueOf(q.get("birthYear"));
            Integer height = Integer.valueOf(q.get("height")), weight = Integer.valueOf(q.get("weight"));
            a.sex = sex;
            a.birthYear = year;
            a.height = height;
            a.weight = weight;
            return obj("success", true);
        } catch (NumberFormatException e) {
            return obj("success", false, "errorCode", "1030");
        }
    }

    // Numbers as strings, as UserProfilesTask reads them; the birth year goes as "age".
    private static JsonObject profile(Account a) {
        if (a.sex == null || empty(a.phone))
            return obj("success", false, "errorCode", a.sex == null ? "1030" : "1037");
        return obj("success", true, "obj", obj("headurl", a.headUrl, "age", "" + a.birthYear, "height", "" + a.height,
                "sex", "" + a.sex, "weight", "" + a.weight, "phoneNumber", a.phone, "username", name(a)));
    }

    // editType 0 = image and nickname, 1 = image, 2 = nickname; the image is the request body.
    private JsonObject editAvatar(Account a, Map<String, String> q, byte[] image) {
        String type = q.containsKey("editType") ? q.get("editType") : "0";
        boolean withImage = !type.equals("2");
        if (withImage && image.length == 0)
            return obj("success", false, "message", "{}");
        if (!type.equals("1") && q.containsKey("nickName"))
            a.nickname = q.get("nickName");
        if (withImage) {
            boolean jpeg = image.length > 1 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            String path = "/files/head_" + a.uid + "_" + served.size() + (jpeg ? ".jpg" : ".png");
            served.put(path, image);
            a.avatar = image;
            a.headUrl = base + path;
        }
        return obj("success", true, "message", obj("headurl", a.headUrl, "username", name(a)).toString());
    }

    // Each file of the zip is kept under its path there; a record is 5 bytes.
    private static JsonObject upload(Account a, byte[] zip) throws IOException {
        JsonObject received = new JsonObject();
        long total = 0;
        ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip));
        for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
            if (e.isDirectory())
                continue;
            byte[] data = readAll(in);
            a.files.add(new AbstractMap.SimpleEntry<String, byte[]>(e.getName(), data));
            received.addProperty(e.getName(), String.valueOf(data.length / 5));
            total += data.length / 5;
        }
        if (received.size() == 0)
            return obj("success", false, "message", "no files");
        a.lastSync = System.currentTimeMillis();
        return obj("success", true, "message", received.size() + " files, " + total + " records", "obj", received);
    }

    /**
     * {records, sum of steps, last heart rate, highest heart rate, sum of heart rates} over the files; a record is
     * minute of day (2), steps (2), heart rate (1), little-endian as the band sends it.
     */
    private static long[] stats(List<Map.Entry<String, byte[]>> files) {
        long[] s = new long[5];
        for (Map.Entry<String, byte[]> f : files)
            for (int i = 0; i + 5 <= f.getValue().length; i += 5) {
                byte[] r = f.getValue();
                s[0]++;
                s[1] += (r[i + 2] & 0xff) | (r[i + 3] & 0xff) << 8;
                s[2] = r[i + 4] & 0xff;
                s[3] = Math.max(s[3], s[2]);
                s[4] += s[2];
            }
        return s;
    }

    private static JsonObject home(Account a) {
        JsonArray rows = new JsonArray();
        long[] k = stats(a.files);
        for (int i = 0; i < KIND.length; i++) {
            // Steps against a 10 000-step goal; a heart rate outside 50..100 is marked; no sleep, water or mood data.
            String value = i == 0 ? String.valueOf(k[1]) : i == 2 ? String.valueOf(k[2]) : i == 3 ? "0.0" : "暂无";
            int state = i == 0 ? (int) Math.min(100, k[1] / 100) : i == 2 ? (k[0] > 0 && (k[2] < 50 || k[2] > 100) ? 1 : 0)
                    : i == 3 ? 0 : -1;
            rows.add(obj("title", ROWS[i][0], "description", ROWS[i][1], "unit", ROWS[i][2], "value", value,
                    "iconState", state, "type", ROW_TYPE[i], "url", "/details/" + KIND[i]));
        }
        JsonArray tips = new JsonArray();
        tips.add(obj("title", a.sex == null ? "请完善身高、体重等个人资料" : "BMI " + bmi(a), "url", "/details/profile"));
        return obj("success", true, "obj", obj("remind", a.lastSync == 0 ? "手环数据尚未同步" : "",
                "syncTime", a.lastSync == 0 ? null : time(a.lastSync), "rows", rows, "tips", tips));
    }

    // The app sends version=xm2_<versionName>&versionCode=<int>; success false = a newer package is offered.
    private void checkApk(HttpExchange ex, Map<String, String> q) throws IOException {
        String name = settings.getProperty("apk.versionName"), code = settings.getProperty("apk.versionCode");
        boolean old = Integer.parseInt(q.get("versionCode")) < Integer.parseInt(code);
        JsonObject o = obj("success", !old);
        if (old) {
            // The package offered for download is a zip that holds only a version.txt with the
            // configured name and code, built again on every check. It is not an installable app
            // build, although /files/ serves it with the Android package content type because its
            // path ends in .apk.
            byte[] apk = zip("version.txt", ("versionName=" + name + "\nversionCode=" + code + "\n").getBytes(StandardCharsets.UTF_8));
            JsonObject obj = entity(settings.getProperty("apk.explain"), "/files/app-" + name + ".apk", apk, name);
            obj.addProperty("softwareVersionCode", Integer.parseInt(code));
            o.add("obj", obj);
        }
        json(ex, o);
    }

    // hardWare = model letters + hardware version, version = firmware a.b.c.d; success false = newer firmware offered.
    private void checkRom(HttpExchange ex, Map<String, String> q) throws IOException {
        String hardware = String.valueOf(q.get("hardWare"));
        String model = hardware.replaceFirst("[^A-Za-z].*$", "").toLowerCase(Locale.US);
        String latest = settings.getProperty("rom." + model + ".version");
        boolean old = latest != null && !empty(q.get("version")) && compare(q.get("version"), latest) < 0;
        JsonObject o = obj("success", !old);
        if (old) {
            // The firmware package carries no real firmware. The .bin is filled with bytes
            // computed from the latest version string's hash and each byte's index, and the .dat
            // holds only that version string. Its size comes from rom.size, or 4096 when that
            // setting is unset.
            byte[] image = new byte[Integer.parseInt(settings.getProperty("rom.size", "4096"))];
            for (int i = 0; i < image.length; i++)
                image[i] = (byte) (latest.hashCode() >> (i % 4 * 8) ^ i);
            byte[] rom = zip("manifest.json", ("{\"application\":{\"bin_file\":\"" + model + ".bin\",\"dat_file\":\"" + model
                    + ".dat\"}}").getBytes(StandardCharsets.UTF_8), model + ".bin", image, model + ".dat", latest.getBytes(StandardCharsets.UTF_8));
            JsonObject obj = entity(settings.getProperty("rom.explain"), "/files/" + model + "-" + latest + ".zip", rom, latest);
            obj.addProperty("hardwareVersion", hardware);
            JsonArray list = new JsonArray();
            list.add(obj);
            o.add("obj", list);
        }
        json(ex, o);
    }

    private JsonObject entity(String explain, String path, byte[] file, String version) {
        served.put(path, file);
        return obj("explain", explain, "romUrl", base + path, "romSize", file.length, "softwareVersion", version,
                "showDate", time(System.currentTimeMillis()));
    }

    // The SMS-code form of both login pages; identity fields carry the app's query on to /verifyCode.
    private String codeForm(String phone, String mode, Map<String, String> q) {
        String code = codes.containsKey(phone) ? codes.get(phone) : String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        StringBuilder form = new StringBuilder("<p>验证码已发送（模拟短信）：<b id=\"code\">" + code + "</b></p>"
                + "<form method=\"post\" action=\"/verifyCode\">" + hidden("mode", mode) + hidden("cellPhone", phone));
        for (String key : new String[]{"authToken", "socialType", "socialId", "weixin_openid", "macAddress"})
            if (q.containsKey(key))
                form.append(hidden(key, q.get(key)));
        return form.append("<input name=\"code\" placeholder=\"验证码\"><button type=\"submit\">确定</button></form>").toString();
    }

    private void verify(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = q.get("cellPhone"), code = q.get("code");
        boolean bind = "bind".equals(q.get("mode"));
        Account a = bind ? resolve(q) : null;
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            page(ex, "验证码错误", "<p>验证码错误</p>" + codeForm(String.valueOf(phone), bind ? "bind" : "login", q));
        } else if (bind && (a == null || a == INVALID)) {
            page(ex, "登录失效", "<script>location.href='tome://InvalidToken';</script><a href=\"tome://InvalidToken\">重新登录</a>");
        } else {
            codes.remove(phone);
            if (!bind) {
                a = find(3, phone);
                if (a == null)
                    a = newAccount();
            }
            a.phone = phone;
            JsonObject user = obj("authToken", a.token, "uid", a.uid, "username", name(a), "headurl", a.headUrl, "phoneNumber", a.phone);
            if (a.sex != null)   // numbers, as MobileData and RegisterWebViewFragment read them
                for (Object[] f : new Object[][]{{"weight", a.weight}, {"height", a.height}, {"age", a.birthYear}, {"sex", a.sex}})
                    user.addProperty((String) f[0], (Number) f[1]);
            if (bind)
                user.addProperty("media_type", a.socialType);
            ex.getResponseHeaders().set("Location", "tome://userAccount?user=" + URLEncoder.encode(user.toString(), "UTF-8"));
            send(ex, 302, "text/plain", new byte[0]);
        }
    }

    private void pages(HttpExchange ex, String path, Account a, Map<String, String> q) throws IOException {
        StringBuilder b = new StringBuilder();
        if (path.equals("/editPhoneNumberPage")) {
            String phone = q.get("cellPhone");
            if (empty(phone)) {
                b.append("<form method=\"post\" action=\"/editPhoneNumberPage\">");
                for (Map.Entry<String, String> e : q.entrySet())
                    b.append(hidden(e.getKey(), e.getValue()));
                b.append("<input name=\"cellPhone\" placeholder=\"手机号\"><button type=\"submit\">获取验证码</button></form>");
            } else {
                b.append("<p>手机号 ").append(esc(phone)).append("</p>").append(codeForm(phone, "bind", q));
            }
            page(ex, "绑定手机号", b.toString());
            return;
        } else if (path.equals("/health/all")) {
            if (a.sex == null)
                b.append("<script>location.href='tome://NoUinfos';</script>");
            long records = stats(a.files)[0];
            for (int i = 0; i < KIND.length; i++)
                b.append("<p><a href=\"/details/").append(KIND[i]).append("\">").append(ROWS[i][1]).append("</a>: ")
                        .append(i == 0 || i == 2 ? records : 0).append(" 条记录</p>");
            b.append("<p>上次同步: ").append(a.lastSync == 0 ? "无" : time(a.lastSync)).append("</p>");
        } else if (path.equals("/rank/community")) {
            // Each account's steps are counted once, then ranked.
            final Map<Account, Long> steps = new HashMap<Account, Long>();
            for (Account r : accounts)
                steps.put(r, stats(r.files)[1]);
            List<Account> ranked = new ArrayList<Account>(accounts);
            Collections.sort(ranked, new java.util.Comparator<Account>() {
                @Override
                public int compare(Account x, Account y) {
                    return Long.compare(steps.get(y), steps.get(x));
                }
            });
            b.append("<ol>");
            for (Account r : ranked)
                b.append(r == a ? "<li><b>" : "<li>").append(esc(name(r))).append(": ").append(steps.get(r)).append(" 步")
                        .append(r == a ? "</b></li>" : "</li>");
            b.append("</ol>");
        } else if (path.equals("/getMyEnergy")) {
            long steps = stats(a.files)[1];
            b.append("<p>步数 ").append(steps).append("</p>").append(a.weight == null ? "<p>请先填写体重</p>"
                    : "<p>消耗能量 " + Math.round(steps * a.weight * 0.0005) + " 千卡</p>");
        } else if (path.equals("/heart/dynamicHr") || path.equals("/heart/dynamicHrHistory")) {
            int max = a.birthYear == null ? 0 : (int) (206.9 - 0.67 * (Calendar.getInstance().get(Calendar.YEAR) - a.birthYear));
            // The workout's page shows the last upload, the history all of them.
            List<Map.Entry<String, byte[]>> files = a.files;
            if (path.equals("/heart/dynamicHr") && files.size() > 1)
                files = files.subList(files.size() - 1, files.size());
            b.append(max > 0 ? "<p>最大心率 " + max + " bpm</p>" : "").append(files.isEmpty() ? "<p>暂无心率数据</p>" : "");
            for (Map.Entry<String, byte[]> f : files) {
                long[] s = stats(Collections.singletonList(f));
                b.append("<p>").append(esc(f.getKey())).append(": 平均 ").append(s[0] == 0 ? 0 : s[4] / s[0]).append(" bpm, 最高 ")
                        .append(s[3]).append(" bpm").append(max > 0 ? ", " + s[3] * 100 / max + "%" : "").append("</p>");
            }
        } else if (path.equals("/details/profile")) {
            b.append(a.sex == null ? "<p>暂无个人资料</p>" : "<p>" + (a.sex == 0 ? "男" : "女") + ", " + a.birthYear + "年, "
                    + a.height + " cm, " + a.weight + " kg, BMI " + bmi(a) + "</p>");
        } else if (path.startsWith("/details/") && Arrays.asList(KIND).contains(path.substring(9))) {
            int i = Arrays.asList(KIND).indexOf(path.substring(9));
            for (Map.Entry<String, byte[]> f : i == 0 || i == 2 ? a.files : new ArrayList<Map.Entry<String, byte[]>>()) {
                long[] s = stats(Collections.singletonList(f));
                b.append("<p>").append(esc(f.getKey())).append(": ").append(s[0]).append(" 条, ")
                        .append(i == 0 ? s[1] + " 步" : "最新 " + s[2] + " bpm").append("</p>");
            }
            b.append(b.length() == 0 ? "<p>暂无数据</p>" : "");
        } else {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (path.startsWith("/details/") || path.startsWith("/heart/"))   // pages the app opens in DetailsFragment
            b.append("<p><a href=\"tome://GoBack\">返回</a> <a href=\"tome://GoBackReload\">刷新并返回</a></p>");
        page(ex, path, b.toString());
    }

    private static String name(Account a) {
        return !empty(a.nickname) ? a.nickname : a.phone.length() > 7 ? a.phone.substring(0, 3) + "****" + a.phone.substring(7)
                : "用户" + a.uid;
    }

    private static String bmi(Account a) {
        return String.format(Locale.US, "%.1f", a.weight * 10000.0 / (a.height * a.height));
    }

    private static int compare(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int c = Integer.compare(i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D", "")) : 0,
                    i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D", "")) : 0);
            if (c != 0)
                return c;
        }
        return 0;
    }

    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            zip.write((byte[]) entries[i + 1]);
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++)
            s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + esc(name) + "\" value=\"" + esc(value) + "\">";
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\""
                + " content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    private static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
