/*
 * Stands in for the app's own server: the TransType interface that OkHttpNew calls (headers
 * TransType, TransKey = md5(TransType + TrasnTimeSpan), TrasnTimeSpan; the request JSON
 * AES-encrypted with the string "key" in "sign", as a query parameter or a form field; the reply
 * {nResul, sMessage, Data} encrypted the same way), the product-list interface that post2 calls
 * (/api/values/APP_Interface, form field "sPostParam", under "key2"), the image host FileUrl
 * names (/files/) and the web pages its replies point at (/qm/APP/page/, plain pages). Listens on 127.0.0.1 only, holds its data in memory (BackendData), and points
 * the app's URL map (1022 UrlData) at itself. One handler method per TransType.
 */
package com.midano.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midano.qmwallet.bean.LoginOutBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** Path of each URL-map key under <host>/qm/APP/ (the same keys as the asset urldata.txt). */
    static final Map<String, String> URL_PATHS = new LinkedHashMap<>();

    static {
        String[] codes = ("1000 1001 1002 1003 1004 1006 1009 1012 1017 1019 1020 1022 1028 1038 1039 1040 1044 1046"
                + " 1049 1054 1057 1059 1060 1061 1063 1066 1067 1069 1070 1071 1076 1078 1079 1085 1086 1087"
                + " 1089 1091 1092 1096 1097 1098 1099 1102 1103 1106 1107 1108 1110 1111 1112 1113 1114"
                + " 1115 1116 1117 1118 1119 1120 1123 1127 1128 1129 1130 1131 1134 1135 1136 1137 1138"
                + " 1139 1140 1141 1142 1143 1144 1145").split(" ");
        for (String code : codes) {
            URL_PATHS.put(code, "1022".equals(code) ? "system" : code);
        }
        URL_PATHS.put("1090", "1090");
        URL_PATHS.put("1062", "1062");
        URL_PATHS.put("0810", "page/integral-use-rule");
        URL_PATHS.put("0811", "page/integral-source-rule");
        URL_PATHS.put("0812", "page/oil?phone=");
        URL_PATHS.put("0924", "PAY/QuickOrder");
        URL_PATHS.put("0925", "PAY/Order");
        URL_PATHS.put("0928", "page/insurance");
        URL_PATHS.put("0931", "page/service-chat");
    }

    private static final int PAGE_SIZE_PRODUCTS = 10;
    /** The request field that holds a body that is not a JSON object. */
    static final String BODY = "body";

    private final String key;
    private final String key2;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final BackendData data = new BackendData();
    private HttpServer server;
    /** The TransTypes of each area of the app, one class an area (see Area). */
    private final List<Area> areas = new ArrayList<>();
    /** The order posts (URL-map keys 0924, 0925: plain forms, JSON answers) go to PaymentArea. */
    private final PaymentArea payments;
    /** The platform's own sales (PAY/Business: member levels, smart manager) go to MembershipArea. */
    private final MembershipArea membership;
    /** POS and goods orders (mPos, PAY/Business with TransType BuyGoods) go to PointsArea. */
    private final PointsArea points;
    /** The card-reader gateways and orders (the /THREE/ and /ShouShua/ posts, mPos with type MP) go to MposArea. */
    private final MposArea mpos;
    /** The pay SDK's router (PaySdkArea.PATH): its method protocol. */
    private final PaySdkArea paySdk = new PaySdkArea(this);

    /** One area's TransTypes: handle answers the reply, or null when the TransType is not its own. */
    interface Area {
        Map<String, Object> handle(String transType, JsonObject req);
    }

    public BackendServer(String key, String key2) {
        this.key = key;
        this.key2 = key2;
        payments = new PaymentArea(this);
        areas.add(payments);
        areas.add(new MiscArea(this));
        areas.add(new RealNameArea(this));
        areas.add(new BankCardArea(this));
        areas.add(new WalletArea(this));
        areas.add(new BillArea(this));
        // the team first: a new account's number is one no team member holds
        membership = new MembershipArea(this);
        areas.add(membership);
        areas.add(new AccountArea(this));
        areas.add(points = new PointsArea(this));
        areas.add(0, new CoursesArea(this, points));
        areas.add(mpos = new MposArea(this));
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public BackendServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The AES key of the TransType interface (the app's string "key"). */
    String key() {
        return key;
    }

    /** The data the server holds, for the caller to look at or change. */
    public BackendData data() {
        return data;
    }

    /** The card-reader onboarding and gateway data (MposArea). */
    public MposArea mpos() {
        return mpos;
    }

    /** The pay SDK's server data (PaySdkArea). */
    public PaySdkArea paySdk() {
        return paySdk;
    }

    /** The POS-order, tap-card and points data (PointsArea). */
    public PointsArea points() {
        return points;
    }

    // ---------------------------------------------------------------- protocol

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = data.files.get(path.substring("/files/".length()));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/png");
            } else if (path.contains("/APP/page/")) {
                // the server's web pages (payment code, manager, services): a plain page of its name and parameters
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>")
                        .append(path.substring(path.indexOf("/page/") + 6)).append("</h1>");
                for (Map.Entry<String, String> p : params(ex).entrySet()) {
                    html.append("<p>").append((p.getKey() + ": " + p.getValue()).replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
                }
                send(ex, 200, html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else if (path.endsWith("/api/values/APP_Interface")) {
                handleInterface(ex);
            } else if (path.endsWith("/getBankName")) {
                // the card-number lookup: plain GET, plain JSON (the bank of the number's prefix)
                Map<String, Object> bank = BankCardArea.bankOfCard(data, params(ex).get("cardNo"));
                Object answer = bank != null ? bank : reply(0, "未查询到该卡号所属银行", null);
                send(ex, bank != null ? 200 : 404, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (path.endsWith(PaySdkArea.PATH)) {
                send(ex, 200, gson.toJson(paySdk.handle(params(ex))).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (path.contains("/THREE/") || path.contains("/ShouShua/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), form);
                if (!body.trim().startsWith("{")) {
                    parseForm(body, form);
                }
                Map<String, Object> answer = mpos.gateway(path, form, body);
                send(ex, answer == null ? 404 : 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (path.endsWith("/PAY/Business") || path.endsWith("/mPos")) {
                // goods (TransType BuyGoods) and POS machines go to PointsArea, the rest to MembershipArea
                Map<String, String> form = params(ex);
                Map<String, Object> answer = path.endsWith("/mPos") && "MP".equals(form.get("type")) ? mpos.order(form)
                        : path.endsWith("/mPos") || "BuyGoods".equals(form.get("TransType"))
                        ? points.order(path.endsWith("/mPos") ? "mPos" : "Business", form) : membership.business(form);
                send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (path.contains("/PAY/")) {
                Map<String, Object> answer = payments.order(path.substring(path.indexOf("/PAY/") + 5), params(ex));
                send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else {
                handleTrans(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    /** The TransType interface: check the signature, decrypt sign, dispatch, encrypt the reply. */
    private void handleTrans(HttpExchange ex) throws Exception {
        String transType = ex.getRequestHeaders().getFirst("TransType");
        String transKey = ex.getRequestHeaders().getFirst("TransKey");
        String timeSpan = ex.getRequestHeaders().getFirst("TrasnTimeSpan");
        if (transType == null) {
            send(ex, 404, "no TransType".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            return;
        }
        if (transKey == null || timeSpan == null || !md5(transType + timeSpan).equals(transKey)) {
            sendEncrypted(ex, 401, reply(0, "TransKey校验失败", null), key);
            return;
        }
        Map<String, String> params = params(ex);
        String sign = params.get("sign");
        JsonElement body = sign == null || sign.isEmpty() ? new JsonObject() : JsonParser.parseString(aesDecrypt(sign, key));
        // a body that is a bare value (1097 sends the address id alone) is handed on under BODY
        JsonObject req = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        if (!body.isJsonObject()) {
            req.add(BODY, body);
        }
        Map<String, Object> reply = dispatch(transType, req);
        if (reply == null) {
            sendEncrypted(ex, 404, reply(0, "不支持的交易类型" + transType, null), key);
        } else {
            sendEncrypted(ex, 200, reply, key);
        }
    }

    private Map<String, Object> dispatch(String transType, JsonObject req) {
        switch (transType) {
            case "1017":
                return userInfo1017(req);
            case "1022":
                return checkVersion1022(req);
            case "1028":
                return messageList1028(req);
            case "1057":
                return banners1057(req);
            case "1060":
                return payChannels1060(req);
            case "1076":
                return newMessage1076(req);
            case "1102":
                return managerLogin1102(req);
            case "1119":
                return serviceUrl1119(req);
            default:
                for (Area area : areas) {
                    Map<String, Object> reply = area.handle(transType, req);
                    if (reply != null) {
                        return reply;
                    }
                }
                return null;
        }
    }

    /** The product-list interface of post2: sPostParam under key2, its own TransType inside. */
    private void handleInterface(HttpExchange ex) throws Exception {
        String param = params(ex).get("sPostParam");
        JsonObject req = param == null || param.isEmpty()
                ? new JsonObject() : JsonParser.parseString(aesDecrypt(param, key2)).getAsJsonObject();
        String transType = str(req, "TransType");
        if (!md5(transType + str(req, "TrasnTimeSpan")).equals(str(req, "TransKey"))) {
            sendEncrypted(ex, 200, reply(0, "TransKey校验失败", null), key2);
        } else if (!"SPLB".equals(transType)) {
            sendEncrypted(ex, 200, reply(0, "不支持的交易类型" + transType, null), key2);
        } else {
            sendEncrypted(ex, 200, productList(req), key2);
        }
    }

    // ---------------------------------------------------------------- handlers

    /** Version check: the newest version (nResul 2 when the app's is older), the flags, the URL map. */
    private Map<String, Object> checkVersion1022(JsonObject req) {
        boolean older = compareVersions(str(req, "versionNum"), data.latestVersion) < 0;
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("ID", 1);
        version.put("Type", num(req, "type"));
        version.put("VersionNumber", data.latestVersion);
        version.put("UpdateType", data.updateType);
        version.put("UpdateUrl", baseUrl() + "/files/qmwallet-" + data.latestVersion + ".apk");
        version.put("UpdateContent", data.updateContent);
        version.put("AgentID", num(req, "agentID"));
        Map<String, Object> r = reply(older ? 2 : 1, older ? "发现新版本" : "已是最新版本", version);
        r.putAll(data.flags);
        r.put("UrlVersion", data.urlVersion);
        if (!data.urlVersion.equals(str(req, "urlVersion"))) {
            Map<String, String> urls = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : URL_PATHS.entrySet()) {
                urls.put(e.getKey(), baseUrl() + "/qm/APP/" + e.getValue());
            }
            r.put("UrlData", gson.toJson(urls));
        }
        r.put("FileUrl", baseUrl() + "/files/");
        return r;
    }

    /** User info: the record of the merchant the request names, with its business-merchant application. */
    private Map<String, Object> userInfo1017(JsonObject req) {
        BackendData.Account a = data.findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        return reply(1, "获取成功", MembershipArea.user(this, a));
    }

    /** The newest notice the merchant can see (Data left out when there is none). */
    private Map<String, Object> newMessage1076(JsonObject req) {
        BackendData.Account a = data.findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        List<BackendData.Notice> list = noticesOf(a, num(req, "agentId"));
        if (list.isEmpty()) {
            return reply(1, "暂无新消息", null);
        }
        return reply(1, "获取成功", noticeJson(list.get(0), a));
    }

    /** Notice list, newest first, one page; IsNotifyAll 1 marks the ones not read yet. */
    private Map<String, Object> messageList1028(JsonObject req) {
        BackendData.Account a = data.findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        List<BackendData.Notice> list = noticesOf(a, a.agentId);
        int size = Math.max(1, num(req, "pageSize"));
        int index = Math.max(1, num(req, "pageIndex"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
            page.add(noticeJson(list.get(i), a));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("nPageCount", (list.size() + size - 1) / size);
        d.put("SmsPushDetail", page);
        return reply(1, "获取成功", d);
    }

    /** Home banners of the agent, for the place the request names (all places when none). */
    private Map<String, Object> banners1057(JsonObject req) {
        int agentId = num(req, "agentId");
        String place = str(req, "type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (BackendData.Banner b : data.banners) {
            if (b.agentId == agentId && "1".equals(b.state) && (place.isEmpty() || place.equals(b.place))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ID", b.id);
                m.put("BannerUrl", baseUrl() + "/" + b.image);
                m.put("BackUrl", b.backImage.isEmpty() ? "" : baseUrl() + "/" + b.backImage);
                // a path is a page of the server; a bare code (KJFQ, KMSH, ...) is a route inside the app
                m.put("PonitUrl", b.pointPath.contains("/") ? baseUrl() + "/qm/APP/" + b.pointPath : b.pointPath);
                m.put("State", b.state);
                m.put("Type", b.type);
                m.put("AgentID", String.valueOf(b.agentId));
                list.add(m);
            }
        }
        return reply(1, "获取成功", list);
    }

    /**
     * Pay channels of a pay type (any type when empty) for the merchant's agent, each with the
     * merchant's settlement card when the request names a merchant that has one. payClass 0 means any class; abroad "0"
     * or "1" keeps the domestic or overseas ones, any other value keeps both. Enable is 1 while
     * the channel's trading hours are on.
     */
    private Map<String, Object> payChannels1060(JsonObject req) {
        BackendData.Account account = data.findByMerchantNo(str(req, "merchantNo"));
        if (account == null && !str(req, "merchantNo").isEmpty()) {
            return reply(0, "商户不存在", null);
        }
        String payType = str(req, "payType");
        int payClass = num(req, "payClass");
        String abroad = str(req, "abroad");
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : data.channels) {
            if ((payType.isEmpty() || payType.equals(c.get("PayType"))) && c.get("AgentID").equals(num(req, "agentID"))
                    && (payClass == 0 || String.valueOf(payClass).equals(c.get("PayClass")))
                    && (!("0".equals(abroad) || "1".equals(abroad)) || abroad.equals(String.valueOf(c.get("IsAbroad"))))
                    && Integer.valueOf(1).equals(c.get("IsShow"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("merchantPass", c);
                boolean open = now.compareTo((String) c.get("StartTime")) >= 0 && now.compareTo((String) c.get("EndTime")) <= 0;
                item.put("Enable", open ? 1 : 0);
                if (account != null && account.user.getBankInfo() != null) {
                    item.put("CardDetail", settleCard(account));
                }
                list.add(item);
            }
        }
        return reply(1, list.isEmpty() ? "暂无可用通道" : "获取成功", list);
    }

    /** The merchant's settlement card as a channel settles to it (State "2": the channel can trade). */
    private static Map<String, Object> settleCard(BackendData.Account a) {
        LoginOutBean.BankInfoBean bank = a.user.getBankInfo();
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("State", "2");
        card.put("PhoneNo", a.user.getMerchant().getReserveNumber());
        card.put("CardNo", bank.getCardNo());
        card.put("BankName", bank.getBankName());
        card.put("BranchName", a.user.getBank_stlno() == null ? "" : a.user.getBank_stlno().getBANK_NAME());
        card.put("BankCode", bank.getBigBankCode());
        card.put("BranchCode", bank.getBranchBankCode());
        return card;
    }

    /** Manager (GuanJia) login: the manager page of a merchant that has the service (IsSupport 1). */
    private Map<String, Object> managerLogin1102(JsonObject req) {
        String phone = str(req, "phone");
        BackendData.Account a = data.findByPhone(phone);
        if (a == null) {
            return reply(0, "用户不存在", null);
        }
        if (a.user.getMerchant().getIsSupport() != 1) {
            return reply(0, "未开通管家服务", null);
        }
        return reply(1, "登录成功", baseUrl() + "/qm/APP/page/manager?phone=" + enc(phone)
                + "&agentId=" + enc(str(req, "agentId")));
    }

    /** The page of an added service (1 credit-card application, 3 credit report) for the merchant. */
    private Map<String, Object> serviceUrl1119(JsonObject req) {
        BackendData.Account a = data.findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        String page = data.servicePages.get(num(req, "type"));
        if (page == null) {
            return reply(0, "该服务暂未开通", null);
        }
        LoginOutBean.MerchantBean m = a.user.getMerchant();
        return reply(1, "获取成功", baseUrl() + "/qm/APP/" + page + "?merchantNo=" + enc(m.getMerchantNo())
                + "&phone=" + enc(m.getPhoneNumber()));
    }

    /**
     * SPLB, the points-mall list: pIsAllPoint "1" points products, "0" money products, "" both;
     * pType a product type or "" for all; pages of ten. Data is a JSON text {state "00", pageCount,
     * dataList}.
     */
    private Map<String, Object> productList(JsonObject req) {
        String allPoint = str(req, "pIsAllPoint");
        String type = str(req, "pType");
        List<BackendData.Product> found = new ArrayList<>();
        for (BackendData.Product p : data.products) {
            if ((allPoint.isEmpty() || allPoint.equals(p.allPoint)) && (type.isEmpty() || type.equals(p.type))) {
                found.add(p);
            }
        }
        int index = Math.max(1, num(req, "pageIndex"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (index - 1) * PAGE_SIZE_PRODUCTS; i < Math.min(found.size(), index * PAGE_SIZE_PRODUCTS); i++) {
            BackendData.Product p = found.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("name", p.name);
            m.put("image", baseUrl() + "/" + p.image);
            m.put("oldprice", p.oldPrice);
            m.put("showprice", p.showPrice);
            m.put("ordercount", String.valueOf(p.orderCount));
            page.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("state", "00");
        d.put("pageCount", (found.size() + PAGE_SIZE_PRODUCTS - 1) / PAGE_SIZE_PRODUCTS);
        d.put("dataList", page);
        return reply(1, "获取成功", gson.toJson(d));
    }

    // ---------------------------------------------------------------- helpers

    /** Notices for the merchant and the agent, newest first. */
    private List<BackendData.Notice> noticesOf(BackendData.Account a, int agentId) {
        String merchantNo = a.user.getMerchant().getMerchantNo();
        List<BackendData.Notice> list = new ArrayList<>();
        for (BackendData.Notice n : data.notices) {
            if (n.agentId == agentId && (n.merchantNo == null || n.merchantNo.equals(merchantNo))) {
                list.add(n);
            }
        }
        list.sort((x, y) -> y.time.compareTo(x.time));
        return list;
    }

    private Map<String, Object> noticeJson(BackendData.Notice n, BackendData.Account a) {
        boolean read = data.readNotices.getOrDefault(a.user.getMerchant().getMerchantNo(),
                Collections.<Integer>emptySet()).contains(n.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SMSPushID", n.id);
        m.put("MessTitle", n.title);
        m.put("MessContent", n.content);
        m.put("NotifyTime", n.time);
        m.put("IsNotifyAll", read ? 0 : 1);
        return m;
    }

    static Map<String, Object> reply(int nResul, String sMessage, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("nResul", nResul);
        r.put("sMessage", sMessage);
        if (data != null) {
            r.put("Data", data);
        }
        return r;
    }

    /** Numeric compare of dotted versions; an empty version counts as current. */
    private static int compareVersions(String a, String b) {
        if (a.isEmpty()) {
            return 0;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String name) {
        String s = str(o, name);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /** Query parameters and, for a form POST, the form fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        if ("POST".equals(ex.getRequestMethod())) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parseForm(String text, Map<String, String> map) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!value.isEmpty() || !map.containsKey(name)) {
                map.put(name, value);
            }
        }
    }

    private void sendEncrypted(HttpExchange ex, int status, Map<String, Object> reply, String aesKey) throws Exception {
        send(ex, status, aesEncrypt(gson.toJson(reply), aesKey).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Lower-case hex MD5, as the app signs TransKey. */
    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String aesEncrypt(String text, String aesKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String base64, String aesKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}
