/*
 * Replacement for the app's own server (which can't be had): a small HTTP server written from the
 * app's calls. It answers every interface.<name>.do endpoint the app calls, the avatar upload and
 * the picture folder, working from the seed data in stubs/server/seed.json and what the app sends.
 * Start it alone with: mvn -q test-compile exec:java (see README).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final int PORT = 9898;
    private static final int PAGE_SIZE = 10;
    private static ApiServer running;

    /** The seed data, changed in place as the app registers, books, comments and so on. */
    public JSONObject data;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    public JSONArray complaints;
    public final Map<String, String> coordinates = new HashMap<String, String>();
    /** Each endpoint call as name?query, the body left out. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private long nextId = System.currentTimeMillis() * 1000;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Server replacement listening on 127.0.0.1:" + PORT);
    }

    /** Starts the server on the seed data once per JVM and returns it. */
    public static synchronized ApiServer start() throws IOException, JSONException {
        if (running == null) {
            ApiServer server = new ApiServer();
            server.reset();
            HttpServer http = HttpServer.create();
            try {
                http.bind(new InetSocketAddress("127.0.0.1", PORT), 50);
            } catch (BindException e) {
                throw new IOException("port " + PORT + " is taken: is the server replacement already running?", e);
            }
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    /** Goes back to the seed data, forgetting what the app sent since. */
    public synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        complaints = new JSONArray();
        codes.clear();
        uploads.clear();
        coordinates.clear();
        queries.clear();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                List<Object[]> files = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
                send(ex, 200, upload(p, files).toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
            } else if (path.startsWith("/userfile/default/picture/")) {
                byte[] png = picture(path.substring("/userfile/default/picture/".length()));
                send(ex, png == null ? 404 : 200, png == null ? new byte[0] : png, "image/png");
            } else if (path.startsWith("/sddjjk/interface.") && path.endsWith(".do")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
                String name = path.substring("/sddjjk/interface.".length(), path.length() - 3);
                JSONObject answer;
                synchronized (this) {
                    queries.add(name + "?" + ex.getRequestURI().getRawQuery());
                    answer = answer(name, p);
                }
                send(ex, answer == null ? 404 : 200, (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8),
                        "application/json; charset=UTF-8");
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A bare name with no "=" is a parameter with no value. */
    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Fields go into p; each file part is {name, bytes}. */
    private static List<Object[]> parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        List<Object[]> files = new ArrayList<Object[]>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.length() - 2);
            String name = between(head, "name=\"", "\"");
            if (head.contains("filename=")) {
                files.add(new Object[] { name, content.getBytes(StandardCharsets.ISO_8859_1) });
            } else {
                p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return files;
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from) + from.length();
        return s.substring(a, s.indexOf(to, a));
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject answer(String name, Map<String, String> p) throws JSONException {
        switch (name) {
        case "getStartWebPicture":
            return ok().put("startweb", data.getJSONObject("startweb"));
        case "getNewestIndexEnum":
            return home(p);
        case "getIndexGonggao":
            return ok().put("mapconfig", data.getString("mapconfig"));
        case "getNewestVersion":
            return ok().put("version", data.getJSONObject("version"));
        case "serviceDepList":
        case "serviceEduOrLifeDepList":
        case "allServiceDepList":
        case "JyShServiceDepList":
        case "tjServiceDepList":
            return orgList(name, p);
        case "oneServiceDep":
            return orgDetail(p);
        case "oneServiceUser":
            return staffDetail(p);
        case "getMorePl":
            return ok().put("plcontent", page(comments(get(p, "servicedepid"), get(p, "serviceuserid")), p));
        case "getServiceUserEnum":
            return ok().put("serviceitem", withAll(itemsOf(get(p, "servicetype"))))
                    .put("experience", withAll(data.getJSONArray("experience")));
        case "serviceUserList":
        case "starServiceUserList":
            return staffList(name, p);
        case "submitOnlineUserCoordinates":
            coordinates.put(get(p, "userid") + "/" + get(p, "mobile"), get(p, "latitude") + "," + get(p, "longitude"));
            return ok();
        case "registerAuthCode":
        case "findPwdAuthCode":
            return authCode(name.equals("registerAuthCode"), p);
        case "userRegister":
            return register(p);
        case "userLogin":
            return login(p);
        case "findPwd":
            return findPwd(p);
        case "editPwd":
            return editPwd(p);
        case "editUser":
            return editUser(p);
        case "submitServiceOrder":
            return submitOrder(p);
        case "userOrderList":
            return ok().put("orderlist", page(filter(data.getJSONArray("orders"), "userid", get(p, "userid")), p));
        case "cancelOrder":
            return cancelOrder(p);
        case "submitEvaluate":
            return evaluate(p);
        case "submitComplaint":
            complaints.put(new JSONObject().put("userid", get(p, "userid")).put("orderid", get(p, "orderid"))
                    .put("content", get(p, "content")));
            return ok();
        case "getSendMessage":
            return ok().put("message", page(filter(data.getJSONArray("messages"), "userid", get(p, "userid")), p));
        default:
            return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return code("1");
    }

    private static JSONObject code(String code) throws JSONException {
        return new JSONObject().put("resultcode", code);
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int page = get(p, "page").isEmpty() ? 1 : Integer.parseInt(get(p, "page"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static List<JSONObject> list(JSONArray arr) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < arr.length(); i++) {
            out.add(arr.getJSONObject(i));
        }
        return out;
    }

    /** The rows of arr whose key equals value; newest first where rows are appended in time order. */
    private static List<JSONObject> filter(JSONArray arr, String key, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list(arr)) {
            if (o.optString(key).equals(value)) {
                out.add(0, o);
            }
        }
        return out;
    }

    private JSONObject byId(String array, String id) throws JSONException {
        for (JSONObject o : list(data.getJSONArray(array))) {
            if (o.getString("id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private String typeName(String typeId) throws JSONException {
        JSONObject t = byId("types", typeId);
        return t == null ? "" : t.getString("name");
    }

    private static boolean contains(JSONArray arr, String value) {
        for (int i = 0; i < arr.length(); i++) {
            if (arr.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject home(Map<String, String> p) throws JSONException {
        JSONArray stars = new JSONArray();
        for (JSONObject s : starStaff("", get(p, "servicearea"))) {
            stars.put(new JSONObject().put("serviceuser_id", s.getString("id"))
                    .put("serviceuser_sname", s.getString("name"))
                    .put("serviceuser_photophone", s.getString("picture"))
                    .put("manyidu", s.getString("manyidu"))
                    .put("servicetype", typeName(s.getString("type")))
                    .put("serviceuser_depname", byId("orgs", s.getString("org")).getString("name")));
        }
        return ok().put("guanggao", data.getJSONArray("banners")).put("gonggao", data.getString("notice"))
                .put("hotline", data.getString("hotline")).put("mapconfig", data.getString("mapconfig"))
                .put("starwork", stars);
    }

    // ---------------------------------------------------------------- organisations

    private JSONObject orgList(String name, Map<String, String> p) throws JSONException {
        final String type = get(p, "servicetype"), item = get(p, "serviceitem");
        String city = get(p, "servicearea");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : list(data.getJSONArray("orgs"))) {
            if ((city.isEmpty() || o.getString("city").equals(city))
                    && (type.isEmpty() || contains(o.getJSONArray("types"), type))
                    && (item.isEmpty() || contains(o.getJSONArray("items"), item))) {
                rows.add(orgRow(o, get(p, "bslat"), get(p, "bslng")));
            }
        }
        final String sort = get(p, "noopsyche").isEmpty() ? "2" : get(p, "noopsyche");
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                if (sort.equals("0")) {
                    return Double.compare(a.optDouble("dep_distance"), b.optDouble("dep_distance"));
                }
                String key = sort.equals("1") ? "dep_renqi" : "dep_fuwucishu";
                return Double.compare(b.optDouble(key), a.optDouble(key));
            }
        });
        boolean paged = name.equals("serviceDepList") || name.equals("serviceEduOrLifeDepList") || name.equals("tjServiceDepList");
        JSONArray deps = new JSONArray();
        if (paged) {
            deps = page(rows, p);
        } else {
            for (JSONObject r : rows) {
                deps.put(r);
            }
        }
        JSONObject answer = ok().put("servicedeps", deps);
        if (name.equals("serviceEduOrLifeDepList")) {
            answer.put("serviceitem", itemsOf(type));
        }
        return answer;
    }

    private static JSONObject orgRow(JSONObject o, String lat, String lng) throws JSONException {
        double distance = 10000;
        if (!lat.isEmpty() && !lng.isEmpty() && !o.getString("lat").isEmpty()) {
            double km = haversine(Double.parseDouble(lat), Double.parseDouble(lng), o.getDouble("lat"), o.getDouble("lng")) / 1000;
            distance = Math.round(km * 10) / 10.0;
        }
        StringBuilder types = new StringBuilder();
        JSONArray t = o.getJSONArray("types");
        for (int i = 0; i < t.length(); i++) {
            types.append(i == 0 ? "" : ";").append(t.getString(i));
        }
        return new JSONObject().put("dep_id", o.getString("id")).put("dep_sname", o.getString("name"))
                .put("dep_renqi", o.getString("renqi")).put("dep_fuwucishu", o.getString("times"))
                .put("dep_picturephone", o.getString("picture")).put("dep_bslat", o.getString("lat"))
                .put("dep_bslng", o.getString("lng")).put("dep_distance", distance).put("dep_bshtype", types.toString());
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private JSONArray itemsOf(String type) throws JSONException {
        JSONArray items = data.getJSONObject("items").optJSONArray(type);
        return items == null ? new JSONArray() : items;
    }

    private static JSONArray withAll(JSONArray rows) throws JSONException {
        JSONArray out = new JSONArray().put(new JSONObject().put("id", "").put("sname", "全部"));
        for (int i = 0; i < rows.length(); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private JSONObject orgDetail(Map<String, String> p) throws JSONException {
        JSONObject o = byId("orgs", get(p, "servicedepid"));
        if (o == null) {
            return code("0");
        }
        JSONArray types = new JSONArray();
        JSONArray t = o.getJSONArray("types");
        for (int i = 0; i < t.length(); i++) {
            types.put(new JSONObject().put("ht_sname", typeName(t.getString(i)))
                    .put("ht_total", staffOf(o.getString("id"), t.getString(i)).size()));
        }
        JSONObject dep = new JSONObject().put("dep_sname", o.getString("name")).put("dep_renqi", o.getString("renqi"))
                .put("dep_address", o.getString("address")).put("dep_smemophone", o.getString("intro"))
                .put("dep_fuwucishu", o.getString("times")).put("dep_picturephone", o.getString("picture"))
                .put("dep_bslat", o.getString("lat")).put("dep_bslng", o.getString("lng"));
        return withComments(ok().put("servicedep", new JSONArray().put(dep)).put("servicetype", types),
                comments(o.getString("id"), ""));
    }

    private static JSONObject withComments(JSONObject answer, List<JSONObject> comments) throws JSONException {
        JSONArray first = new JSONArray();
        if (!comments.isEmpty()) {
            first.put(comments.get(0));
        }
        return answer.put("plamount", String.valueOf(comments.size())).put("plcontent", first);
    }

    /** Comments on an organisation (org) or a person (staff), newest first. */
    private List<JSONObject> comments(String org, String staff) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : list(data.getJSONArray("comments"))) {
            if (staff.isEmpty() ? c.getString("org").equals(org) : c.getString("staff").equals(staff)) {
                out.add(new JSONObject().put("evaluate_id", c.getString("id")).put("evaluate_user", c.getString("user"))
                        .put("evaluate_usersex", c.getString("sex")).put("evaluate_scoring", c.getDouble("score"))
                        .put("evaluate_adddate", c.getString("date")).put("evaluate_photophone", c.getString("photo"))
                        .put("evaluate_content", c.getString("content")));
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("evaluate_adddate").compareTo(a.optString("evaluate_adddate"));
            }
        });
        return out;
    }

    // ---------------------------------------------------------------- staff

    private List<JSONObject> staffOf(String org, String type) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : list(data.getJSONArray("staff"))) {
            if (s.getString("org").equals(org) && s.getString("type").equals(type)) {
                out.add(s);
            }
        }
        return out;
    }

    private List<JSONObject> starStaff(String type, String city) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : list(data.getJSONArray("staff"))) {
            JSONObject org = byId("orgs", s.getString("org"));
            if (s.optBoolean("star") && (city.isEmpty() || org.getString("city").equals(city))
                    && (type.isEmpty() || s.getString("type").equals(type))) {
                out.add(s);
            }
        }
        return out;
    }

    private JSONObject staffList(String name, Map<String, String> p) throws JSONException {
        List<JSONObject> staff;
        if (name.equals("starServiceUserList")) {
            staff = starStaff(get(p, "servicetype"), get(p, "city"));
        } else {
            staff = new ArrayList<JSONObject>();
            String item = get(p, "serviceitem"), exp = get(p, "experience"), age = get(p, "age");
            for (JSONObject s : staffOf(get(p, "servicedepid"), get(p, "servicetype"))) {
                int low = age.isEmpty() ? 0 : 20 + 10 * (age.charAt(0) - 'b');
                if ((item.isEmpty() || contains(s.getJSONArray("items"), item))
                        && (exp.isEmpty() || s.getString("experienceId").equals(exp))
                        && (age.isEmpty() || (s.getInt("age") >= low && s.getInt("age") < low + 10))) {
                    staff.add(s);
                }
            }
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : staff) {
            rows.add(new JSONObject().put("serviceuser_id", s.getString("id")).put("serviceuser_sname", s.getString("name"))
                    .put("serviceuser_photophone", s.getString("picture"))
                    .put("serviceuser_iddep", byId("orgs", s.getString("org")).getString("name"))
                    .put("serviceuser_fuwucishu", s.getInt("times")).put("serviceuser_manyidu", s.getDouble("manyidu")));
        }
        return ok().put("serviceusers", page(rows, p));
    }

    private JSONObject staffDetail(Map<String, String> p) throws JSONException {
        JSONObject s = byId("staff", get(p, "serviceuserid"));
        if (s == null) {
            return code("0");
        }
        JSONObject u = new JSONObject().put("serviceuser_sname", s.getString("name")).put("serviceuser_age", s.getString("age"))
                .put("serviceuser_provinceid", s.getString("province")).put("serviceuser_nation", s.getString("nation"))
                .put("serviceuser_studylevel", s.getString("study")).put("serviceuser_experience", s.getString("experience"))
                .put("serviceuser_manyidu", s.getDouble("manyidu")).put("serviceuser_serviceitem", s.getString("skills"))
                .put("serviceuser_servicearea", s.getString("servicearea")).put("serviceuser_salary2", s.getString("salary"))
                .put("serviceuser_certificate", s.getString("certificate")).put("serviceuser_photophone", s.getString("picture"));
        return withComments(ok().put("serviceuser", new JSONArray().put(u)), comments("", s.getString("id")));
    }

    // ---------------------------------------------------------------- account

    private JSONObject userByName(String username) throws JSONException {
        for (JSONObject u : list(data.getJSONArray("users"))) {
            if (u.getString("username").equals(username)) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject userJson(JSONObject u) throws JSONException {
        return new JSONObject().put("user_id", u.getString("id")).put("user_username", u.getString("username"))
                .put("user_mobile", u.getString("mobile")).put("user_nicename", u.getString("nicename"))
                .put("user_images", u.getString("images")).put("user_sex", u.getString("sex"))
                .put("user_address", u.getString("address"));
    }

    /** "0" sent; "1" registered already (register) or not registered (find password). No SMS is sent. */
    private JSONObject authCode(boolean forRegister, Map<String, String> p) throws JSONException {
        String phone = get(p, "telephone");
        if ((userByName(phone) != null) == forRegister) {
            return code("1");
        }
        codes.put(phone, get(p, "checknum"));
        return code("0");
    }

    private boolean codeMatches(String phone, Map<String, String> p) {
        String sent = codes.get(phone);
        return sent != null && sent.equals(get(p, "checknum"));
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String phone = get(p, "username").trim();
        if (userByName(phone) != null) {
            return code("0");
        }
        if (!codeMatches(phone, p)) {
            return code("2");
        }
        codes.remove(phone);
        JSONObject u = new JSONObject().put("id", newId()).put("username", phone).put("password", get(p, "password"))
                .put("mobile", phone).put("nicename", get(p, "nicename")).put("images", "").put("sex", "").put("address", "");
        data.getJSONArray("users").put(u);
        return ok().put("user", userJson(u));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = userByName(get(p, "username").trim());
        if (u == null || !u.getString("password").equals(get(p, "password"))) {
            return code("0");
        }
        return ok().put("user", new JSONArray().put(userJson(u)));
    }

    private JSONObject findPwd(Map<String, String> p) throws JSONException {
        String phone = get(p, "username").trim();
        JSONObject u = userByName(phone);
        if (u == null) {
            return code("0");
        }
        if (!codeMatches(phone, p)) {
            return code("2");
        }
        codes.remove(phone);
        u.put("password", get(p, "newpassword"));
        return ok().put("userid", u.getString("id"));
    }

    private JSONObject editPwd(Map<String, String> p) throws JSONException {
        JSONObject u = byId("users", get(p, "userid"));
        if (u == null || !u.getString("password").equals(get(p, "oldpassword"))) {
            return code("0");
        }
        u.put("password", get(p, "newpassword"));
        return ok();
    }

    private JSONObject editUser(Map<String, String> p) throws JSONException {
        JSONObject u = byId("users", get(p, "userid"));
        JSONObject sex = byId("sexes", get(p, "usersex"));
        if (u == null || sex == null) {
            return code("0");
        }
        u.put("nicename", get(p, "usernicename").trim()).put("sex", sex.getString("name"))
                .put("mobile", get(p, "usertel").trim()).put("address", get(p, "useraddress"));
        return ok();
    }

    private JSONObject upload(Map<String, String> p, List<Object[]> files) throws JSONException {
        JSONObject u = byId("users", get(p, "userid"));
        if (u == null || files.isEmpty()) {
            return code("0");
        }
        String file = u.getString("id") + "_" + newId() + ".jpg";
        uploads.put(file, (byte[]) files.get(0)[1]);
        u.put("images", file);
        return ok().put("filename", file);
    }

    private byte[] picture(String file) throws IOException {
        if (uploads.containsKey(file)) {
            return uploads.get(file);
        }
        if (file.isEmpty()) {
            return null;
        }
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (file.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- orders

    private JSONObject order(String userid, String orderid) throws JSONException {
        for (JSONObject o : filter(data.getJSONArray("orders"), "userid", userid)) {
            if (o.getString("orderid").equals(orderid)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject submitOrder(Map<String, String> p) throws JSONException {
        if (byId("users", get(p, "userid")) == null || byId("types", get(p, "servicetype")) == null) {
            return code("0");
        }
        JSONArray states = data.getJSONArray("states");
        data.getJSONArray("orders").put(new JSONObject().put("orderid", newId()).put("userid", get(p, "userid"))
                .put("yyname", get(p, "username")).put("servicetype", typeName(get(p, "servicetype")))
                .put("usersex", get(p, "usersex")).put("usertel", get(p, "usertel")).put("useraddress", get(p, "useraddress"))
                .put("ordertime", now()).put("servicedepname", "").put("servicedepid", "").put("serviceusername", "")
                .put("serviceuserid", "").put("idflag", states.getJSONObject(0).getString("id"))
                .put("flag", states.getJSONObject(0).getString("name")).put("yyysje", "").put("paytype", "0")
                .put("manyidu", 0).put("iscomment", 0));
        return ok();
    }

    private JSONObject cancelOrder(Map<String, String> p) throws JSONException {
        JSONObject o = order(get(p, "userid"), get(p, "orderid"));
        JSONArray states = data.getJSONArray("states");
        if (o == null || !o.getString("idflag").equals(states.getJSONObject(0).getString("id"))) {
            return code("0");
        }
        o.put("idflag", states.getJSONObject(2).getString("id")).put("flag", states.getJSONObject(2).getString("name"));
        return ok();
    }

    private JSONObject evaluate(Map<String, String> p) throws JSONException {
        JSONObject o = order(get(p, "userid"), get(p, "orderid"));
        JSONObject u = byId("users", get(p, "userid"));
        if (o == null || o.getInt("iscomment") != 1) {
            return code("0");
        }
        o.put("iscomment", 0).put("manyidu", Double.parseDouble(get(p, "scoring")));
        data.getJSONArray("comments").put(new JSONObject().put("id", newId()).put("org", get(p, "servicedepid"))
                .put("staff", get(p, "serviceuserid")).put("user", u.getString("nicename")).put("sex", u.getString("sex"))
                .put("score", Double.parseDouble(get(p, "scoring"))).put("date", now()).put("photo", u.getString("images"))
                .put("content", get(p, "content")));
        return ok();
    }
}
