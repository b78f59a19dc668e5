/*
 * Stands in for the membership part of the app's own server: member levels (1061), the team of
 * merchants a merchant brought in (1049 count, 1054 and 1123 lists, 1086 "my merchants"), the
 * smart manager (1108 open, 1106 offers, 1103 customers) and business-merchant applications
 * (1085 apply, 1087 certify). Data in BackendData.
 */
package com.midano.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midano.qmwallet.bean.LoginOutBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.midano.backend.BackendServer.num;
import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

class MembershipArea implements BackendServer.Area {
    private final BackendServer server;
    private final Gson gson = new Gson();
    private int nextApplication = 1;

    MembershipArea(BackendServer server) {
        this.server = server;
        BackendData d = server.data();
        d.levels.add(level(1, "普通会员", 1, 0, 0.0060, 0.0060, 0.0060));
        d.levels.add(level(2, "钻石会员", 2, 99, 0.0055, 0.0055, 0.0055));
        d.levels.add(level(3, "至尊会员", 2, 299, 0.0050, 0.0052, 0.0050));
        d.levels.add(level(4, "代理商", 2, 999, 0.0045, 0.0050, 0.0045));
        d.levels.add(level(5, "合伙人", 2, 2999, 0.0040, 0.0048, 0.0040));
        d.levels.add(level(6, "股东", 2, 9999, 0.0038, 0.0045, 0.0038));

        d.members.add(member("QM20240002", "QM20240001", "王芳", "13800000002", "2024-05-03 11:20:00", 2, 2));
        d.members.add(member("QM20240003", "QM20240001", "赵强", "13800000003", "2024-05-06 15:02:00", 1, 1));
        d.members.add(member("QM20240004", "QM20240002", "孙丽", "13800000004", "2024-05-08 09:45:00", 2, 1));

        d.customers.add(customer("QM20240001", "周杰", "13900000011", "2024-05-10 10:00:00"));
        d.customers.add(customer("QM20240001", "吴敏", "13900000012", "2024-05-11 16:30:00"));

        d.managerOffers.add(offer(1, "1", "开通全民管家", "198", "0.3", "0.1"));
        d.managerOffers.add(offer(2, "2", "升级为代理商", "1980", "0.5", "0.2"));
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1049":
                return memberCount1049(req);
            case "1054":
                return memberList(req, "checstate", str(req, "merName"), str(req, "phoneNumber"));
            case "1061":
                return levels1061(req);
            case "1085":
                return apply1085(req);
            case "1086":
                return myMerchants1086(req);
            case "1087":
                return certify1087(req);
            case "1103":
                return customers1103(req);
            case "1106":
                return managerOffers1106(req);
            case "1108":
                return openManager1108(req);
            case "1123":
                return memberList(req, "checstate", "", "");
            default:
                return null;
        }
    }

    /** The agent's member levels, lowest first. */
    private Map<String, Object> levels1061(JsonObject req) {
        int agentId = num(req, "agentId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (BackendData.Level l : server.data().levels) {
            if (l.agentId == agentId) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Name", l.name);
                m.put("LevelType", l.type);
                m.put("LevelStandard", l.standard);
                m.put("LevelValue", l.value);
                m.put("RateZ0", l.rateZ0);
                m.put("RateK0", l.rateK0);
                m.put("RateQ0", l.rateQ0);
                m.put("Rate", l.rateK0);
                list.add(m);
            }
        }
        return reply(1, list.isEmpty() ? "暂无等级" : "获取成功", list);
    }

    /** How many merchants the merchant brought in, directly or through its members. */
    private Map<String, Object> memberCount1049(JsonObject req) {
        String merchantNo = str(req, "mercantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        int count = 0;
        for (BackendData.Member m : server.data().members) {
            if (direct(m, merchantNo) != 0) {
                count++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("MerchantCount", count);
        return reply(1, "获取成功", gson.toJson(d));
    }

    /**
     * The team, one page: check state -1 (or empty) for all; direct "1" only direct members, "2"
     * only indirect ones, else both. TotalCount counts the state's members, TotalLevelCount the
     * direct ones among them.
     */
    private Map<String, Object> memberList(JsonObject req, String stateField, String name, String phone) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        String state = str(req, stateField);
        String directFilter = str(req, "direct");
        int total = 0;
        int directCount = 0;
        List<Map<String, Object>> found = new ArrayList<>();
        for (BackendData.Member m : server.data().members) {
            follow(m);
            int direct = direct(m, merchantNo);
            if (direct == 0 || !(state.isEmpty() || "-1".equals(state) || state.equals(String.valueOf(m.checkState)))
                    || !m.name.contains(name) || !m.phone.contains(phone)) {
                continue;
            }
            total++;
            if (direct == 1) {
                directCount++;
            }
            if (("1".equals(directFilter) && direct != 1) || ("2".equals(directFilter) && direct != 2)) {
                continue;
            }
            Map<String, Object> inner = new LinkedHashMap<>();
            inner.put("Name", m.name);
            inner.put("PhoneNumber", m.phone);
            inner.put("AddTime", m.addTime);
            inner.put("CheckState", m.checkState);
            inner.put("LevelValue", m.levelValue);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Direct", direct);
            row.put("_m", inner);
            found.add(row);
        }
        int size = Math.max(1, num(req, "pageSize"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", (found.size() + size - 1) / size);
        d.put("TotalCount", total);
        d.put("TotalLevelCount", directCount);
        d.put("Merchant", page(found, num(req, "pageIndex"), size));
        return reply(1, "获取成功", d);
    }

    /**
     * "My merchants": checkState 0 for all, else that state; isDirect 1 direct, 2 indirect, else
     * both; names and phones containing the search texts.
     */
    private Map<String, Object> myMerchants1086(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        int state = num(req, "checkState");
        int isDirect = num(req, "isDirect");
        List<Map<String, Object>> found = new ArrayList<>();
        for (BackendData.Member m : server.data().members) {
            follow(m);
            int direct = direct(m, merchantNo);
            if (direct == 0 || (state != 0 && m.checkState != state) || (isDirect != 0 && direct != isDirect)
                    || !m.name.contains(str(req, "merName")) || !m.phone.contains(str(req, "phoneNumber"))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Name", m.name);
            row.put("PhoneNumber", m.phone);
            row.put("AddTime", m.addTime);
            row.put("LevelValue", m.levelValue);
            row.put("CheckState", m.checkState);
            row.put("IsDirect", direct);
            found.add(row);
        }
        int size = Math.max(1, num(req, "pageSize"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", (found.size() + size - 1) / size);
        d.put("rowCount", found.size());
        d.put("MerchantList", page(found, num(req, "pageIndex"), size));
        return reply(1, "获取成功", d);
    }

    /** The smart manager's customers of the merchant, one page. */
    private Map<String, Object> customers1103(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (BackendData.Customer c : server.data().customers) {
            if (c.merchantNo.equals(merchantNo)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("HeadImage", c.headImage);
                row.put("Name", c.name);
                row.put("PhoneNumber", c.phone);
                row.put("SupportAddTime", c.addTime);
                found.add(row);
            }
        }
        int size = Math.max(1, num(req, "pageSize"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Count", found.size());
        d.put("PageCount", (found.size() + size - 1) / size);
        d.put("List", page(found, num(req, "pageIndex"), size));
        return reply(1, "获取成功", d);
    }

    /** The agent's smart-manager offers. */
    private Map<String, Object> managerOffers1106(JsonObject req) {
        String agentId = String.valueOf(num(req, "agentId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : server.data().managerOffers) {
            if (agentId.equals(o.get("AgentID"))) {
                list.add(o);
            }
        }
        return reply(1, "开通即享客户管理与分润", list);
    }

    /** Opens the smart manager for the merchant (found by its number, else its phone): IsSupport 1. */
    private Map<String, Object> openManager1108(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "thridData"));
        if (a == null) {
            a = server.data().findByPhone(str(req, "phoneNo"));
        }
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        a.user.getMerchant().setIsSupport(1);
        return reply(1, "开通成功", null);
    }

    /**
     * A business-merchant application from a verified merchant: stored with a new business
     * merchant number. Data is the JSON text {state "00", message, merchantID, outMerchantNO}.
     */
    private Map<String, Object> apply1085(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "personMerNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        if (a.user.getMerchant().getCheckState() != 2) {
            return reply(0, "请先完成实名认证", null);
        }
        for (String field : new String[]{"name", "phoneNumber", "password", "idCardNo", "reserveNumber", "cardNo"}) {
            if (str(req, field).isEmpty()) {
                return reply(0, "信息验证不通过", null);
            }
        }
        for (BackendData.Application old : server.data().applications) {
            if (old.phone.equals(str(req, "phoneNumber"))) {
                return reply(0, "该手机号已申请", null);
            }
        }
        BackendData.Application app = new BackendData.Application();
        app.merchantID = String.valueOf(5000 + nextApplication);
        app.outMerchantNo = String.format("QMB%07d", nextApplication++);
        app.personMerNo = str(req, "personMerNo");
        app.name = str(req, "name");
        app.phone = str(req, "phoneNumber");
        app.password = str(req, "password");
        app.address = str(req, "detailAddress");
        app.manageName = str(req, "manageName");
        app.idCardNo = str(req, "idCardNo");
        app.reserveNumber = str(req, "reserveNumber");
        app.licenseNumber = str(req, "licenseNumber");
        app.cardNo = str(req, "cardNo");
        app.agentId = str(req, "agentId");
        server.data().applications.add(app);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("state", "00");
        d.put("message", "提交成功");
        d.put("merchantID", app.merchantID);
        d.put("outMerchantNO", app.outMerchantNo);
        return reply(1, "提交成功", gson.toJson(d));
    }

    /** Certifies an application with its pictures: it goes under review. */
    private Map<String, Object> certify1087(JsonObject req) {
        for (BackendData.Application app : server.data().applications) {
            if (app.merchantID.equals(str(req, "merchantId"))) {
                JsonElement images = req.get("images");
                if (images == null || !images.isJsonArray() || images.getAsJsonArray().size() == 0) {
                    return reply(0, "请上传认证资料", null);
                }
                app.images.clear();
                for (JsonElement e : images.getAsJsonArray()) {
                    app.images.add(e.getAsString());
                }
                app.checkState = 1;
                return reply(1, "提交成功", null);
            }
        }
        return reply(0, "商户不存在", null);
    }

    /**
     * A purchase from the platform (form post PAY/Business; mchtNo is the platform, RechargeMerNo
     * the buyer; a shop order has no RechargeMerNo: mchtNo buys the goods GoodsId): a member level
     * above the buyer's own (Level, at its price), the smart-manager offer TypeName names ("1"
     * opening, "2" agent, at its price), the goods, or another service. Stored
     * waiting to be paid; the answer carries the cashier page (pay_url), or for Alipay (A0) the
     * order text the Alipay app pays (ciphertext).
     */
    Map<String, Object> business(Map<String, String> form) {
        BackendData.Account a = server.data().findByMerchantNo(field(form, form.containsKey("RechargeMerNo") ? "RechargeMerNo" : "mchtNo"));
        if (a == null) {
            return answer("01", "商户不存在", null);
        }
        double money;
        try {
            money = Double.parseDouble(field(form, "money"));
        } catch (NumberFormatException e) {
            return answer("01", "金额不正确", null);
        }
        String typeName = field(form, "TypeName");
        int levelValue = Integer.parseInt(field(form, "Level").isEmpty() ? "0" : field(form, "Level"));
        String bought = null;
        double price = money;
        if (!typeName.isEmpty()) {
            for (Map<String, Object> o : server.data().managerOffers) {
                if (typeName.equals(o.get("LevelValue"))) {
                    bought = (String) o.get("Name");
                    price = Double.parseDouble((String) o.get("LevelStandard"));
                }
            }
        } else if (levelValue > 1) {
            if (levelValue <= a.user.getMerchant().getLevelValue()) {
                return answer("01", "无需升级", null);
            }
            for (BackendData.Level l : server.data().levels) {
                if (l.value == levelValue) {
                    bought = "升级" + l.name;
                    price = l.standard;
                }
            }
        } else {
            bought = form.containsKey("GoodsId") ? "商品" + field(form, "GoodsId") : "商户服务";
        }
        if (bought == null) {
            return answer("01", "服务不存在", null);
        }
        if (money <= 0 || money != price) {
            return answer("01", "金额不正确", null);
        }
        String channel = field(form, "type");
        if (!("Z0".equals(channel) || "A0".equals(channel) || "Y0".equals(channel) || "K0".equals(channel))) {
            return answer("01", "不支持的支付方式", null);
        }
        BackendData.Order order = new BackendData.Order();
        Date date = new Date();
        order.orderNo = "QMS" + new SimpleDateFormat("yyyyMMddHHmmss").format(date)
                + String.format("%04d", server.data().purchases.size() + 1);
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        order.merchantNo = a.user.getMerchant().getMerchantNo();
        order.money = money;
        order.type = channel;
        order.typeName = bought;
        order.state = "00001";
        order.payUrl = server.baseUrl() + "/qm/APP/PAY/Cashier?orderNo=" + order.orderNo;
        server.data().purchases.add(order);
        if ("A0".equals(channel)) {
            return answer("00", "下单成功", "out_trade_no=" + order.orderNo + "&total_amount=" + field(form, "money")
                    + "&subject=" + bought);
        }
        Map<String, Object> m = answer("00", "下单成功", null);
        m.put("pay_url", order.payUrl);
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    /** The pay gateway's answer; ciphertext is always there (the app reads it with getString). */
    private static Map<String, Object> answer(String code, String msg, String ciphertext) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("ciphertext", ciphertext == null ? "" : ciphertext);
        return m;
    }

    /**
     * The merchant's record as the login and user-info replies carry it: a copy with its latest
     * business-merchant application (1085, certified by 1087) when it has one.
     */
    static LoginOutBean.UserData user(BackendServer server, BackendData.Account a) {
        Gson gson = new Gson();
        LoginOutBean.UserData user = gson.fromJson(gson.toJson(a.user), LoginOutBean.UserData.class);
        String merchantNo = a.user.getMerchant().getMerchantNo();
        for (BackendData.Application app : server.data().applications) {
            if (app.personMerNo.equals(merchantNo)) {
                LoginOutBean.BuesinessMerchantBean business = new LoginOutBean.BuesinessMerchantBean();
                business.setMerchantNo(app.outMerchantNo);
                business.setCheckSate(app.checkState);
                // a passed application whose service fee (商户服务) is paid: the business merchant's payment code
                for (BackendData.Order o : server.data().purchases) {
                    if (app.checkState == 2 && o.merchantNo.equals(merchantNo) && "商户服务".equals(o.typeName) && "00000".equals(o.state)) {
                        business.setIsRecharge(1);
                        business.setPaymentCode(server.baseUrl() + "/qm/APP/page/paycode?merchantNo=" + app.outMerchantNo);
                    }
                }
                user.setBuesinessMerchantInfo(business);
            }
        }
        return user;
    }

    /** A paid purchase takes effect: a member level bought ("升级" and the level's name) becomes the buyer's level. */
    static void paid(BackendData data, BackendData.Order order) {
        for (BackendData.Level l : data.levels) {
            if (order.typeName.equals("升级" + l.name)) {
                data.findByMerchantNo(order.merchantNo).user.getMerchant().setLevelValue(l.value);
            }
        }
    }

    /** A team row of a merchant that has an account takes its name, check state and level from the account. */
    private void follow(BackendData.Member m) {
        BackendData.Account a = server.data().findByMerchantNo(m.merchantNo);
        if (a != null) {
            LoginOutBean.MerchantBean merchant = a.user.getMerchant();
            m.name = merchant.getName() == null ? "" : merchant.getName();
            m.checkState = merchant.getCheckState();
            m.levelValue = merchant.getLevelValue();
        }
    }

    /** 1 when the member was brought in by the merchant, 2 when by one of its direct members, else 0. */
    private int direct(BackendData.Member m, String merchantNo) {
        if (merchantNo.equals(m.recommender)) {
            return 1;
        }
        for (BackendData.Member up : server.data().members) {
            if (up.merchantNo.equals(m.recommender) && merchantNo.equals(up.recommender)) {
                return 2;
            }
        }
        return 0;
    }

    private static <T> List<T> page(List<T> all, int index, int size) {
        int from = (Math.max(1, index) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static BackendData.Level level(int value, String name, int type, int standard, double z0, double k0, double q0) {
        BackendData.Level l = new BackendData.Level();
        l.agentId = 1;
        l.value = value;
        l.name = name;
        l.type = type;
        l.standard = standard;
        l.rateZ0 = z0;
        l.rateK0 = k0;
        l.rateQ0 = q0;
        return l;
    }

    static BackendData.Member member(String merchantNo, String recommender, String name, String phone,
                                     String addTime, int checkState, int levelValue) {
        BackendData.Member m = new BackendData.Member();
        m.merchantNo = merchantNo;
        m.recommender = recommender;
        m.name = name;
        m.phone = phone;
        m.addTime = addTime;
        m.checkState = checkState;
        m.levelValue = levelValue;
        return m;
    }

    private static BackendData.Customer customer(String merchantNo, String name, String phone, String addTime) {
        BackendData.Customer c = new BackendData.Customer();
        c.merchantNo = merchantNo;
        c.name = name;
        c.phone = phone;
        c.headImage = "";
        c.addTime = addTime;
        return c;
    }

    private static Map<String, Object> offer(int id, String levelValue, String name, String standard,
                                             String firstProfit, String secondProfit) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("ID", String.valueOf(id));
        o.put("AgentID", "1");
        o.put("Name", name);
        o.put("LevelType", "2");
        o.put("LevelStandard", standard);
        o.put("LevelValue", levelValue);
        o.put("FirstProfit", firstProfit);
        o.put("SecondProfit", secondProfit);
        o.put("Rate", "0.0055");
        return o;
    }
}
