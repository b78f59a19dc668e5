/*
 * Stands in for the card-reader (MPOS) side of the app's server and the third-party gateways the
 * app reaches through string resources: the reader channels (1113), a merchant's onboarding with a
 * channel (1019 status, 1020 save), the channel's industries (1114), the 商银信 member gateway
 * (/THREE/syx: membersync registers a member, queryMemberSdkIncomResult looks one up), LaKaLa
 * onboarding (/THREE/lakala/jinjian: keeps the application), 收刷宝 onboarding (/ShouShua/JinJian), the 中付通 reader
 * gateway (/THREE/zft/bond binds a terminal to a merchant, /THREE/zft/qiandao signs a bound terminal
 * in and hands out its keys), the card-reader order (form with type MP to /mPos, kept in
 * BackendData.orders) and the signed slip (1112).
 */
package com.midano.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

public class MposArea implements BackendServer.Area {

    /** The 中付通 gateway's 3DES key (the app's DES3Utils key). */
    private static final String ZFT_KEY = "qmwalletzft3deskey202401";
    /** LaKaLa's AES key and IV (the app's lakala_aes_key / lakala_aes_iv). */
    private static final String LAKALA_KEY = "qmwalletlakala16";
    private static final String LAKALA_IV = "qmwalletlakalaiv";

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** Reader channels: RoutingType → Name. */
    private final Map<String, String> channels = new LinkedHashMap<>();
    /** Industries of each reader channel, keyed as MposTdOutBean.DataBean. */
    private final List<Map<String, Object>> industries = new ArrayList<>();
    /** Onboarding records, keyed as JinJianOutBean. */
    public final List<Map<String, Object>> onboardings = new ArrayList<>();
    /** 商银信 members: member_no (phone) → user_id. */
    public final Map<String, String> syxMembers = new HashMap<>();
    /** LaKaLa applications by their application number. */
    public final Map<String, JsonObject> lakalaApplications = new LinkedHashMap<>();
    /** 收刷宝 merchants: app merchant number → third-party merchant number. */
    public final Map<String, String> shouShuaMerchants = new HashMap<>();
    /** 中付通 terminals: terminal number → merchant it is bound to. */
    public final Map<String, String> zftTerminals = new HashMap<>();
    /** Keys handed out at sign-in, by terminal number. */
    public final Map<String, String> zftPinKeys = new HashMap<>();
    private int sequence;

    MposArea(BackendServer server) {
        this.server = server;
        channels.put("3001", "商银信MPOS");
        channels.put("3002", "收刷宝");
        industries.add(industry(1, "3001", "3114", "5411", "超市", 10, 20000, "0.60", "2"));
        industries.add(industry(2, "3001", "3300", "5812", "餐饮", 10, 20000, "0.60", "2"));
        industries.add(industry(3, "3002", "3114", "5311", "百货", 10, 50000, "0.55", "1"));
    }

    private static Map<String, Object> industry(int id, String routing, String biz, String code, String name,
                                                double min, double max, String rate, String fee) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", String.valueOf(id));
        m.put("PayType", "MP");
        m.put("PayClass", "1");
        m.put("BizCode", biz);
        m.put("RoutingType", routing);
        m.put("SingleMinMoney", min);
        m.put("SingleMaxMoney", max);
        m.put("DayMaxMoney", max * 5);
        m.put("StartTime", "00:00");
        m.put("EndTime", "23:59");
        m.put("Channel_Discount", rate);
        m.put("SinglePayMarket", fee);
        m.put("IndustryCode", code);
        m.put("IndustryName", name);
        m.put("IsShow", "1");
        m.put("IsAbroad", "0");
        return m;
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1113":
                return channels1113(req);
            case "1019":
                return status1019(req);
            case "1020":
                return save1020(req);
            case "1114":
                return industries1114(req);
            case "1112":
                return slip1112(req);
            default:
                return null;
        }
    }

    /** The reader channels (pay type MP). */
    private Map<String, Object> channels1113(JsonObject req) {
        List<Map<String, Object>> list = new ArrayList<>();
        if ("MP".equals(str(req, "payType"))) {
            for (Map.Entry<String, String> e : channels.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Name", e.getValue());
                m.put("RoutingType", e.getKey());
                list.add(m);
            }
        }
        return reply(1, list.isEmpty() ? "暂无可用通道" : "获取成功", list);
    }

    private Map<String, Object> onboarding(String merchantNo, String routing) {
        for (Map<String, Object> o : onboardings) {
            if (o.get("MCHT_NO").equals(merchantNo) && o.get("ROUTYPE").equals(routing)) {
                return o;
            }
        }
        return null;
    }

    /** The merchant's onboarding with a channel; Data "" when there is none yet. */
    private Map<String, Object> status1019(JsonObject req) {
        if (server.data().findByMerchantNo(str(req, "mchtNo")) == null) {
            return reply(0, "商户不存在", null);
        }
        Map<String, Object> o = onboarding(str(req, "mchtNo"), str(req, "routype"));
        return reply(1, o == null ? "未进件" : "获取成功", o == null ? "" : o);
    }

    /** Saves (adds or updates) the merchant's onboarding with a channel. */
    private Map<String, Object> save1020(JsonObject req) {
        String merchantNo = str(req, "MCHT_NO");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        Map<String, Object> o = onboarding(merchantNo, str(req, "ROUTYPE"));
        if (o == null) {
            o = new LinkedHashMap<>();
            o.put("ID", String.valueOf(onboardings.size() + 1));
            o.put("MCHT_NO", merchantNo);
            o.put("ROUTYPE", str(req, "ROUTYPE"));
            onboardings.add(o);
        }
        o.put("THRID_MCHT_NO", str(req, "THRID_MCHT_NO"));
        o.put("THRID_MCHT_KEY", str(req, "THRID_MCHT_KEY"));
        o.put("THRID_MCHT_KEY1", str(req, "THRID_MCHT_KEY1"));
        o.put("STATUS", str(req, "STATUS"));
        return reply(1, "保存成功", null);
    }

    /** The industries of a reader channel, each with Enable 1. */
    private Map<String, Object> industries1114(JsonObject req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> i : industries) {
            if (i.get("RoutingType").equals(str(req, "channelType"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Enable", 1);
                m.put("merchantPass", i);
                list.add(m);
            }
        }
        return reply(1, list.isEmpty() ? "暂无行业" : "获取成功", list);
    }

    /** The signed slip: kept as a file under slips/. */
    private Map<String, Object> slip1112(JsonObject req) {
        String image = str(req, "imageBuffer");
        if (str(req, "orderNo").isEmpty() || image.isEmpty()) {
            return reply(0, "签名上传失败", null);
        }
        try {
            server.data().files.put("slips/" + str(req, "orderNo") + ".png", Base64.getMimeDecoder().decode(image));
        } catch (IllegalArgumentException e) {
            return reply(0, "签名图片无效", null);
        }
        return reply(1, "上传成功", null);
    }

    // ---------------------------------------------------------------- gateways (plain posts)

    /** A post to a third-party gateway: path is the request path, body the raw request body. */
    Map<String, Object> gateway(String path, Map<String, String> form, String body) throws Exception {
        if (path.endsWith("/THREE/syx")) {
            return syx(form);
        } else if (path.endsWith("/THREE/lakala/jinjian")) {
            return lakala(form);
        } else if (path.endsWith("/ShouShua/JinJian")) {
            return shouShua(form);
        } else if (path.contains("/THREE/zft/")) {
            JsonObject req = JsonParser.parseString(des3Decrypt(str(JsonParser.parseString(body).getAsJsonObject(), "data")))
                    .getAsJsonObject();
            return path.endsWith("/bond") ? zftBond(req) : zftQianDao(req);
        }
        return null;
    }

    /** LaKaLa onboarding: params is the application JSON, AES-128-CBC under the agreed key and IV. */
    private Map<String, Object> lakala(Map<String, String> form) {
        Map<String, Object> r = new LinkedHashMap<>();
        JsonObject application;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LAKALA_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(LAKALA_IV.getBytes(StandardCharsets.UTF_8)));
            application = JsonParser.parseString(new String(cipher.doFinal(
                    Base64.getMimeDecoder().decode(form.getOrDefault("params", ""))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            r.put("status", "0002");
            r.put("msg", "参数解密失败");
            return r;
        }
        if (str(application, "orderNo").isEmpty() || str(application, "idCardNo").isEmpty() || str(application, "bankNo").isEmpty()) {
            r.put("status", "0001");
            r.put("msg", "进件信息不完整");
            return r;
        }
        lakalaApplications.put(str(application, "orderNo"), application);
        r.put("status", "0000");
        r.put("msg", "进件已受理");
        return r;
    }

    private Map<String, Object> syx(Map<String, String> form) {
        String method = form.getOrDefault("method", "");
        String member = form.getOrDefault("member_no", "");
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> out = new LinkedHashMap<>();
        if ("linkea.outsidePortal.membersync".equals(method)) {
            if (member.isEmpty() || form.getOrDefault("id_card", "").isEmpty()) {
                r.put("result_code", "X1");
                r.put("result_code_msg", "会员信息不完整");
            } else {
                if (!syxMembers.containsKey(member)) {
                    syxMembers.put(member, "SYX" + String.format("%08d", syxMembers.size() + 1));
                }
                r.put("result_code", "X0");
                r.put("result_code_msg", "同步成功");
                r.put("user_id", syxMembers.get(member));
            }
            out.put("linkea_outsidePortal_membersync_response", r);
        } else if ("linkea.outsidePortal.queryMemberSdkIncomResult".equals(method)) {
            String userId = syxMembers.get(member);
            r.put("result_code", userId == null ? "03" : "00");
            r.put("result_code_msg", userId == null ? "会员不存在" : "查询成功");
            if (userId != null) {
                r.put("user_id", userId);
            }
            out.put("linkea_outsidePortal_queryMemberSdkIncomResult_response", r);
        } else {
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("code", "X9");
            err.put("msg", "不支持的方法");
            out.put("error_response", err);
        }
        return out;
    }

    /** 收刷宝 onboarding: the merchant gets (or keeps) its third-party merchant number. */
    private Map<String, Object> shouShua(Map<String, String> form) {
        String merchantNo = form.getOrDefault("mchtNo", "");
        Map<String, Object> r = new LinkedHashMap<>();
        if (server.data().findByMerchantNo(merchantNo) == null) {
            r.put("code", "01");
            r.put("msg", "商户不存在");
            return r;
        }
        if (!shouShuaMerchants.containsKey(merchantNo)) {
            shouShuaMerchants.put(merchantNo, "SSB" + String.format("%08d", shouShuaMerchants.size() + 1));
        }
        r.put("code", "00");
        r.put("msg", "进件成功");
        r.put("thridMchtNo", shouShuaMerchants.get(merchantNo));
        return r;
    }

    /** Binds (bindStatus 1) or unbinds a terminal for a third-party merchant. */
    private Map<String, Object> zftBond(JsonObject req) {
        String merchant = str(req, "small_merchant_id");
        String terminal = str(req, "terminal_no");
        Map<String, Object> r = new LinkedHashMap<>();
        if (merchant.isEmpty() || !shouShuaMerchants.containsValue(merchant)) {
            r.put("rspCode", "01");
            r.put("rspMsg", "商户未进件");
        } else if (terminal.isEmpty()) {
            r.put("rspCode", "02");
            r.put("rspMsg", "终端号为空");
        } else if (zftTerminals.containsKey(terminal) && !zftTerminals.get(terminal).equals(merchant)) {
            r.put("rspCode", "03");
            r.put("rspMsg", "终端已被其他商户绑定");
        } else {
            if ("1".equals(str(req, "bindStatus"))) {
                zftTerminals.put(terminal, merchant);
            } else {
                zftTerminals.remove(terminal);
            }
            r.put("rspCode", "00");
            r.put("rspMsg", "绑定成功");
        }
        return r;
    }

    /** Signs a bound terminal in: new work keys. */
    private Map<String, Object> zftQianDao(JsonObject req) {
        String terminal = str(req, "terminal_no");
        Map<String, Object> r = new LinkedHashMap<>();
        if (!str(req, "small_merchant_id").equals(zftTerminals.get(terminal))) {
            r.put("rspCode", "04");
            r.put("rspMsg", "终端未绑定");
            return r;
        }
        r.put("rspCode", "00");
        r.put("rspMsg", "签到成功");
        r.put("pinKey", hexKey());
        r.put("macKey", hexKey());
        r.put("dataKey", hexKey());
        zftPinKeys.put(terminal, (String) r.get("pinKey"));
        return r;
    }

    private String hexKey() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    private static String des3Decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ZFT_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /**
     * A card-reader order (form type MP): checked against the merchant, its onboarding with the
     * channel and the industry's limits, then kept in BackendData.orders waiting for the swipe.
     */
    Map<String, Object> order(Map<String, String> form) {
        String merchantNo = form.getOrDefault("mchtNo", "");
        BackendData.Account account = server.data().findByMerchantNo(merchantNo);
        if (account == null) {
            return reply(0, "商户不存在", null);
        }
        String channel = form.getOrDefault("channel", "");
        Map<String, Object> ob = onboarding(merchantNo, channel);
        boolean onboarded = "3002".equals(channel) ? shouShuaMerchants.containsKey(merchantNo)
                : ob != null && "1".equals(ob.get("STATUS"));
        if (!onboarded) {
            return reply(0, "商户未进件", null);
        }
        Map<String, Object> industry = null;
        for (Map<String, Object> i : industries) {
            if (i.get("ID").equals(form.get("MerchantPassId")) && i.get("RoutingType").equals(channel)) {
                industry = i;
            }
        }
        if (industry == null) {
            return reply(0, "请选择行业", null);
        }
        double money;
        try {
            money = Double.parseDouble(form.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            return reply(0, "金额不正确", null);
        }
        if (money < (Double) industry.get("SingleMinMoney") || money > (Double) industry.get("SingleMaxMoney")) {
            return reply(0, "金额超出限额", null);
        }
        String orderNo = form.getOrDefault("orderNo", "");
        if (orderNo.isEmpty()) {
            orderNo = "QMP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++sequence);
        } else if (server.data().findOrder(orderNo) != null) {
            return reply(0, "订单号重复", null);
        }
        BackendData.Order order = new BackendData.Order();
        order.orderNo = orderNo;
        order.merchantNo = merchantNo;
        order.money = money;
        order.type = "MP";
        order.typeName = channels.get(channel) + "-" + industry.get("IndustryName");
        order.state = "00001";
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.rate = Double.parseDouble((String) industry.get("Channel_Discount"));
        order.settleCardNo = account.user.getBankInfo() == null ? "" : account.user.getBankInfo().getCardNo();
        order.bankName = account.user.getBankInfo() == null ? "" : account.user.getBankInfo().getBankName();
        server.data().orders.add(order);
        return reply(1, "下单成功", orderNo);
    }
}
