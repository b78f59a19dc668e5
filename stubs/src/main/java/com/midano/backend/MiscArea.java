/*
 * Stands in for the app server's shop, address, message-state and share TransTypes: shipping
 * addresses (list 1099, add 1096, edit 1098, delete 1097), marking a notice read (1069), the unread
 * count (1070), the share posters (1110), and the overseas shop's pay channels (IsAbroad 1, listed by
 * 1060 in BackendServer).
 */
package com.midano.backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.midano.backend.BackendServer.num;
import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

public class MiscArea implements BackendServer.Area {

    /** The share posters of each agent: {BigPic, SmallPic}, file names under FileUrl. */
    private final List<Map<String, Object>> posters = new ArrayList<>();

    private final BackendServer server;
    private final List<Map<String, Object>> addresses;
    private int nextAddressId = 1;

    MiscArea(BackendServer server) {
        this.server = server;
        addresses = server.data().addresses;
        addAddress("QM20240001", "北京市", "北京市", "东城区", "和平里大街1号", "13800000001", "李明");
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("AgentID", 1);
            p.put("BigPic", "poster-" + i + ".png");
            p.put("SmallPic", "poster-" + i + "-s.png");
            posters.add(p);
            server.data().files.put("poster-" + i + ".png", png(0x3366CC + i * 0x202020));
            server.data().files.put("poster-" + i + "-s.png", png(0x3366CC + i * 0x202020));
        }
        server.data().channels.add(abroadChannel(11, "A0", "1", "境外支付宝", "https://pay.example/abroad/alipay"));
        server.data().channels.add(abroadChannel(12, "Z0", "2", "境外微信支付", "https://pay.example/abroad/wechat"));
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1099":
                return addressList(req);
            case "1096":
                return addressAdd(req);
            case "1098":
                return addressEdit(req);
            case "1097":
                return addressDelete(req);
            case "1069":
                return markRead(req);
            case "1070":
                return unreadCount(req);
            case "1110":
                return shareImages(req);
            default:
                return null;
        }
    }

    /** The merchant's addresses, the default one first. */
    private Map<String, Object> addressList(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : addresses) {
            if (merchantNo.equals(a.get("MerchantNo"))) {
                list.add("1".equals(a.get("IsDefault")) ? 0 : list.size(), a);
            }
        }
        return reply(1, "获取成功", list);
    }

    /** A new address; the merchant's first one becomes the default. */
    private Map<String, Object> addressAdd(JsonObject req) {
        String merchantNo = str(req, "MerchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        String error = check(req);
        if (error != null) {
            return reply(0, error, null);
        }
        addAddress(merchantNo, str(req, "ProviceName"), str(req, "CityName"), str(req, "AreaName"),
                str(req, "DetailAdress"), str(req, "PhoneNumber"), str(req, "Name"));
        return reply(1, "添加成功", null);
    }

    private Map<String, Object> addressEdit(JsonObject req) {
        Map<String, Object> a = find(str(req, "ID"));
        if (a == null || !a.get("MerchantNo").equals(str(req, "MerchantNo"))) {
            return reply(0, "地址不存在", null);
        }
        String error = check(req);
        if (error != null) {
            return reply(0, error, null);
        }
        for (String field : new String[]{"ProviceName", "CityName", "AreaName", "DetailAdress", "PhoneNumber", "Name"}) {
            a.put(field, str(req, field));
        }
        return reply(1, "修改成功", null);
    }

    /** The body is the address id alone; a deleted default passes the mark to the next address. */
    private Map<String, Object> addressDelete(JsonObject req) {
        Map<String, Object> a = find(str(req, BackendServer.BODY));
        if (a == null) {
            return reply(0, "地址不存在", null);
        }
        addresses.remove(a);
        if ("1".equals(a.get("IsDefault"))) {
            for (Map<String, Object> other : addresses) {
                if (other.get("MerchantNo").equals(a.get("MerchantNo"))) {
                    other.put("IsDefault", "1");
                    break;
                }
            }
        }
        return reply(1, "删除成功", null);
    }

    /** Marks a notice read for the merchant whose ID the request names. */
    private Map<String, Object> markRead(JsonObject req) {
        BackendData.Account a = byId(num(req, "merchantId"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        int smsId = num(req, "smsId");
        boolean known = false;
        for (BackendData.Notice n : server.data().notices) {
            known |= n.id == smsId;
        }
        if (!known) {
            return reply(0, "消息不存在", null);
        }
        server.data().readNotices.computeIfAbsent(a.user.getMerchant().getMerchantNo(), k -> new HashSet<>()).add(smsId);
        return reply(1, "已读", null);
    }

    /** How many of the merchant's notices it has not read (Data, as text). */
    private Map<String, Object> unreadCount(JsonObject req) {
        BackendData.Account a = byId(num(req, "merchantId"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        String merchantNo = a.user.getMerchant().getMerchantNo();
        int count = 0;
        for (BackendData.Notice n : server.data().notices) {
            if (n.agentId == a.agentId && (n.merchantNo == null || n.merchantNo.equals(merchantNo))
                    && !server.data().readNotices.getOrDefault(merchantNo, new HashSet<>()).contains(n.id)) {
                count++;
            }
        }
        return reply(1, "获取成功", String.valueOf(count));
    }

    private Map<String, Object> shareImages(JsonObject req) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : posters) {
            if (p.get("AgentID").equals(num(req, "agentId"))) {
                list.add(p);
            }
        }
        return reply(1, list.isEmpty() ? "暂无海报" : "获取成功", list);
    }

    // ---------------------------------------------------------------- helpers

    private static String check(JsonObject req) {
        if (str(req, "Name").isEmpty()) {
            return "收货人不能为空";
        }
        if (str(req, "PhoneNumber").length() != 11) {
            return "电话输入不正确";
        }
        if (str(req, "ProviceName").isEmpty() || str(req, "DetailAdress").isEmpty()) {
            return "请填写收货地址";
        }
        return null;
    }

    private void addAddress(String merchantNo, String province, String city, String area, String detail,
                            String phone, String name) {
        boolean first = true;
        for (Map<String, Object> a : addresses) {
            first &= !merchantNo.equals(a.get("MerchantNo"));
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("ID", String.valueOf(nextAddressId++));
        a.put("MerchantNo", merchantNo);
        a.put("ProviceName", province);
        a.put("CityName", city);
        a.put("AreaName", area);
        a.put("DetailAdress", detail);
        a.put("PhoneNumber", phone);
        a.put("Name", name);
        a.put("ZipCode", "");
        a.put("IsShow", "1");
        a.put("IsDefault", first ? "1" : "0");
        addresses.add(a);
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> a : addresses) {
            if (a.get("ID").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private BackendData.Account byId(int id) {
        for (BackendData.Account a : server.data().accounts) {
            if (a.user.getMerchant().getID() == id) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> abroadChannel(int id, String payType, String payClass, String remark, String payUrl) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ID", id);
        c.put("Remark", remark);
        c.put("PayType", payType);
        c.put("PayClass", payClass);
        c.put("StartTime", "00:00");
        c.put("EndTime", "23:59");
        c.put("AgentID", 1);
        c.put("IsShow", 1);
        c.put("IsAbroad", 1);
        c.put("PayUrl", payUrl);
        return c;
    }

    private static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 120, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
