/*
 * Stands in for the pay SDK's server (com.lanlador.paysdk's router, AppEnvService.routerUrl
 * ".../qm/THREE/uosy"): one form POST a call, the API method in "method", the member's
 * access_token beside it; the reply is JSON {"<method with . as _>_response": {success,
 * result_code, result_code_msg, ...}} as ResponseParser reads it. SDK members are the app's
 * merchants (found by phone), opened with the password the app logs in with (MposTdView: "888888").
 * The data (tokens, bound terminals and their keys, orders, payments, sign images, card checks,
 * merchants for the merchant choice) is held here, in memory.
 */
package com.midano.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midano.qmwallet.bean.LoginOutBean;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers each form-posted router call from in-memory maps. handle resolves the caller through
 * tokens, then phone, then the BackendData account; it wraps the body under the method name with
 * dots turned to underscores plus "_response". Login is the only method served without a valid
 * token, and unknown methods get code 404. A payment runs in this order: login, then activate
 * binds a pos_id, workKey signs in by that KSN, createOrder needs a bound term_id of the member,
 * and pay needs a card whose ksn matches the order's pos_id. After payment the slip and the sign
 * image become available. One sequence counter numbers term ids, trade numbers and trade serials
 * alike. Card verification keeps one cardChecks record per card number, which checkCard,
 * fourElements, uploadCard and memberCards all read and change.
 */
public class PaySdkArea {
    /** The router's path. */
    static final String PATH = "/qm/THREE/uosy";
    /** The SDK password the app opens each member with (MposTdView logs in with it). */
    static final String OPEN_PASSWORD = "888888";
    private static final long TOKEN_LIFE_MS = 2 * 3600 * 1000L;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    private int sequence;

    /** SDK passwords that differ from OPEN_PASSWORD, by phone. */
    public final Map<String, String> passwords = new HashMap<>();
    /** Access tokens handed out at login → the member's phone. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Bound terminals by pos id (the reader's KSN): term_id, term_mac, member_id, device_id, keys. */
    public final Map<String, Map<String, Object>> terminals = new LinkedHashMap<>();
    /** Work keys of the phone-NFC mode, by member number: tak_key, pin_key. */
    public final Map<String, Map<String, Object>> memberKeys = new HashMap<>();
    /** Businesses: biz_code → biz_name, status ("1" open, "0" closed), rate (%), fixed fee, service hours. */
    public final Map<String, Map<String, Object>> businesses = new LinkedHashMap<>();
    /** The insurance activity's biz code (insuranceServiceWs.queryInsuranceActivity), null when none runs. */
    public String insuranceBizCode;
    /** Orders by trade_no: the createOrder fields, then state "created" → "paid" with the card. */
    public final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    /** Uploaded images by order_id (the "-sign" suffix marks a signature): the JPEG bytes. */
    public final Map<String, byte[]> signImages = new LinkedHashMap<>();
    /** Card balances by card number (yuan, as "123.45"). */
    public final Map<String, String> cardBalances = new HashMap<>();
    /** Card verifications by card number: member, status (0 none, 1 checking, 2 passed, 3 failed), tries left, ... */
    public final Map<String, Map<String, Object>> cardChecks = new LinkedHashMap<>();
    /** Industries offered at payment: ind_code, ind_name, biz_code, img_desc, priority. */
    public final List<Map<String, Object>> industries = new ArrayList<>();
    /** Merchants a payer may choose: merchant_id, merchant_name, industry_id, prov_*, city_*, status ("true": open). */
    public final List<Map<String, Object>> merchants = new ArrayList<>();

    PaySdkArea(BackendServer server) {
        this.server = server;
        business("3023", "即时到账", "0.60", "2.00");
        business("3024", "普通到账", "0.50", "0.00");
        business("3025", "即时到账(NFC)", "0.60", "2.00");
        business("3026", "普通到账(NFC)", "0.50", "0.00");
        business("3027", "商户直付即时到账", "0.60", "2.00");
        business("3028", "商户直付普通到账", "0.50", "0.00");
        business("3029", "商户直付即时到账(NFC)", "0.60", "2.00");
        business("3030", "商户直付普通到账(NFC)", "0.50", "0.00");
        business("3114", "默认行业", "0.60", "2.00");
        business("3300", "指定行业", "0.60", "2.00");
        industry("5411", "超市", "3114", "1");
        industry("5812", "餐饮", "3300", "2");
        merchant("M0001", "和平里超市", "5411", "110000", "北京", "B", "110100", "北京市", "B");
        merchant("M0002", "东城小馆", "5812", "110000", "北京", "B", "110100", "北京市", "B");
        merchant("M0003", "浦江便利店", "5411", "310000", "上海", "S", "310100", "上海市", "S");
        merchant("M0004", "天河食府", "5812", "440000", "广东", "G", "440100", "广州市", "G");
    }

    private void business(String code, String name, String rate, String fixed) {
        businesses.put(code, BackendData.map("biz_code", code, "biz_name", name, "status", "1", "rate", rate,
                "fixed", fixed, "start_hour", "09", "start_min", "00", "end_hour", "22", "end_min", "00"));
    }

    private void industry(String code, String name, String bizCode, String priority) {
        industries.add(BackendData.map("ind_code", code, "ind_name", name, "biz_code", bizCode, "img_desc", "",
                "priority", priority));
    }

    private void merchant(String id, String name, String industry, String provId, String provName, String provPy,
                          String cityId, String cityName, String cityPy) {
        merchants.add(BackendData.map("merchant_id", id, "merchant_name", name, "industry_id", industry,
                "prov_id", provId, "prov_name", provName, "prov_p_y", provPy, "city_id", cityId,
                "city_name", cityName, "city_p_y", cityPy, "status", "true", "activity_desc", "", "suggest_desc", ""));
    }

    // ---------------------------------------------------------------- dispatch

    /** One router call: the form's method → its reply, wrapped in the method's _response node. */
    Map<String, Object> handle(Map<String, String> form) {
        String method = form.getOrDefault("method", "");
        Map<String, Object> body;
        LoginOutBean.MerchantBean member = memberOf(form.get("access_token"));
        if ("member.enjoyfin.login".equals(method)) {
            body = login(form);
        } else if (member == null) {
            body = fail("29", "登录已失效, 请重新登录");
        } else {
            body = call(method, form, member);
        }
        if (body == null) {
            body = fail("404", "不支持的接口" + method);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put(method.replace('.', '_') + "_response", body);
        return r;
    }

    private Map<String, Object> call(String method, Map<String, String> f, LoginOutBean.MerchantBean m) {
        switch (method) {
            case "linkea.terminal.ipos.activation":
                return activate(f, m);
            case "linkea.outsidePortal.queryMemberSdkTermIdByMemberNo":
                return termIds(f);
            case "com.bus.interfaces.webservice.IActivityAppCalculationFee":
                return fee(f);
            case "linkea.trade.model.bizcodes":
                return bizCodes(f);
            case "com.trade.get.trade.time.verfiy":
                return tradeTime(f);
            case "insuranceServiceWs.queryInsuranceActivity":
                return insurance();
            case "psostaop.ipos.getworkkey":
            case "termmng.ipos.doubleworkkey":
                return workKey(method, f);
            case "termmng.member.doubleworkkey":
                return memberWorkKey(f);
            case "postaop.prsnfinance.prsncollect.create":
            case "postaop.prsnfinance.prsncollect.create.cert":
                return createOrder(f, m);
            case "linkea.trade.order.pay":
                return pay(f, m);
            case "linkea.trade.ipos.getbalance":
                return balance(f);
            case "linkea.clientweb.sign.img.upload":
                return uploadSignImage(f);
            case "tradequery.enjoyfin.getSignImgInfo":
                return signImageInfo(f, m);
            case "member.bankcard.check.new":
                return checkCard(f, m);
            case "member.bankcard.querybankcardnew":
                return memberCards(m);
            case "linkea.user.member.activation.code.get":
                return smsCode(f);
            case "member.bankcard.fourpvf":
                return fourElements(f, m);
            case "member.bankcard.upload":
                return uploadCard(f, m);
            case "cif.industrybizcode.query":
                return industryList();
            case "com.anypay.merchant.route.rpc.webservice.MercInfoService.getIndustryInfo":
                return merchantIndustries();
            case "com.anypay.merchant.route.rpc.webservice.MercInfoService.getAreaMercInfo":
                return areaMerchants(f);
            case "com.anypay.merchant.route.rpc.webservice.MercInfoService.getMercListV2":
                return merchantList(f);
            default:
                return null;
        }
    }

    private static Map<String, Object> ok() {
        return BackendData.map("success", true, "result_code", "0", "result_code_msg", "成功");
    }

    private static Map<String, Object> fail(String code, String msg) {
        return BackendData.map("success", false, "result_code", code, "result_code_msg", msg);
    }

    private LoginOutBean.MerchantBean memberOf(String token) {
        String phone = token == null ? null : tokens.get(token);
        BackendData.Account a = phone == null ? null : server.data().findByPhone(phone);
        return a == null ? null : a.user.getMerchant();
    }

    private BackendData.Account accountOf(LoginOutBean.MerchantBean m) {
        return server.data().findByPhone(m.getPhoneNumber());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- member

    /** Login: the app merchant with that phone and its SDK password; hands out a token. */
    private Map<String, Object> login(Map<String, String> f) {
        String phone = f.get("member_id");
        BackendData.Account a = phone == null ? null : server.data().findByPhone(phone);
        if (a == null || !passwords.getOrDefault(phone, OPEN_PASSWORD).equals(f.get("password"))) {
            return fail("1001", "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        Map<String, Object> r = ok();
        r.put("member", member(a));
        r.put("token", BackendData.map("access_token", token, "expires_in", TOKEN_LIFE_MS));
        r.put("authenticate", BackendData.map("status", a.user.getMerchant().getCheckState() == 2 ? "2" : "0",
                "memo", "", "status_msg", a.user.getMerchant().getCheckState() == 2 ? "已认证" : "未认证"));
        return r;
    }

    private static Map<String, Object> member(BackendData.Account a) {
        LoginOutBean.MerchantBean m = a.user.getMerchant();
        Map<String, Object> member = BackendData.map("member_id", m.getID(), "member_no", m.getID(),
                "phone", m.getPhoneNumber(), "member_name", m.getName(), "name", m.getName(),
                "peopleId", m.getIDCardNo(),
                "merchant_status", BackendData.map("authState", String.valueOf(m.getCheckState()), "corpName", m.getName()));
        if (a.user.getBankInfo() != null) {
            member.put("bank_name", a.user.getBankInfo().getBankName());
            member.put("card_holder", a.user.getBankInfo().getPeopleName());
            member.put("card_no", a.user.getBankInfo().getCardNo());
            member.put("sub_bank_code", a.user.getBankInfo().getBranchBankCode());
        }
        return member;
    }

    // ---------------------------------------------------------------- terminals and keys

    /** Binds the reader (pos_id) to the member: a terminal id and MAC key, kept for the member's later calls. */
    private Map<String, Object> activate(Map<String, String> f, LoginOutBean.MerchantBean m) {
        String posId = f.get("pos_id");
        if (posId == null || posId.isEmpty()) {
            return fail("2001", "设备号为空");
        }
        Map<String, Object> t = terminals.get(posId);
        if (t != null && !String.valueOf(m.getID()).equals(t.get("member_id"))) {
            return fail("2002", "该设备已被其他用户绑定");
        }
        if (t == null) {
            t = BackendData.map("pos_id", posId, "term_id", String.format("T%07d", ++sequence), "term_mac", hex(8),
                    "member_id", String.valueOf(m.getID()));
            terminals.put(posId, t);
        }
        t.put("device_id", f.get("device_id"));
        Map<String, Object> r = ok();
        r.put("terminal", BackendData.map("term_id", t.get("term_id"), "term_mac", t.get("term_mac")));
        return r;
    }

    /** The member's terminals: term ids and pos ids joined with "|". */
    private Map<String, Object> termIds(Map<String, String> f) {
        StringBuilder ids = new StringBuilder();
        StringBuilder sns = new StringBuilder();
        for (Map<String, Object> t : terminals.values()) {
            if (t.get("member_id").equals(f.get("member_no"))) {
                ids.append(ids.length() > 0 ? "|" : "").append(t.get("term_id"));
                sns.append(sns.length() > 0 ? "|" : "").append(t.get("pos_id"));
            }
        }
        Map<String, Object> r = ok();
        r.put("result_code", "00");
        r.put("term_id", ids.toString());
        r.put("term_sn", sns.toString());
        return r;
    }

    /** Signs a bound reader in: new work keys for its KSN, stored with the terminal. */
    private Map<String, Object> workKey(String method, Map<String, String> f) {
        Map<String, Object> t = terminals.get(f.get("ksn"));
        if (t == null) {
            return fail("2003", "设备未绑定");
        }
        Map<String, Object> r = ok();
        if ("psostaop.ipos.getworkkey".equals(method)) {
            // 32 hex digits of key and 8 of check value (the key's 3DES of zeros)
            String key = hex(16);
            try {
                t.put("workkey", key + des3("0000000000000000", key).substring(0, 8));
            } catch (Exception e) {
                return fail("2005", "密钥生成失败");
            }
            r.put("workkey", t.get("workkey"));
        } else {
            t.put("track_key", hex(16));
            t.put("pin_key", hex(16));
            r.put("workkey", t.get("track_key"));
            r.put("pin_key", t.get("pin_key"));
        }
        return r;
    }

    /** The apps' secrets by app_key: the phone-NFC work keys travel encrypted under MD5(member_no + secret). */
    public final Map<String, String> appSecrets = new HashMap<>();

    {
        appSecrets.put("YOUR_APP_KEY", "YOUR_APP_SECRET");
    }

    /**
     * New phone-NFC work keys for the member, kept in clear in memberKeys; each is sent 3DES-encrypted
     * under MD5(member_no + the app's secret), followed by its check value (8 hex digits).
     */
    private Map<String, Object> memberWorkKey(Map<String, String> f) {
        String secret = appSecrets.get(f.get("app_key"));
        if (secret == null) {
            return fail("2004", "接入方未登记");
        }
        Map<String, Object> keys = BackendData.map("tak_key", hex(16), "pin_key", hex(16));
        memberKeys.put(f.get("member_no"), keys);
        Map<String, Object> r = ok();
        try {
            String session = BackendServer.md5(f.get("member_no") + secret);
            for (String k : new String[]{"tak_key", "pin_key"}) {
                String clear = (String) keys.get(k);
                r.put(k, des3(clear, session) + des3("0000000000000000", clear).substring(0, 8));
            }
        } catch (Exception e) {
            return fail("2005", "密钥生成失败");
        }
        return r;
    }

    /** 3DES (two-key, ECB) of hex data under a 16-byte hex key, upper-case hex. */
    private static String des3(String data, String key) throws Exception {
        byte[] k = new byte[24];
        byte[] k16 = unhex(key);
        System.arraycopy(k16, 0, k, 0, 16);
        System.arraycopy(k16, 0, k, 16, 8);
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "DESede"));
        StringBuilder sb = new StringBuilder();
        for (byte x : c.doFinal(unhex(data))) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // ---------------------------------------------------------------- businesses and fees

    /** The fee of an amount under a business: amount × rate% + fixed. */
    private Map<String, Object> fee(Map<String, String> f) {
        Map<String, Object> biz = businesses.get(f.get("biz_code"));
        double amt = amount(f.get("trade_amt"));
        if (biz == null || !"1".equals(biz.get("status"))) {
            return fail("10", "业务未开通");
        }
        if (amt <= 0) {
            return fail("11", "交易金额不正确");
        }
        double fee = amt * amount((String) biz.get("rate")) / 100 + amount((String) biz.get("fixed"));
        Map<String, Object> r = ok();
        r.put("biz_code", biz.get("biz_code"));
        r.put("fee", String.format("%.2f", fee));
        r.put("less_fee", "0.00");
        r.put("is_activity", "0");
        r.put("is_level", "0");
        r.put("member", f.get("member"));
        r.put("term_id", f.get("term_id"));
        r.put("trade_amt", f.get("trade_amt"));
        return r;
    }

    /** The state of each business asked for (comma-separated biz_codes); unknown codes are left out. */
    private Map<String, Object> bizCodes(Map<String, String> f) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : f.getOrDefault("biz_codes", "").split(",")) {
            Map<String, Object> biz = businesses.get(code.trim());
            if (biz != null) {
                list.add(BackendData.map("biz_code", biz.get("biz_code"), "biz_name", biz.get("biz_name"),
                        "status", biz.get("status")));
            }
        }
        Map<String, Object> r = ok();
        r.put("list", list);
        return r;
    }

    private Map<String, Object> tradeTime(Map<String, String> f) {
        Map<String, Object> biz = businesses.get(f.get("biz_code"));
        if (biz == null) {
            return fail("10", "业务未开通");
        }
        Map<String, Object> r = ok();
        r.put("trade_time_verify", BackendData.map("start_hour", biz.get("start_hour"), "start_min", biz.get("start_min"),
                "end_hour", biz.get("end_hour"), "end_min", biz.get("end_min")));
        return r;
    }

    private Map<String, Object> insurance() {
        Map<String, Object> r = ok();
        if (insuranceBizCode != null) {
            r.put("activity_model", BackendData.map("biz_code", insuranceBizCode));
        }
        return r;
    }

    // ---------------------------------------------------------------- orders and payment

    /** Creates the order on a terminal of the member; trade_no names it from then on. */
    private Map<String, Object> createOrder(Map<String, String> f, LoginOutBean.MerchantBean m) {
        Map<String, Object> term = null;
        for (Map<String, Object> t : terminals.values()) {
            if (t.get("term_id").equals(f.get("term_id")) && t.get("member_id").equals(String.valueOf(m.getID()))) {
                term = t;
            }
        }
        if (term == null) {
            return fail("2003", "终端未绑定");
        }
        Map<String, Object> biz = businesses.get(f.get("biz_code"));
        if (biz == null || !"1".equals(biz.get("status"))) {
            return fail("10", "业务未开通");
        }
        if (amount(f.get("amount")) <= 0) {
            return fail("11", "交易金额不正确");
        }
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++sequence);
        Map<String, Object> order = new LinkedHashMap<>(f);
        order.remove("access_token");
        order.put("trade_no", tradeNo);
        order.put("member_id", String.valueOf(m.getID()));
        order.put("pos_id", term.get("pos_id"));
        order.put("state", "created");
        orders.put(tradeNo, order);
        Map<String, Object> r = ok();
        r.put("trade_no", tradeNo);
        return r;
    }

    /** Pays a created order of the member with the card read on its terminal (pay_detail_json). */
    private Map<String, Object> pay(Map<String, String> f, LoginOutBean.MerchantBean m) {
        Map<String, Object> order = orders.get(f.get("trade_no"));
        if (order == null || !String.valueOf(m.getID()).equals(order.get("member_id"))) {
            return fail("3001", "订单不存在");
        }
        if (!"created".equals(order.get("state"))) {
            return fail("3002", "订单已支付");
        }
        JsonObject card;
        try {
            card = JsonParser.parseString(f.getOrDefault("pay_detail_json", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("3003", "卡信息不正确");
        }
        if (!order.get("pos_id").equals(BackendServer.str(card, "ksn"))) {
            return fail("3004", "刷卡设备与下单终端不符");
        }
        if (BackendServer.str(card, "cardNo").isEmpty() || BackendServer.str(card, "encTrack2").isEmpty()) {
            return fail("3003", "卡信息不正确");
        }
        order.put("state", "paid");
        order.put("card_no", BackendServer.str(card, "cardNo"));
        order.put("pay_channel", f.get("pay_channel"));
        order.put("coordinates", f.get("coordinates"));
        order.put("pay_detail", card.toString());
        order.put("batch_no", "000001");
        order.put("trade_sn", String.format("%06d", ++sequence));
        order.put("auth_code", hex(3));
        order.put("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Map<String, Object> r = ok();
        r.put("result_code_msg", "支付成功");
        return r;
    }

    private Map<String, Object> balance(Map<String, String> f) {
        JsonObject card;
        try {
            card = JsonParser.parseString(f.getOrDefault("ipos_json", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("3003", "卡信息不正确");
        }
        if (!terminals.containsKey(BackendServer.str(card, "ksn"))) {
            return fail("2003", "设备未绑定");
        }
        String balance = cardBalances.get(BackendServer.str(card, "cardNo"));
        if (balance == null) {
            return fail("3005", "查询余额失败: 发卡行无此卡");
        }
        Map<String, Object> r = ok();
        r.put("balance", BackendData.map("amount", balance,
                "cent", String.valueOf(Math.round(amount(balance) * 100))));
        return r;
    }

    /** Stores the uploaded image (Base64 JPEG in sign_img) under order_id; the order must exist. */
    private Map<String, Object> uploadSignImage(Map<String, String> f) {
        String orderId = f.getOrDefault("order_id", "");
        String tradeNo = orderId.endsWith("-sign") ? orderId.substring(0, orderId.length() - 5) : orderId;
        byte[] image;
        try {
            image = Base64.getDecoder().decode(f.getOrDefault("sign_img", ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return fail("4001", "图片为空");
        }
        if (!orders.containsKey(tradeNo)) {
            return fail("3001", "订单不存在");
        }
        signImages.put(orderId, image);
        Map<String, Object> r = ok();
        r.put("result", BackendData.map("code", "0", "desc", "上传成功"));
        return r;
    }

    /** The slip of a paid order of the member. */
    private Map<String, Object> signImageInfo(Map<String, String> f, LoginOutBean.MerchantBean m) {
        Map<String, Object> order = orders.get(f.get("order_id"));
        if (order == null || !String.valueOf(m.getID()).equals(order.get("member_id")) || !"paid".equals(order.get("state"))) {
            return fail("3001", "订单不存在");
        }
        Map<String, Object> bank = BankCardArea.bankOfCard(server.data(), (String) order.get("card_no"));
        Map<String, Object> r = ok();
        r.put("sign_img_info_model", BackendData.map("accptr_id", m.getMerchantNo(), "accptr_name", m.getName(),
                "acquirer", "银联", "authorization_code", order.get("auth_code"),
                "bank_name", bank == null ? "" : bank.get("bankname"), "batch_no", order.get("batch_no"),
                "operating_code", "01", "reaturn_code", "00", "termnl_id", order.get("term_id"),
                "trade_sn", order.get("trade_sn")));
        return r;
    }

    // ---------------------------------------------------------------- card verification

    private Map<String, Object> cardCheck(String cardNo, LoginOutBean.MerchantBean m) {
        Map<String, Object> c = cardChecks.get(cardNo);
        if (c == null) {
            Map<String, Object> bank = BankCardArea.bankOfCard(server.data(), cardNo);
            c = BackendData.map("card_no", cardNo, "member_id", String.valueOf(m.getID()), "status", 0, "tries", 3,
                    "memo", "", "bank_name", bank == null ? "" : bank.get("bankname"));
            cardChecks.put(cardNo, c);
        }
        return c;
    }

    /**
     * Does a card need verifying before paying: the member's settlement card never does (verifyType
     * 2); any other card does (1) with its state, by SMS and four elements (sgsiCode 2) while tries
     * are left, else by photos (1).
     */
    private Map<String, Object> checkCard(Map<String, String> f, LoginOutBean.MerchantBean m) {
        String cardNo = f.getOrDefault("bankCard", "").replace(" ", "");
        if (!cardNo.matches("\\d{12,19}")) {
            return fail("5001", "银行卡号格式不正确");
        }
        BackendData.Account a = accountOf(m);
        Map<String, Object> r = ok();
        r.put("success", "true");
        r.put("bankCard", cardNo);
        r.put("resultCode_msg", "成功");
        r.put("certNo", m.getIDCardNo());
        r.put("holderName", m.getName());
        if (a.user.getBankInfo() != null && cardNo.equals(a.user.getBankInfo().getCardNo())) {
            r.put("verifyType", 2);
            r.put("status", 2);
            r.put("sgsiCode", 0);
            return r;
        }
        Map<String, Object> c = cardCheck(cardNo, m);
        r.put("verifyType", 1);
        r.put("status", c.get("status"));
        r.put("memo", c.get("memo"));
        r.put("sgsiCode", (Integer) c.get("tries") > 0 ? 2 : 1);
        return r;
    }

    private static final String[] STATUS_TEXT = {"未审核", "审核中", "通过审核", "未通过审核"};

    private Map<String, Object> memberCards(LoginOutBean.MerchantBean m) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : cardChecks.values()) {
            if (c.get("member_id").equals(String.valueOf(m.getID()))) {
                list.add(BackendData.map("bank_code", c.get("card_no"), "bank_name", c.get("bank_name"),
                        "card_type", "借记卡", "bank_logo_u_r_l", "", "memo", c.get("memo"),
                        "status", STATUS_TEXT[(Integer) c.get("status")]));
            }
        }
        Map<String, Object> r = ok();
        r.put("member_bank_card_model_list", list);
        return r;
    }

    /** Sends a verification code to the phone (kept in BackendData.smsCodes, as the app's own codes). */
    private Map<String, Object> smsCode(Map<String, String> f) {
        String phone = f.getOrDefault("mobile_phone", "");
        if (!phone.matches("1\\d{10}")) {
            return fail("5002", "手机号码格式不正确");
        }
        server.data().smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    /** Four elements: the SMS code sent to the phone, and holder and ID that are the member's own. */
    private Map<String, Object> fourElements(Map<String, String> f, LoginOutBean.MerchantBean m) {
        String cardNo = f.getOrDefault("bankCard", "").replace(" ", "");
        Map<String, Object> c = cardCheck(cardNo, m);
        int tries = (Integer) c.get("tries");
        String code = server.data().smsCodes.get(f.get("mobile"));
        if (code == null || !code.equals(f.get("smsCode"))) {
            Map<String, Object> r = fail("5003", "验证码错误");
            r.put("re_v_count", tries);
            return r;
        }
        server.data().smsCodes.remove(f.get("mobile"));
        if (tries <= 0 || !m.getName().equals(f.get("holderName")) || !m.getIDCardNo().equalsIgnoreCase(f.get("certNo"))) {
            c.put("tries", Math.max(0, tries - 1));
            c.put("status", 3);
            c.put("memo", "四要素验证不一致");
            Map<String, Object> r = fail("5004", "持卡人信息与银行卡不符");
            r.put("re_v_count", c.get("tries"));
            return r;
        }
        c.put("status", 2);
        c.put("memo", "");
        Map<String, Object> r = ok();
        r.put("re_v_count", tries);
        return r;
    }

    /** Card and holder photos (Base64 card_pic, member_pic) for a manual check: the card goes to 审核中. */
    private Map<String, Object> uploadCard(Map<String, String> f, LoginOutBean.MerchantBean m) {
        String cardNo = f.getOrDefault("bank_code", "").replace(" ", "");
        if (!cardNo.matches("\\d{12,19}")) {
            return fail("5001", "银行卡号格式不正确");
        }
        if (f.getOrDefault("card_pic", "").isEmpty() || f.getOrDefault("member_pic", "").isEmpty()) {
            return fail("4001", "图片为空");
        }
        Map<String, Object> c = cardCheck(cardNo, m);
        c.put("status", 1);
        c.put("memo", "");
        c.put("card_pic", Base64.getDecoder().decode(f.get("card_pic")));
        c.put("member_pic", Base64.getDecoder().decode(f.get("member_pic")));
        return ok();
    }

    // ---------------------------------------------------------------- industries and merchants

    private Map<String, Object> industryList() {
        Map<String, Object> r = ok();
        r.put("business_model_list", industries);
        return r;
    }

    /** The industries that have merchants (industry_info_list). */
    private Map<String, Object> merchantIndustries() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ind : industries) {
            for (Map<String, Object> merc : merchants) {
                if (merc.get("industry_id").equals(ind.get("ind_code"))) {
                    list.add(BackendData.map("industry_id", ind.get("ind_code"), "industry_name", ind.get("ind_name"),
                            "img_desc", ind.get("img_desc"), "priority", ind.get("priority")));
                    break;
                }
            }
        }
        Map<String, Object> r = ok();
        r.put("industry_info_list", list);
        return r;
    }

    private static boolean inIndustry(Map<String, Object> merc, String industryIds) {
        if (industryIds == null || industryIds.isEmpty()) {
            return true;
        }
        for (String id : industryIds.split(",")) {
            if (id.trim().equals(merc.get("industry_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Provinces and their cities with the count of merchants (of the industries asked for) in each. */
    private Map<String, Object> areaMerchants(Map<String, String> f) {
        Map<String, Map<String, Object>> provinces = new LinkedHashMap<>();
        for (Map<String, Object> merc : merchants) {
            if (!inIndustry(merc, f.get("industryIds"))) {
                continue;
            }
            Map<String, Object> prov = provinces.get(merc.get("prov_id"));
            if (prov == null) {
                prov = BackendData.map("prov_id", merc.get("prov_id"), "prov_name", merc.get("prov_name"),
                        "prov_p_y", merc.get("prov_p_y"), "merc_count", "0", "city_merc_info_list", new ArrayList<Map<String, Object>>());
                provinces.put((String) merc.get("prov_id"), prov);
            }
            prov.put("merc_count", String.valueOf(Integer.parseInt((String) prov.get("merc_count")) + 1));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> cities = (List<Map<String, Object>>) prov.get("city_merc_info_list");
            Map<String, Object> city = null;
            for (Map<String, Object> c : cities) {
                if (c.get("city_id").equals(merc.get("city_id"))) {
                    city = c;
                }
            }
            if (city == null) {
                city = BackendData.map("city_id", merc.get("city_id"), "city_name", merc.get("city_name"),
                        "city_p_y", merc.get("city_p_y"), "merc_count", "0");
                cities.add(city);
            }
            city.put("merc_count", String.valueOf(Integer.parseInt((String) city.get("merc_count")) + 1));
        }
        Map<String, Object> r = ok();
        r.put("prov_merc_info_list", new ArrayList<>(provinces.values()));
        return r;
    }

    /** One page of the merchants of the industries, in the city (or province) and with the name part asked for. */
    private Map<String, Object> merchantList(Map<String, String> f) {
        List<Map<String, Object>> found = new ArrayList<>();
        String area = f.get("cityId");
        String name = f.get("mercName");
        for (Map<String, Object> merc : merchants) {
            if (inIndustry(merc, f.get("industryIds"))
                    && (area == null || area.isEmpty() || area.equals(merc.get("city_id")) || area.equals(merc.get("prov_id")))
                    && (name == null || name.isEmpty() || ((String) merc.get("merchant_name")).contains(name))) {
                found.add(merc);
            }
        }
        int size = Math.max(1, (int) amount(f.getOrDefault("pageSize", "30")));
        int page = Math.max(1, (int) amount(f.getOrDefault("pageIndex", "1")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Map<String, Object> merc = found.get(i);
            String industry = "";
            for (Map<String, Object> ind : industries) {
                if (ind.get("ind_code").equals(merc.get("industry_id"))) {
                    industry = (String) ind.get("ind_name");
                }
            }
            list.add(BackendData.map("merchant_id", merc.get("merchant_id"), "merchant_name", merc.get("merchant_name"),
                    "merc_industry", industry, "merc_city_name", merc.get("city_name"),
                    "activity_desc", merc.get("activity_desc"), "suggest_desc", merc.get("suggest_desc"),
                    "status", merc.get("status")));
        }
        Map<String, Object> r = ok();
        r.put("paginator", BackendData.map("items", found.size(), "page_size", size, "page", page));
        r.put("merc_info_list", list);
        return r;
    }
}
