/*
 * Stands in for the app server's bill list (1012): the orders it recorded (BackendData.orders) of a
 * merchant, newest first, between startDate and endDate (yyyy-MM-dd, inclusive), of one pay type
 * (type, "" all; "MP" the card-reader orders) and one state (state "0" paid, "1" not paid), one
 * page, with the sum of the amounts of all the pages.
 */
package com.midano.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.midano.backend.BackendServer.num;
import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

public class BillArea implements BackendServer.Area {

    private final BackendServer server;

    BillArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        return "1012".equals(transType) ? bills1012(req) : null;
    }

    private Map<String, Object> bills1012(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        BackendData.Account a = server.data().findByMerchantNo(merchantNo);
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        String start = str(req, "startDate"), end = str(req, "endDate"), type = str(req, "type");
        boolean paid = !"1".equals(str(req, "state"));
        double sum = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (BackendData.Order o : server.data().orders) {
            String date = o.time.substring(0, 10);
            boolean ofType = type.isEmpty() || type.equals(o.type)
                    || "MP".equals(type) && "2".equals(WalletArea.balanceType(o));
            if (merchantNo.equals(o.merchantNo) && ofType && paid == "00000".equals(o.state)
                    && (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
                sum += o.money;
                list.add(0, item(a, o));
            }
        }
        list.sort((x, y) -> ((String) y.get("TransDate")).compareTo((String) x.get("TransDate")));
        int size = Math.max(1, num(req, "pageSize"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sumMoney", WalletArea.round(sum));
        d.put("nPageCount", (list.size() + size - 1) / size);
        d.put("TransRecords", WalletArea.page(list, num(req, "pageIndex"), size));
        return reply(1, "获取成功", d);
    }

    private static Map<String, Object> item(BackendData.Account a, BackendData.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("OrderNo", o.orderNo);
        m.put("MerchantNo", o.merchantNo);
        m.put("MerchantName", a.user.getMerchant().getName());
        m.put("PhoneNumber", a.user.getMerchant().getPhoneNumber());
        m.put("Type", o.type);
        m.put("TypeName", o.typeName);
        m.put("GoodsName", o.typeName);
        m.put("TransMoney", o.money);
        m.put("TransDate", o.time);
        m.put("PayTime", o.time);
        m.put("OrderState", o.state);
        m.put("PayType", "1");
        m.put("Rate", o.rate);
        m.put("BankName", o.bankName);
        m.put("SettleCardNo", o.settleCardNo);
        m.put("FailReason", o.failReason);
        return m;
    }
}
