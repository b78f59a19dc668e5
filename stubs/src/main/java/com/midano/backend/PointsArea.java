/*
 * Stands in for the app server's POS-order, tap-card and points TransTypes: the points summary
 * (1143), points history (1130, with the day's points for each sign-in AccountArea records in
 * BackendData.signIns), exchanging (1131)
 * and transferring points (1142), the goods to claim (1134), the tap-card devices (1137), shops
 * (1138), MCC types (1139), adding a shop (1140) and binding a card to it (1141); and the two
 * order posts that carry no TransType, plain forms answered with plain JSON: "mPos" (a POS
 * machine) and "PAY/Business" (goods paid through Alipay). Each merchant's points, history,
 * shops and orders are kept here.
 */
package com.midano.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.midano.backend.BackendServer.num;
import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

public class PointsArea implements BackendServer.Area {

    /** Income codes of 1130 (the app's screen1 filter) and consume codes (screen2: 0, 3). */
    static final String[] INCOME_NAMES = {"签到积分", "首刷积分", "刷卡积分", "转入积分", "其他积分"};
    static final Map<String, String> CONSUME_NAMES = new HashMap<>();
    /** Points of a sign-in on each day of the week, Monday first (as AccountArea's 1128 week). */
    static final int[] SIGN_POINTS = {5, 5, 10, 10, 15, 15, 20};
    /** The MCC types a tap-card shop can take (1139). */
    static final Map<String, String> MCC_TYPES = new LinkedHashMap<>();

    static {
        CONSUME_NAMES.put("0", "积分兑换");
        CONSUME_NAMES.put("3", "积分转出");
        MCC_TYPES.put("5812", "餐饮");
        MCC_TYPES.put("5411", "超市便利");
        MCC_TYPES.put("5691", "服装鞋帽");
    }

    /** One line of a merchant's points history: flag 0 income, 1 consume; code as 1130 filters. */
    public static class Entry {
        public String merchantNo;
        public int flag;
        public String code;
        public int integral;
        public String time;
    }

    /** Points history of every merchant, oldest first; a balance is its sum. */
    public final List<Entry> entries = new ArrayList<>();
    /** Goods to claim (1134), keyed as GoodsOutBean reads them, with their RoutingType. */
    public final List<Map<String, Object>> goods = new ArrayList<>();
    /** Tap-card shops, keyed as MyCardOutBean reads them; State 1 waits for a card, 2 has one. */
    public final List<Map<String, Object>> shops = new ArrayList<>();
    /** The mPos and PAY/Business orders, as posted, with OrderNo and State. */
    public final List<Map<String, String>> orders = new ArrayList<>();

    private final BackendServer server;
    private final Gson gson = new Gson();
    private int sequence;

    PointsArea(BackendServer server) {
        this.server = server;
        add("QM20240001", 0, "1", 500, "2024-05-03 10:00:00");
        add("QM20240001", 0, "2", 1200, "2024-05-06 15:20:00");
        goods.add(goods("201", "4000", "积分精灵", "0.01", "0"));
        goods.add(goods("202", "4001", "碰一碰收款牌", "0", "10"));
        goods.add(goods("203", "1000", "大POS机", "0", "15"));
        // the banner of the sign-in-and-earn screen (1057 type 2): claim a POS machine
        BackendData.Banner b = new BackendData.Banner();
        b.id = "21";
        b.agentId = 1;
        b.place = "2";
        b.state = "1";
        b.type = "0";
        b.image = "files/banner-1.png";
        b.backImage = "";
        b.pointPath = "KMSH";
        server.data().banners.add(b);
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1143":
                return summary(req);
            case "1130":
                return history(req);
            case "1131":
                return exchange(req);
            case "1142":
                return transfer(req);
            case "1134":
                return goodsList(req);
            case "1137":
                return devices(req);
            case "1138":
                return myShops(req);
            case "1139":
                return mccTypes(req);
            case "1140":
                return addShop(req);
            case "1141":
                return bindCard(req);
            default:
                return null;
        }
    }

    /** A merchant's points balance. */
    public int balance(String merchantNo) {
        int sum = 0;
        for (Entry e : entriesOf(merchantNo)) {
            sum += e.flag == 0 ? e.integral : -e.integral;
        }
        return sum;
    }

    /** The merchant's history, oldest first: its entries and a sign-in entry for each day signed. */
    private List<Entry> entriesOf(String merchantNo) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries) {
            if (e.merchantNo.equals(merchantNo)) {
                list.add(e);
            }
        }
        for (String signIn : server.data().signIns) {
            String[] parts = signIn.split(" ");
            if (parts[0].equals(merchantNo)) {
                Entry e = new Entry();
                e.merchantNo = merchantNo;
                e.code = "0";
                e.time = parts[1] + " 00:00:00";
                try {
                    Calendar c = Calendar.getInstance();
                    c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(parts[1]));
                    e.integral = SIGN_POINTS[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7];
                } catch (java.text.ParseException ex) {
                    continue;
                }
                list.add(e);
            }
        }
        list.sort((x, y) -> x.time.compareTo(y.time));
        return list;
    }

    // ---------------------------------------------------------------- sign-in and points

    /** The balance and the sums of sign-in, first-swipe and card-payment points. */
    private Map<String, Object> summary(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        int[] sums = new int[INCOME_NAMES.length];
        for (Entry e : entriesOf(merchantNo)) {
            if (e.flag == 0) {
                sums[Integer.parseInt(e.code)] += e.integral;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("integral", String.valueOf(balance(merchantNo)));
        d.put("integralSum_ShouShua", String.valueOf(sums[1]));
        d.put("integralSum_Sign", String.valueOf(sums[0]));
        d.put("integralSum_Trans", String.valueOf(sums[2]));
        return reply(1, "获取成功", d);
    }

    /** One page of the income (type 0) or consume (type 1) history, newest first, filtered by codes. */
    private Map<String, Object> history(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        int flag = num(req, "type");
        String codes = str(req, "integralType");
        List<String> filter = codes.isEmpty() ? null : Arrays.asList(codes.split(","));
        List<Entry> found = new ArrayList<>();
        for (Entry e : entriesOf(merchantNo)) {
            if (e.flag == flag && (filter == null || filter.contains(e.code))) {
                found.add(0, e);
            }
        }
        int size = Math.max(1, num(req, "pageSize"));
        int page = Math.max(1, num(req, "curPage"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Entry e = found.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Merchant_Id", e.merchantNo);
            m.put("Integral", String.valueOf(e.integral));
            m.put("AddTime", e.time);
            m.put("Type", e.flag == 0 ? INCOME_NAMES[Integer.parseInt(e.code)] : CONSUME_NAMES.get(e.code));
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Integral", String.valueOf(balance(merchantNo)));
        d.put("PageCount", (found.size() + size - 1) / size);
        d.put("IntegralDetailed", list);
        return reply(1, "获取成功", d);
    }

    /** Exchanges points out of the balance; Data is the balance left. */
    private Map<String, Object> exchange(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", "");
        }
        int points = points(str(req, "integral"));
        if (points <= 0) {
            return reply(0, "请输入正确的积分", "");
        }
        if (points > balance(merchantNo)) {
            return reply(0, "积分不足", "");
        }
        add(merchantNo, 1, "0", points, now());
        return reply(1, "兑换成功", String.valueOf(balance(merchantNo)));
    }

    /** Transfers points to the merchant with the phone number; the sender also pays the fee. */
    private Map<String, Object> transfer(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        BackendData.Account to = server.data().findByPhone(str(req, "phoneNo"));
        if (to == null) {
            return reply(0, "对方账号不存在", null);
        }
        String toNo = to.user.getMerchant().getMerchantNo();
        if (toNo.equals(merchantNo)) {
            return reply(0, "不能转给自己", null);
        }
        int points = points(str(req, "integral"));
        if (points <= 0) {
            return reply(0, "请输入正确的转账数量", null);
        }
        int fee = points(String.valueOf(server.data().flags.get("Integralcharge")));
        if (points + Math.max(0, fee) > balance(merchantNo)) {
            return reply(0, "积分不足", null);
        }
        String time = now();
        add(merchantNo, 1, "3", points + Math.max(0, fee), time);
        add(toNo, 0, "3", points, time);
        return reply(1, "转让成功", null);
    }

    // ---------------------------------------------------------------- goods and orders

    /** The goods of a routing type (4000 points sprite, 4001 tap card, 1000 POS machine). */
    private Map<String, Object> goodsList(JsonObject req) {
        String routingType = str(req, "routingType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            if (routingType.equals(g.get("RoutingType"))) {
                list.add(g);
            }
        }
        int size = Math.max(1, num(req, "pageSize"));
        int page = Math.max(1, num(req, "pageIndex"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Goods", list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
        d.put("PageCount", (list.size() + size - 1) / size);
        return reply(1, "获取成功", d);
    }

    /**
     * An order post: "mPos" (a POS machine paid on delivery: code "00") or "Business" (goods:
     * free ones are placed at once, code "100"; others answer code "1" with the Alipay order string
     * in ciphertext and wait unpaid).
     */
    Map<String, Object> order(String name, Map<String, String> form) {
        boolean pos = "mPos".equals(name);
        String merchantNo = form.getOrDefault(pos ? "mchtNo" : "RechargeMerNo", "");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return answer("01", "商户不存在");
        }
        if (form.getOrDefault("adressID", "").isEmpty()) {
            return answer("01", "请选择收货地址");
        }
        double money;
        try {
            money = Double.parseDouble(form.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            return answer("01", "金额不正确");
        }
        Map<String, Object> item = null;
        if (!pos) {
            for (Map<String, Object> g : goods) {
                if (g.get("ID").equals(form.get("GoodsId"))) {
                    item = g;
                }
            }
            if (item == null) {
                return answer("01", "商品不存在");
            }
        }
        Map<String, String> order = new LinkedHashMap<>(form);
        order.remove("ciphertext");
        order.put("Kind", pos ? "mPos" : "Business");
        order.put("OrderNo", "QMO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++sequence));
        order.put("AddTime", now());
        orders.add(order);
        if (pos) {
            order.put("State", "待发货");
            return answer("00", "下单成功");
        }
        if (money <= 0) {
            order.put("State", "待发货");
            return answer("100", "领取成功");
        }
        order.put("State", "待支付");
        Map<String, Object> a = answer("1", "下单成功");
        // The order string here carries only app_id, biz_content and method, with no sign,
        // sign_type, charset, timestamp or version, and its biz_content is not URL-encoded, unlike
        // a real alipay.trade.app.pay order string, which the Alipay SDK accepts only when it is
        // signed.
        a.put("ciphertext", "app_id=2021000000000001&biz_content=" + gson.toJson(Map.of(
                "out_trade_no", order.get("OrderNo"), "total_amount", String.format("%.2f", money),
                "subject", item.get("ProductName"))) + "&method=alipay.trade.app.pay");
        return a;
    }

    // ---------------------------------------------------------------- tap cards

    /** The merchant's tap cards: all shops, those with a card bound, those still waiting. */
    private Map<String, Object> devices(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        int total = 0, bound = 0;
        for (Map<String, Object> s : shopsOf(merchantNo)) {
            total++;
            bound += Integer.valueOf(2).equals(s.get("State")) ? 1 : 0;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("totalCount", String.valueOf(total));
        d.put("activatedCount", String.valueOf(bound));
        d.put("awitActivatedCout", String.valueOf(total - bound));
        return reply(1, "获取成功", d);
    }

    private Map<String, Object> myShops(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("myCard", shopsOf(merchantNo));
        return reply(1, "获取成功", d);
    }

    private Map<String, Object> mccTypes(JsonObject req) {
        if (server.data().findByMerchantNo(str(req, "merchantNo")) == null) {
            return reply(0, "商户不存在", null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("myCard", gson.toJson(MCC_TYPES));
        return reply(1, "获取成功", d);
    }

    /** A new shop in card slot sort (1 to 10), waiting for its card. */
    private Map<String, Object> addShop(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        int sort = num(req, "sort");
        if (sort < 1 || sort > 10) {
            return reply(0, "卡位不正确", null);
        }
        if (shop(merchantNo, sort) != null) {
            return reply(0, "该卡位已添加门店", null);
        }
        String mcc = str(req, "merchantMccType");
        if (!MCC_TYPES.containsKey(mcc) || str(req, "merchantName").isEmpty() || str(req, "province").isEmpty()) {
            return reply(0, "门店信息不完整", null);
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("Id", String.valueOf(shops.size() + 1));
        s.put("MerchantNO", merchantNo);
        s.put("RoutingType", str(req, "routingType"));
        s.put("Sort", sort);
        s.put("MerchName", str(req, "merchantName"));
        s.put("CustomMccType", mcc);
        s.put("CustomMccTypeName", MCC_TYPES.get(mcc));
        s.put("ProviceName", str(req, "province"));
        s.put("CityName", str(req, "city"));
        s.put("AreaName", str(req, "area"));
        s.put("AddTime", now());
        s.put("State", 1);
        shops.add(s);
        return reply(1, "添加成功", null);
    }

    /** Binds the tag uid to the shop in the slot; Data is what the app writes onto the tag. */
    private Map<String, Object> bindCard(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        Map<String, Object> s = shop(merchantNo, num(req, "sort"));
        String uid = str(req, "uid");
        if (s == null) {
            return reply(0, "门店不存在", "");
        }
        if (uid.isEmpty()) {
            return reply(0, "请读取卡号", "");
        }
        for (Map<String, Object> other : shops) {
            if (uid.equals(other.get("CardUid"))) {
                return reply(0, "该卡已被绑定", "");
            }
        }
        s.put("CardUid", uid);
        s.put("CardNo", "PYP" + uid);
        s.put("State", 2);
        return reply(1, "绑定成功", server.baseUrl() + "/qm/APP/page/touch-pay?card=" + uid);
    }

    // ---------------------------------------------------------------- helpers

    private List<Map<String, Object>> shopsOf(String merchantNo) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : shops) {
            if (merchantNo.equals(s.get("MerchantNO"))) {
                list.add(s);
            }
        }
        return list;
    }

    private Map<String, Object> shop(String merchantNo, int sort) {
        for (Map<String, Object> s : shopsOf(merchantNo)) {
            if (Integer.valueOf(sort).equals(s.get("Sort"))) {
                return s;
            }
        }
        return null;
    }

    private void add(String merchantNo, int flag, String code, int integral, String time) {
        Entry e = new Entry();
        e.merchantNo = merchantNo;
        e.flag = flag;
        e.code = code;
        e.integral = integral;
        e.time = time;
        entries.add(e);
    }

    private static Map<String, Object> goods(String id, String routingType, String name, String money, String transport) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("ID", id);
        g.put("RoutingType", routingType);
        g.put("Icon", "");
        g.put("ImageUrl", "");
        g.put("ProductName", name);
        g.put("ProductMoney", money);
        g.put("TransportMoeny", transport);
        return g;
    }

    private static Map<String, Object> answer(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    /** Whole points from text; -1 when it is not a whole number. */
    private static int points(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
