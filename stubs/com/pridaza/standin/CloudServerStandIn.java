/*
 * Stand-in for the vendor's cloud API server (see README, "Stand-ins"): a small HTTP server on
 * 127.0.0.1 that answers the API paths of WebAPIUrl from the catalogue in stubs/data
 * (catalogue.json and the remote and format files), computed per request. Every answer is
 * {"status": true|false, "data": ...}; files travel base64 in "data"; an empty or missing
 * api_key gets status false. Point the library at it with the system property
 * pridaza.server.root set to root(). Run it alone with its main (port as the argument).
 */
package com.pridaza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class CloudServerStandIn {
    static final String API_BASE = "/remote/v4/";
    static final String DATA = "/stubdata/";

    private final HttpServer mServer;
    private final JSONObject mCatalogue;
    private final Map<String, Integer> mRequests = new HashMap<String, Integer>();

    public static void main(String[] args) throws Exception {
        CloudServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud server stand-in: -Dpridaza.server.root=" + server.root());
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free port.
     */
    public static CloudServerStandIn start(int port) throws IOException {
        return new CloudServerStandIn(port);
    }

    private CloudServerStandIn(int port) throws IOException {
        try {
            mCatalogue = new JSONObject(new String(resource("catalogue.json"), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String root() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/remote";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * How many requests the API call (for example "getTypeList.php") has had.
     */
    public synchronized int requests(String call) {
        Integer n = mRequests.get(call);
        return n == null ? 0 : n;
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = CloudServerStandIn.class.getResourceAsStream(DATA + name);
        if (in == null) {
            throw new IOException("no data file " + name);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath();
            String call = path.startsWith(API_BASE) ? path.substring(API_BASE.length()) : path;
            synchronized (this) {
                mRequests.put(call, requests(call) + 1);
            }
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                for (String key : keys(body)) {
                    if (!(body.get(key) instanceof JSONArray)) {
                        q.put(key, body.optString(key));
                    }
                }
                answer = apiKeyMissing(q) ? fail("invalid api_key") : post(call, q, body);
            } else {
                answer = apiKeyMissing(q) ? fail("invalid api_key") : get(call, q);
            }
        } catch (Exception e) {
            answer = fail(String.valueOf(e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static boolean apiKeyMissing(Map<String, String> q) {
        String key = q.get("api_key");
        return key == null || key.trim().isEmpty();
    }

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<String>();
        java.util.Iterator<String> it = o.keys();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return list;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("status", false).put("data", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String opt(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : v;
    }

    private JSONObject get(String call, Map<String, String> q) throws Exception {
        switch (call) {
            case "getTypeList.php":
                return ok(typeList(local(q)));
            case "getBrandList.php":
                return ok(brandList(q));
            case "getRemoteModelList.php":
                return ok(modelList(opt(q, "type"), opt(q, "brand"), "1".equals(q.get("ac_combine"))));
            case "getButtonList.php":
                return ok(buttonList(opt(q, "type"), local(q)));
            case "search.php":
                return ok(voiceSearch(opt(q, "skey"), local(q)));
            case "getCombineXML_key.php":
                return ok(mCatalogue.getJSONArray("picker_keys"));
            case "checkVersion.php":
                return ok(checkVersion(opt(q, "type"), opt(q, "update_time")));
            case "getRemoteXML.php":
                return remoteFile(opt(q, "type"), opt(q, "brand"), opt(q, "remote_model"));
            case "getIRFormatXML.php":
                return formatFile(opt(q, "irformat"));
            case "getCombineXML_S.php":
            case "getCombineXML_new.php":
                return ok(base64(remoteSet(opt(q, "type"), opt(q, "brand"), false, null)));
            case "getCombineXML_B.php":
                return ok(base64(remoteSet(opt(q, "type"), opt(q, "brand"), true, null)));
            case "getIRFormatList.php":
                return ok(new JSONArray(formatIds("1".equals(q.get("ac")))));
            case "getIRFormatXMLList.php":
                JSONArray list = new JSONArray();
                for (String id : formatIds("1".equals(q.get("ac")))) {
                    list.put(new JSONObject().put("ir_format", id).put("xmlcontent", base64(resource("formats/" + id + ".xml"))));
                }
                return ok(list);
            default:
                return fail("unknown call " + call);
        }
    }

    private JSONObject post(String call, Map<String, String> q, JSONObject body) throws Exception {
        switch (call) {
            case "getCombineXML_dynamic.php":
                Set<String> keys = new HashSet<String>();
                JSONArray posted = body.getJSONArray("button_key");
                for (int i = 0; i < posted.length(); i++) {
                    keys.add(posted.getString(i));
                }
                return ok(base64(remoteSet(opt(q, "type"), opt(q, "brand"), false, keys)));
            case "getMatchRemote.php":
                return ok(matchRemotes(q, body.getJSONArray("search_data")));
            case "getMatchRemoteAC.php":
                return ok(matchACRemotes(q));
            default:
                return fail("unknown call " + call);
        }
    }

    private static boolean local(Map<String, String> q) {
        String lang = opt(q, "lang");
        return lang.equals("tw") || lang.equals("cn");
    }

    private List<JSONObject> objects(String name) throws JSONException {
        JSONArray array = mCatalogue.getJSONArray(name);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String name(JSONObject o, boolean local) throws JSONException {
        return o.getString(local ? "name" : "name_en");
    }

    private JSONArray typeList(boolean local) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject t : objects("types")) {
            list.put(typeItem(t, local));
        }
        return list;
    }

    private static JSONObject typeItem(JSONObject t, boolean local) throws JSONException {
        return new JSONObject().put("md_type_id", t.getString("id")).put("md_name", name(t, local))
                .put("md_name_en", t.getString("name_en"));
    }

    /**
     * Brands of a type whose name holds the filter, most used first with weighting=1, else by
     * English name; then the page of num brands from the s-th (counted from 1).
     */
    private JSONArray brandList(Map<String, String> q) throws JSONException {
        boolean local = local(q);
        String filter = opt(q, "brand").toLowerCase(Locale.US);
        List<JSONObject> brands = new ArrayList<JSONObject>();
        for (JSONObject b : objects("brands")) {
            if (b.getString("type").equals(opt(q, "type"))
                    && (b.getString("name").toLowerCase(Locale.US).contains(filter)
                    || b.getString("name_en").toLowerCase(Locale.US).contains(filter))) {
                brands.add(b);
            }
        }
        final boolean weighting = "1".equals(q.get("weighting"));
        Collections.sort(brands, (a, b) -> {
            try {
                return weighting ? b.getInt("weight") - a.getInt("weight")
                        : a.getString("name_en").compareToIgnoreCase(b.getString("name_en"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        int first = Math.max(1, Integer.parseInt(q.containsKey("s") ? q.get("s") : "1"));
        int num = Integer.parseInt(q.containsKey("num") ? q.get("num") : String.valueOf(brands.size()));
        JSONArray list = new JSONArray();
        for (int i = first - 1; i < brands.size() && i < first - 1 + num; i++) {
            JSONObject b = brands.get(i);
            list.put(new JSONObject().put("BRAND_ID", b.getString("id")).put("BRAND", name(b, local))
                    .put("BRAND_EN", b.getString("name_en")));
        }
        return list;
    }

    private List<JSONObject> models(String type, String brand) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : objects("models")) {
            if ((type.isEmpty() || m.getString("type").equals(type)) && (brand.isEmpty() || m.getString("brand").equals(brand))) {
                list.add(m);
            }
        }
        return list;
    }

    private JSONArray modelList(String type, String brand, boolean acCombine) throws Exception {
        JSONArray list = new JSONArray();
        if (type.isEmpty() || brand.isEmpty()) {
            return list;
        }
        for (JSONObject m : models(type, brand)) {
            if (acCombine && !m.optBoolean("ac_combine")) {
                continue;
            }
            Element remote = remoteElement(m.getString("model"));
            String machineModels = remote.hasAttribute("models") ? remote.getAttribute("models") : remote.getAttribute("model");
            list.put(new JSONObject().put("MODEL", m.getString("model")).put("MACHINE_MODEL", machineModels)
                    .put("CONUTRY", m.getString("country")).put("RELEASE_TIME", m.getString("release")));
        }
        return list;
    }

    private JSONArray buttonList(String type, boolean local) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject b : objects("buttons")) {
            if (type.isEmpty() || b.getString("type").equals(type)) {
                list.put(new JSONObject().put("button_type", b.getString("type")).put("button_key", b.getString("key"))
                        .put("button_name", name(b, local)));
            }
        }
        return list;
    }

    /**
     * Finds the type, brand and key named in the text; each is false when none is named.
     */
    private JSONObject voiceSearch(String text, boolean local) throws JSONException {
        String words = " " + text.toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{N}]+", " ") + " ";
        JSONObject data = new JSONObject().put("type", false).put("brand", false).put("button", false);
        for (JSONObject t : objects("types")) {
            if (named(words, t)) {
                data.put("type", typeItem(t, local));
            }
        }
        for (JSONObject b : objects("brands")) {
            if (named(words, b)) {
                data.put("brand", new JSONObject().put("make_id", b.getString("id")).put("make_name", name(b, local))
                        .put("make_name_en", b.getString("name_en")).put("make_type_id", b.getString("type")));
            }
        }
        for (JSONObject k : objects("buttons")) {
            Object type = data.get("type");
            if (named(words, k) && (!(type instanceof JSONObject) || ((JSONObject) type).getString("md_type_id").equals(k.getString("type")))) {
                data.put("button", new JSONObject().put("button_key", k.getString("key")).put("button_name", name(k, local))
                        .put("button_name_en", k.getString("name_en")));
            }
        }
        return data;
    }

    private static boolean named(String words, JSONObject o) throws JSONException {
        return words.contains(" " + o.getString("name_en").toLowerCase(Locale.US) + " ")
                || words.contains(o.getString("name").toLowerCase(Locale.US));
    }

    private JSONObject checkVersion(String type, String updateTime) throws JSONException {
        String time = mCatalogue.getJSONObject("update_time").getString(type);
        return new JSONObject().put("new_data", time.compareTo(updateTime) > 0).put("update_time", time);
    }

    private JSONObject remoteFile(String type, String brand, String model) throws Exception {
        for (JSONObject m : models(type, brand)) {
            if (m.getString("model").equals(model)) {
                return ok(base64(resource("remotes/" + model + ".xml")));
            }
        }
        return fail("no remote " + model);
    }

    private JSONObject formatFile(String id) throws Exception {
        if (!formatIds(false).contains(id) && !formatIds(true).contains(id)) {
            return fail("no format " + id);
        }
        return ok(base64(resource("formats/" + id + ".xml")));
    }

    private List<String> formatIds(boolean ac) throws JSONException {
        List<String> ids = new ArrayList<String>();
        JSONArray all = mCatalogue.getJSONArray("formats");
        for (int i = 0; i < all.length(); i++) {
            if (all.getString(i).startsWith("AC_") == ac) {
                ids.add(all.getString(i));
            }
        }
        return ids;
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static Element remoteElement(String model) throws Exception {
        InputStream in = new java.io.ByteArrayInputStream(resource("remotes/" + model + ".xml"));
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    private static List<Element> keysOf(Element remote) {
        List<Element> keys = new ArrayList<Element>();
        org.w3c.dom.NodeList nodes = remote.getElementsByTagName("key");
        for (int i = 0; i < nodes.getLength(); i++) {
            keys.add((Element) nodes.item(i));
        }
        return keys;
    }

    /**
     * A remote-set file: the brand's remotes of the type (all brands' for the big set), each with
     * only the given keys when keys is not null, and without the remotes left with none.
     */
    private byte[] remoteSet(String type, String brand, boolean big, Set<String> keys) throws Exception {
        String brandName = "";
        for (JSONObject b : objects("brands")) {
            if (b.getString("id").equals(brand)) {
                brandName = b.getString("name_en");
            }
        }
        StringBuilder xml = new StringBuilder("<remoteset brand=\"").append(escape(brandName)).append("\">\n");
        for (JSONObject m : models(type, big ? "" : brand)) {
            Element remote = remoteElement(m.getString("model"));
            StringBuilder keyXml = new StringBuilder();
            for (Element k : keysOf(remote)) {
                if (keys == null || keys.contains(k.getAttribute("name"))) {
                    keyXml.append("  <key name=\"").append(escape(k.getAttribute("name"))).append("\" format=\"")
                            .append(escape(k.getAttribute("format"))).append("\" custom=\"").append(escape(k.getAttribute("custom")))
                            .append("\" code=\"").append(escape(k.getAttribute("code"))).append("\"/>\n");
                }
            }
            if (keyXml.length() > 0) {
                xml.append("<remote id=\"").append(escape(remote.getAttribute("id"))).append("\" maker=\"")
                        .append(escape(remote.getAttribute("maker"))).append("\" models=\"")
                        .append(escape(remote.getAttribute("models"))).append("\">\n").append(keyXml).append("</remote>\n");
            }
        }
        return xml.append("</remoteset>\n").toString().getBytes("UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static JSONObject matchItem(JSONObject m) throws JSONException {
        return new JSONObject().put("remote_type_id", m.getString("type")).put("remote_make_id", m.getString("brand"))
                .put("remote_id", m.getString("model")).put("remote_name", m.getString("model"));
    }

    /**
     * TV remotes that hold every learned key: a key of the format with the custom code and the key
     * code among its codes.
     */
    private JSONArray matchRemotes(Map<String, String> q, JSONArray searchData) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject m : models(opt(q, "type"), opt(q, "brand"))) {
            if (m.getString("type").equals("2")) {
                continue;
            }
            boolean holdsAll = searchData.length() > 0;
            List<Element> keys = keysOf(remoteElement(m.getString("model")));
            for (int i = 0; i < searchData.length() && holdsAll; i++) {
                JSONObject s = searchData.getJSONObject(i);
                holdsAll = holdsKey(keys, s.getString("irformat"), Long.decode(s.getString("customer_code")),
                        Long.decode(s.getString("button_key_code")));
            }
            if (holdsAll) {
                list.put(matchItem(m));
            }
        }
        return list;
    }

    private static boolean holdsKey(List<Element> keys, String format, long custom, long code) {
        for (Element k : keys) {
            if (k.getAttribute("format").equals(format) && Long.decode(k.getAttribute("custom")) == custom) {
                for (String c : k.getAttribute("code").split(",")) {
                    if (Long.decode(c.trim()) == code) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * AC remotes whose AC format is one of format1, format2, ...
     */
    private JSONArray matchACRemotes(Map<String, String> q) throws Exception {
        Set<String> formats = new HashSet<String>();
        for (int i = 1; q.containsKey("format" + i); i++) {
            formats.add(q.get("format" + i));
        }
        JSONArray list = new JSONArray();
        for (JSONObject m : models("2", opt(q, "brand"))) {
            Element format = (Element) remoteElement(m.getString("model")).getElementsByTagName("irformat").item(0);
            if (format != null && formats.contains(format.getAttribute("id"))) {
                list.put(matchItem(m));
            }
        }
        return list;
    }
}
