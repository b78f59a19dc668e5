/*
 * Stands in for the app server's wallet TransTypes: the profit balance (1039), withdrawing it
 * (1038), binding the Alipay account it is paid to (1127), the withdrawal history (1040), the
 * profit-share reports (1079) and the red packets (1118, 1144, 1145). Profits are worked out from
 * the paid orders (BackendData.orders): each paid order earns its merchant PROFIT_RATE of its
 * amount, on the MPOS balance (type 2) for card-reader orders and on the no-card balance (type 1)
 * for the others; the profit entries credited without an order (BackendData.profits) count on the
 * no-card balance. A balance is its profits less its withdrawals (BackendData.withdrawals). 1039
 * without blanceType (the Me tab's today's profit) is left to AccountArea. A red packet is frozen until the
 * merchant's paid orders since it came reach its thaw amount.
 */
package com.midano.backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.midano.backend.BackendServer.num;
import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

public class WalletArea implements BackendServer.Area {

    /** Share of a paid order's amount its merchant earns. */
    static final double PROFIT_RATE = 0.003;
    /** Withdrawal fee: this share of the amount plus SINGLE_CASH_RATE yuan a withdrawal. */
    static final double CASH_RATE = 0.006;
    static final double SINGLE_CASH_RATE = 2;
    static final double MIN_POST = 10;
    static final String PAYMENT_DATE = "T+1到账";
    private static final int RED_PAGE_SIZE = 10;

    /** A withdrawal; settleState 3 is being paid out, 2 paid, 1 not paid (failed). */
    public static class Withdrawal {
        public int id;
        public String merchantNo;
        public String balanceType;
        public double postMoney;
        public double payMoney;
        public String postDate;
        public int settleState = 3;
        public String failReason = "";
    }

    /** A red packet, frozen until the merchant's paid orders since addTime reach thawAmount. */
    public static class RedPacket {
        public String merchantNo;
        public String sourceName;
        public double money;
        public double thawAmount;
        public String addTime;
    }

    /** One profit record: of a paid order, or credited without one (orderNo ""). */
    static class Rec {
        String time;
        String orderNo = "";
        String channel = "";
        String balanceType = "1";
        double money;
        double profit;
    }

    public final List<RedPacket> redPackets = new ArrayList<>();
    private final List<Withdrawal> withdrawals;

    private final BackendServer server;

    WalletArea(BackendServer server) {
        this.server = server;
        withdrawals = server.data().withdrawals;
        redPackets.add(redPacket("QM20240001", "注册红包", 10, 1000, "2024-05-01 09:00:00"));
        redPackets.add(redPacket("QM20240001", "实名认证红包", 5, 0, "2024-05-02 10:30:00"));
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1039":
                return str(req, "blanceType").isEmpty() ? null : balance1039(req);
            case "1038":
                return withdraw1038(req);
            case "1127":
                return bindAlipay1127(req);
            case "1040":
                return withdrawals1040(req);
            case "1079":
                return profits1079(req);
            case "1118":
                return redPackets1118(req);
            case "1144":
                return redPacketState1144(req);
            case "1145":
                return redPacketSum1145(req);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- balance and withdrawals

    /** The balance of one type (blanceType 1 no-card, 2 MPOS) with the day's figures and the withdrawal rules. */
    private Map<String, Object> balance1039(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        String type = str(req, "blanceType");
        String today = day(0), yesterday = day(-1);
        double sum = 0, dayProfit = 0, yesterdayProfit = 0;
        for (Rec r : profits(merchantNo)) {
            if (type.equals(r.balanceType)) {
                sum += r.profit;
                if (r.time.startsWith(today)) {
                    dayProfit += r.profit;
                } else if (r.time.startsWith(yesterday)) {
                    yesterdayProfit += r.profit;
                }
            }
        }
        double posted = posted(merchantNo, type);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("balance", round(sum - posted));
        d.put("alreadyPostCash", round(posted));
        d.put("yesterdayProfit", round(yesterdayProfit));
        d.put("dayProfit", round(dayProfit));
        d.put("sumProfit", round(sum));
        d.put("cashRate", CASH_RATE);
        d.put("singleCashRate", SINGLE_CASH_RATE);
        d.put("MinPayAccount", String.valueOf((int) MIN_POST));
        d.put("PaymentDate", PAYMENT_DATE);
        return reply(1, "获取成功", d);
    }

    /** Withdraws postMone from the balance of balanceType to the merchant's Alipay account. */
    private Map<String, Object> withdraw1038(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        BackendData.Account a = server.data().findByMerchantNo(merchantNo);
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        if (a.user.getMerchant().getAlipay() == null || a.user.getMerchant().getAlipay().isEmpty()) {
            return reply(0, "请先绑定支付宝账号", null);
        }
        String type = str(req, "balanceType");
        double money;
        try {
            money = Double.parseDouble(str(req, "postMone"));
        } catch (NumberFormatException e) {
            return reply(0, "提现金额有误", null);
        }
        if (money < MIN_POST) {
            return reply(0, "提现金额不能少于" + (int) MIN_POST + "元", null);
        }
        double balance = 0;
        for (Rec r : profits(merchantNo)) {
            if (type.equals(r.balanceType)) {
                balance += r.profit;
            }
        }
        if (money > round(balance - posted(merchantNo, type)) + 1e-9) {
            return reply(0, "该商户没有钱包", null);
        }
        Withdrawal w = new Withdrawal();
        w.id = withdrawals.size() + 1;
        w.merchantNo = merchantNo;
        w.balanceType = type;
        w.postMoney = money;
        w.payMoney = round(money - money * CASH_RATE - SINGLE_CASH_RATE);
        w.postDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        withdrawals.add(w);
        return reply(1, "提现申请已提交", null);
    }

    /** Binds the Alipay account withdrawals are paid to. */
    private Map<String, Object> bindAlipay1127(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        String alipay = str(req, "alipay");
        if (alipay.isEmpty()) {
            return reply(0, "请输入支付宝账号", null);
        }
        a.user.getMerchant().setAlipay(alipay);
        return reply(1, "绑定成功", null);
    }

    /** The merchant's withdrawals, newest first, one page. */
    private Map<String, Object> withdrawals1040(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = withdrawals.get(i);
            if (w.merchantNo.equals(merchantNo)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ID", w.id);
                m.put("MerchantNO", w.merchantNo);
                m.put("BalanceType", w.balanceType);
                m.put("PostMoney", w.postMoney);
                m.put("PayMoney", w.payMoney);
                m.put("PostDate", w.postDate);
                m.put("SettleState", w.settleState);
                m.put("SettleTime", w.settleState == 2 ? w.postDate : "");
                m.put("FailResaon", w.failReason);
                list.add(m);
            }
        }
        int size = Math.max(1, num(req, "pageSize"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", (list.size() + size - 1) / size);
        d.put("RecommendPostCash", page(list, num(req, "pageIndex"), size));
        return reply(1, "获取成功", d);
    }

    // ---------------------------------------------------------------- profit share

    /**
     * Profit entries between startDate and endDate (yyyy-MM-dd, inclusive) of one merchantType (1
     * trade profit on the no-card orders, 4 MPOS; the others have none here), of one pay channel
     * (type, "" all) and source (0 all; own trades are source 1). A range of one day lists the
     * entries (GroupType 2); a longer one gives one entry a day (GroupType 1). TransProfit is the
     * sum over the whole range.
     */
    private Map<String, Object> profits1079(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        BackendData.Account a = server.data().findByMerchantNo(merchantNo);
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        String start = str(req, "startDate"), end = str(req, "endDate"), channel = str(req, "type");
        int merchantType = num(req, "merchantType"), source = num(req, "source");
        List<Rec> found = new ArrayList<>();
        for (Rec r : profits(merchantNo)) {
            String date = r.time.substring(0, 10);
            boolean ofType = merchantType == 0 // 0: every type (分润明细 opened without a flag)
                    || merchantType == 1 && "1".equals(r.balanceType)
                    || merchantType == 4 && "2".equals(r.balanceType);
            if (ofType && date.compareTo(start) >= 0 && date.compareTo(end) <= 0
                    && (channel.isEmpty() || channel.equals(r.channel)) && (source == 0 || source == 1)) {
                found.add(r);
            }
        }
        found.sort((x, y) -> y.time.compareTo(x.time));
        double total = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        boolean grouped = !start.equals(end);
        Map<String, double[]> days = new TreeMap<>((x, y) -> y.compareTo(x));
        for (Rec r : found) {
            total += r.profit;
            if (grouped) {
                double[] sum = days.computeIfAbsent(r.time.substring(0, 10), k -> new double[2]);
                sum[0] += r.money;
                sum[1] += r.profit;
            } else {
                Map<String, Object> m = profitItem(a, r.orderNo, r.money, r.profit, r.time);
                m.put("Type", r.channel);
                list.add(m);
            }
        }
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            list.add(profitItem(a, "", round(e.getValue()[0]), round(e.getValue()[1]), e.getKey() + " 00:00:00"));
        }
        int size = Math.max(1, num(req, "pageSize"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", (list.size() + size - 1) / size);
        d.put("TransProfit", round(total));
        d.put("GroupType", grouped ? 1 : 2);
        d.put("RecommendProfitView", page(list, num(req, "pageIndex"), size));
        return reply(1, "获取成功", d);
    }

    private Map<String, Object> profitItem(BackendData.Account a, String orderNo, double money, double profit, String date) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("MerchantNo", a.user.getMerchant().getMerchantNo());
        m.put("MerName", a.user.getMerchant().getName());
        m.put("PhoneNumber", a.user.getMerchant().getPhoneNumber());
        m.put("OrderNo", orderNo);
        m.put("SettleMoney", money);
        m.put("SettleProfit", profit);
        m.put("SettleDate", date);
        m.put("RecommendRate", String.valueOf(PROFIT_RATE * 100));
        m.put("ProfitSource", 1);
        return m;
    }

    // ---------------------------------------------------------------- red packets

    /** All the merchant's red packets (records), and again with their state (frozens: Type 1 thawed, 0 frozen). */
    private Map<String, Object> redPackets1118(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (RedPacket r : packetsOf(merchantNo)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("SourceName", r.sourceName);
            m.put("Money", r.money);
            m.put("Type", thawed(r) ? "1" : "0");
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("records", list);
        d.put("frozens", list);
        return reply(1, "获取成功", d);
    }

    /** One page of the merchant's red packets in a state (0 frozen, 1 thawed), with what thaws each. */
    private Map<String, Object> redPacketState1144(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        boolean wantThawed = num(req, "state") == 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (RedPacket r : packetsOf(merchantNo)) {
            if (thawed(r) == wantThawed) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ReadMoney", String.format("%.2f", r.money));
                m.put("Remark", thawed(r) ? r.sourceName + "，已解冻"
                        : r.sourceName + "，累计交易满" + String.format("%.2f", r.thawAmount) + "元解冻，已交易"
                        + String.format("%.2f", tradedSince(r)) + "元");
                m.put("AddTime", r.addTime);
                list.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", (list.size() + RED_PAGE_SIZE - 1) / RED_PAGE_SIZE);
        d.put("data", page(list, num(req, "curpage"), RED_PAGE_SIZE));
        return reply(1, "获取成功", d);
    }

    /** The sum of the merchant's red packets. */
    private Map<String, Object> redPacketSum1145(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        double sum = 0;
        for (RedPacket r : packetsOf(merchantNo)) {
            sum += r.money;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ReadEnveMoneySum", round(sum));
        return reply(1, "获取成功", d);
    }

    private List<RedPacket> packetsOf(String merchantNo) {
        List<RedPacket> list = new ArrayList<>();
        for (RedPacket r : redPackets) {
            if (r.merchantNo.equals(merchantNo)) {
                list.add(r);
            }
        }
        return list;
    }

    private boolean thawed(RedPacket r) {
        return tradedSince(r) >= r.thawAmount;
    }

    private double tradedSince(RedPacket r) {
        double sum = 0;
        for (BackendData.Order o : paidOrders(r.merchantNo)) {
            if (o.time.compareTo(r.addTime) >= 0) {
                sum += o.money;
            }
        }
        return round(sum);
    }

    // ---------------------------------------------------------------- helpers

    private List<BackendData.Order> paidOrders(String merchantNo) {
        List<BackendData.Order> list = new ArrayList<>();
        for (BackendData.Order o : server.data().orders) {
            if (merchantNo.equals(o.merchantNo) && "00000".equals(o.state)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The merchant's profit records: its paid orders' profits and the entries credited to it. */
    private List<Rec> profits(String merchantNo) {
        List<Rec> list = new ArrayList<>();
        for (BackendData.Order o : paidOrders(merchantNo)) {
            Rec r = new Rec();
            r.time = o.time;
            r.orderNo = o.orderNo;
            r.channel = o.type;
            r.balanceType = balanceType(o);
            r.money = o.money;
            r.profit = round(o.money * PROFIT_RATE);
            list.add(r);
        }
        for (BackendData.Profit p : server.data().profits) {
            if (p.merchantNo.equals(merchantNo)) {
                Rec r = new Rec();
                r.time = p.date + " 00:00:00";
                r.profit = p.amount;
                list.add(r);
            }
        }
        return list;
    }

    /** "2" for the card-reader (MPOS) orders, "1" for the others. */
    static String balanceType(BackendData.Order o) {
        return "SP".equals(o.type) || "MP".equals(o.type) ? "2" : "1";
    }

    /** What the merchant has withdrawn from a balance type, failed withdrawals left out. */
    private double posted(String merchantNo, String type) {
        double sum = 0;
        for (Withdrawal w : withdrawals) {
            if (w.merchantNo.equals(merchantNo) && w.balanceType.equals(type) && w.settleState != 1) {
                sum += w.postMoney;
            }
        }
        return sum;
    }

    static <T> List<T> page(List<T> list, int index, int size) {
        index = Math.max(1, index);
        return new ArrayList<>(list.subList(Math.min(list.size(), (index - 1) * size), Math.min(list.size(), index * size)));
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** yyyy-MM-dd of today plus offset days. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static RedPacket redPacket(String merchantNo, String sourceName, double money, double thawAmount, String addTime) {
        RedPacket r = new RedPacket();
        r.merchantNo = merchantNo;
        r.sourceName = sourceName;
        r.money = money;
        r.thawAmount = thawAmount;
        r.addTime = addTime;
        return r;
    }
}
