/*
 * Stands in for the payment side of the app's own server: the merchant's bound cards (1067), and
 * the order posts that carry no TransType, plain forms answered with plain JSON: "QuickOrder"
 * (URL-map key 0924: quick pay and instalments on a credit card) and "Order" (key 0925: WeChat,
 * Alipay, a scanned payer code, phone NFC, quick pay through a chosen channel). Each order is
 * checked against the merchant, the channel and its limits, and kept in BackendData.orders with
 * its state; "Notify" is the acquirer telling the server how a trade ended (a purchase from the
 * platform, PAY/Business, among them: a paid one takes effect).
 */
package com.midano.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PaymentArea implements BackendServer.Area {

    private final BackendServer server;
    private final Gson gson = new Gson();
    private int sequence;

    PaymentArea(BackendServer server) {
        this.server = server;
        BackendData data = server.data();
        data.cards.add(card(1, 1001, "6225880212345678", "招商银行", "308", 2, "13800000001"));
        data.channels.add(channel(3, "Z0", "3", "微信支付；0.38%", "1", 1, 5000, 0.38));
        data.channels.add(channel(4, "A0", "4", "支付宝支付；0.38%", "1", 1, 5000, 0.38));
        data.channels.add(channel(5, "FQ", "5", "12期；0.60%+2元", "1", 100, 50000, 0.6));
        data.channels.add(channel(6, "FS", "6", "扫一扫收款；0.38%", "1", 1, 5000, 0.38));
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        if ("1067".equals(transType)) {
            return cards1067(req);
        }
        return null;
    }

    /** The cards bound by the merchant whose ID the request names. */
    private Map<String, Object> cards1067(JsonObject req) {
        String merchantId = BackendServer.str(req, "merchantId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : server.data().cards) {
            if (String.valueOf(c.get("MerchantID")).equals(merchantId)) {
                list.add(c);
            }
        }
        return BackendServer.reply(1, list.isEmpty() ? "暂无银行卡" : "获取成功", list);
    }

    /** An order post: name is the path after /PAY/ ("QuickOrder", "Order" or "Notify"). */
    Map<String, Object> order(String name, Map<String, String> form) {
        if ("Notify".equals(name)) {
            return notify(form);
        }
        String merchantNo = field(form, "mchtNo");
        String type = field(form, "type");
        BackendData.Account account = server.data().findByMerchantNo(merchantNo);
        if (account == null) {
            return answer("01", "商户不存在");
        }
        try {
            JsonObject user = JsonParser.parseString(BackendServer.aesDecrypt(field(form, "ciphertext"), server.key())).getAsJsonObject();
            if (!merchantNo.equals(BackendServer.str(user.getAsJsonObject("merchant"), "MerchantNo"))) {
                return answer("01", "商户信息校验失败");
            }
        } catch (Exception e) {
            return answer("01", "商户信息校验失败");
        }
        Map<String, Object> channel = null;
        for (Map<String, Object> c : server.data().channels) {
            if (type.equals(c.get("PayType")) && String.valueOf(c.get("PayClass")).equals(field(form, "payType"))
                    && String.valueOf(c.get("AgentID")).equals(field(form, "agentID"))) {
                channel = c;
            }
        }
        if (channel == null) {
            return answer("01", "通道不存在");
        }
        double money;
        try {
            money = Double.parseDouble(field(form, "money"));
        } catch (NumberFormatException e) {
            return answer("01", "请输入正确的金额");
        }
        double min = (Double) channel.get("SingleMinMoney");
        double max = (Double) channel.get("SingleMaxMoney");
        if (money < min || money > max) {
            return answer("01", "单笔交易金额为" + min + "-" + max + "元");
        }
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        if (now.compareTo((String) channel.get("StartTime")) < 0 || now.compareTo((String) channel.get("EndTime")) > 0) {
            return answer("01", "不在交易时间内");
        }

        BackendData.Order order = new BackendData.Order();
        order.merchantNo = merchantNo;
        order.money = money;
        order.type = type;
        order.rate = (Double) channel.get("Channel_Discount");
        order.settleCardNo = account.user.getBankInfo().getCardNo();
        order.bankName = account.user.getBankInfo().getBankName();
        Map<String, Object> answer;
        if ("QuickOrder".equals(name) && ("K0".equals(type) || "FQ".equals(type))
                || "Order".equals(name) && "K0".equals(type)) {
            if ("QuickOrder".equals(name)) {
                Map<String, Object> card = creditCard(account, field(form, "ociphertext"));
                if (card == null) {
                    return answer("01", "请选择一张已绑定的信用卡");
                }
                order.cardNo = (String) card.get("CardNo");
            }
            if (Integer.valueOf(2).equals(channel.get("IsAbroad"))) {
                if (field(form, "logId").isEmpty()) {
                    return answer("01", "该通道需先进行刷脸认证");
                }
                order.logId = field(form, "logId");
            }
            order.typeName = "FQ".equals(type) ? "分期付款" : "快捷支付";
            order.state = "00001";
            // the quick-pay URL answers "66", the order URL "00", as their callers read them
            answer = answer("QuickOrder".equals(name) ? "66" : "00", "下单成功");
        } else if ("Order".equals(name) && ("Z0".equals(type) || "A0".equals(type))) {
            order.typeName = "Z0".equals(type) ? "微信支付" : "支付宝支付";
            order.state = "00001";
            answer = answer("00", "下单成功");
        } else if ("Order".equals(name) && "FS".equals(type)) {
            if (field(form, "authCode").isEmpty()) {
                return answer("01", "请扫描付款码");
            }
            order.typeName = "扫码支付";
            order.state = "00000";
            answer = answer("00", "支付成功");
        } else if ("Order".equals(name) && "SP".equals(type)) {
            order.typeName = "手机POS";
            order.state = "00001";
            answer = answer("00", "下单成功");
        } else {
            return answer("01", "不支持的支付方式");
        }
        Date date = new Date();
        order.orderNo = "QM" + new SimpleDateFormat("yyyyMMddHHmmss").format(date) + String.format("%04d", ++sequence);
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        if (!"FS".equals(type) && !"SP".equals(type)) {
            order.payUrl = server.baseUrl() + "/qm/APP/PAY/Cashier?orderNo=" + order.orderNo;
            answer.put("outTradeNo", order.orderNo);
            answer.put("pay_url", order.payUrl);
        } else if ("FS".equals(type)) {
            answer.put("bindId", order.orderNo);
        } else {
            Map<String, Object> trade = new LinkedHashMap<>();
            trade.put("chMerCode", merchantNo);
            trade.put("netCode", "KF0001");
            trade.put("systrace", String.format("%06d", sequence));
            trade.put("ip", "127.0.0.1");
            trade.put("txnDate", new SimpleDateFormat("yyyyMMdd").format(date));
            trade.put("txnTime", new SimpleDateFormat("HHmmss").format(date));
            trade.put("orderCode", order.orderNo);
            trade.put("tranAmount", String.valueOf(Math.round(money * 100)));
            answer.put("bindId", gson.toJson(trade));
        }
        server.data().orders.add(order);
        return answer;
    }

    /** The acquirer's word on a trade (an order, or a purchase from the platform): respCode "00" pays it, any other fails it. */
    private Map<String, Object> notify(Map<String, String> form) {
        BackendData.Order order = server.data().findOrder(field(form, "orderNo"));
        if (order == null || !"00001".equals(order.state)) {
            return answer("01", "订单不存在或已处理");
        }
        boolean paid = "00".equals(field(form, "respCode"));
        order.state = paid ? "00000" : "00002";
        order.failReason = paid ? "" : field(form, "respMsg");
        order.cardNo = field(form, "cardNo");
        if (paid && server.data().purchases.contains(order)) {
            MembershipArea.paid(server.data(), order);
        }
        return answer("00", "成功");
    }

    /** The bound credit card of the merchant that the card JSON the app sends names, or null. */
    private Map<String, Object> creditCard(BackendData.Account account, String cardJson) {
        String cardNo;
        try {
            cardNo = BackendServer.str(JsonParser.parseString(cardJson).getAsJsonObject(), "CardNo");
        } catch (Exception e) {
            return null;
        }
        for (Map<String, Object> c : server.data().cards) {
            if (c.get("CardNo").equals(cardNo) && Integer.valueOf(2).equals(c.get("CardType"))
                    && c.get("MerchantID").equals(account.user.getMerchant().getID())) {
                return c;
            }
        }
        return null;
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, Object> answer(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> card(int id, int merchantId, String cardNo, String bankName, String bankCode,
                                            int cardType, String phone) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("Id", id);
        c.put("MerchantID", merchantId);
        c.put("CardNo", cardNo);
        c.put("BankName", bankName);
        c.put("BigBankCode", bankCode);
        c.put("PeopleName", "李明");
        c.put("Type", cardType == 2 ? "信用卡" : "借记卡");
        c.put("CardType", cardType);
        c.put("IsDefault", 1);
        c.put("PhoneNumber", phone);
        return c;
    }

    private static Map<String, Object> channel(int id, String payType, String payClass, String remark, String routingType,
                                               double min, double max, double discount) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ID", id);
        c.put("Remark", remark);
        c.put("PayType", payType);
        c.put("PayClass", payClass);
        c.put("RoutingType", routingType);
        c.put("OrderNumber", id);
        c.put("DayMaxMoney", max * 10);
        c.put("SingleMaxMoney", max);
        c.put("SingleMinMoney", min);
        c.put("StartTime", "00:00");
        c.put("EndTime", "23:59");
        c.put("Channel_Discount", discount);
        c.put("AgentID", 1);
        c.put("RoutingCost", String.valueOf(discount));
        c.put("SinglePayCost", "1");
        c.put("IsShow", 1);
        c.put("SinglePayMarket", "FQ".equals(payType) ? 2.0 : 0.0);
        c.put("IsAbroad", 0);
        c.put("PayUrl", "");
        return c;
    }
}
