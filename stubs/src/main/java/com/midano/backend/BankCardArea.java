/*
 * Stands in for the bank-card part of the app's own server: the bank list (1006), the card-number
 * lookup (getBankName), branch search (1044), the binding check that sends an SMS code (1071), the
 * SMS code check (1001), adding and unbinding cards (1066, 1078: PaymentArea lists them, 1067), and the settlement
 * cards of the channels (1115, 1116, 1117). Works on BackendData.
 */
package com.midano.backend;

import com.google.gson.JsonObject;
import com.midano.qmwallet.bean.LoginOutBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.midano.backend.BackendServer.num;
import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

class BankCardArea implements BackendServer.Area {

    /** Card-number prefixes (BIN) and the bank code they belong to. */
    private static final String[][] BINS = {{"622202", "102"}, {"427020", "102"}, {"622848", "103"}, {"622836", "103"},
            {"621661", "104"}, {"625907", "104"}, {"621700", "105"}, {"436742", "105"}, {"622260", "301"},
            {"622252", "301"}, {"622588", "308"}, {"439188", "308"}};

    private final BackendServer server;
    private final Random random = new Random();

    BankCardArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1001":
                return checkCode1001(req);
            case "1006":
                return reply(1, "获取成功", server.data().banks);
            case "1044":
                return branches1044(req);
            case "1066":
                return addCard1066(req);
            case "1071":
                return checkBind1071(req);
            case "1078":
                return unbind1078(req);
            case "1115":
                return changeInfo1115(req);
            case "1116":
                return debitCards1116(req);
            case "1117":
                return changeCard1117(req);
            default:
                return null;
        }
    }

    /** getBankName?cardNo=: the bank of the card number's prefix, or null when no bank has it. */
    static Map<String, Object> bankOfCard(BackendData data, String cardNo) {
        for (String[] bin : BINS) {
            if (cardNo != null && cardNo.startsWith(bin[0])) {
                for (Map<String, Object> bank : data.banks) {
                    if (bin[1].equals(bank.get("bankcode"))) {
                        return bank;
                    }
                }
            }
        }
        return null;
    }

    /** Binding check: the holder must be the merchant named, the card new and well formed; sends an SMS code. */
    private Map<String, Object> checkBind1071(JsonObject req) {
        String cardNo = str(req, "cardNo");
        String phone = str(req, "phoneNo");
        if (!cardNo.matches("\\d{12,19}")) {
            return reply(0, "银行卡号格式不正确", null);
        }
        if (!phone.matches("1\\d{10}")) {
            return reply(0, "手机号码格式不正确", null);
        }
        LoginOutBean.MerchantBean holder = null;
        for (BackendData.Account a : server.data().accounts) {
            LoginOutBean.MerchantBean m = a.user.getMerchant();
            if (str(req, "idCardNo").equals(m.getIDCardNo()) && str(req, "merchantName").equals(m.getName())) {
                holder = m;
            }
        }
        if (holder == null) {
            return reply(0, "持卡人信息与实名信息不一致", null);
        }
        if (findCard(String.valueOf(holder.getID()), cardNo) != null) {
            return reply(0, "该银行卡已绑定", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        server.data().smsCodes.put(phone, code);
        return reply(1, "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), null);
    }

    /** SMS code check: the code last sent to the phone; a right code is used up. */
    private Map<String, Object> checkCode1001(JsonObject req) {
        String phone = str(req, "phone");
        String code = server.data().smsCodes.get(phone);
        if (code == null || !code.equals(str(req, "code"))) {
            return reply(0, "验证码错误", null);
        }
        server.data().smsCodes.remove(phone);
        return reply(1, "验证成功", null);
    }

    /** Adds a card to the merchant whose ID the request names. */
    private Map<String, Object> addCard1066(JsonObject req) {
        String merchantId = str(req, "MerchantID");
        String cardNo = str(req, "CardNo");
        if (findAccount(merchantId) == null) {
            return reply(0, "商户不存在", null);
        }
        if (!cardNo.matches("\\d{12,19}")) {
            return reply(0, "银行卡号格式不正确", null);
        }
        if (findCard(merchantId, cardNo) != null) {
            return reply(0, "该银行卡已绑定", null);
        }
        int id = 1;
        for (Map<String, Object> c : server.data().cards) {
            id = Math.max(id, (Integer) c.get("Id") + 1);
        }
        server.data().cards.add(BackendData.map("Id", id, "MerchantID", Integer.valueOf(merchantId), "CardNo", cardNo,
                "BranchBankCode", str(req, "BranchBankCode"), "BankName", str(req, "BankName"),
                "BigBankCode", str(req, "BigBankCode"), "PeopleName", str(req, "PeopleName"),
                "Province", str(req, "Province"), "City", str(req, "City"), "Type", str(req, "Type"),
                "CardType", num(req, "CardType"), "IsDefault", num(req, "IsDefault"), "QuickToken", "",
                "PhoneNumber", str(req, "PhoneNumber"), "ExpireTime", str(req, "ExpireTime"),
                "SaveCode", str(req, "SaveCode"), "IsBindCard", str(req, "IsBindCard")));
        return reply(1, "添加成功", null);
    }

    /** Unbinds the card whose id is the request body. */
    private Map<String, Object> unbind1078(JsonObject req) {
        String id = str(req, BackendServer.BODY);
        for (Iterator<Map<String, Object>> it = server.data().cards.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next().get("Id")).equals(id)) {
                it.remove();
                return reply(1, "解绑成功", null);
            }
        }
        return reply(0, "银行卡不存在", null);
    }

    /** Branches of a bank in a city whose name holds the keyword, one page. */
    private Map<String, Object> branches1044(JsonObject req) {
        String bankCode = str(req, "bankCode");
        String city = str(req, "cityName");
        String key = str(req, "bankName");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> b : server.data().branches) {
            if ((bankCode.isEmpty() || bankCode.equals(b.get("BANK_CODE"))) && (city.isEmpty() || city.equals(b.get("CITY")))
                    && ((String) b.get("BANK_NAME")).contains(key)) {
                found.add(b);
            }
        }
        int size = Math.max(1, num(req, "pageSize"));
        int index = Math.max(1, num(req, "pageIndex"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", (found.size() + size - 1) / size);
        d.put("bank_stlno", found.subList(Math.min(found.size(), (index - 1) * size), Math.min(found.size(), index * size)));
        return reply(1, "", d);
    }

    /** The merchant's default card and the cards its channels settle to. */
    private Map<String, Object> debitCards1116(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> channelCards = new ArrayList<>();
        for (Map<String, Object> c : channelCardsOf(a)) {
            channelCards.add(BackendData.map("BankName", c.get("BankName"), "BankCardNo", c.get("BankCardNo"),
                    "Remark", channelName(c)));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        LoginOutBean.BankInfoBean bank = a.user.getBankInfo();
        if (bank != null) {
            d.put("DefaultCard", BackendData.map("BankName", bank.getBankName(), "CardNo", bank.getCardNo()));
        }
        d.put("ChannelCard", channelCards);
        return reply(1, "获取成功", d);
    }

    /** What changing a settlement card needs: the merchant, its channel card and the channel. */
    private Map<String, Object> changeInfo1115(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> own = channelCardsOf(a);
        if (own.isEmpty()) {
            return reply(0, "暂无可更改结算卡的通道", null);
        }
        Map<String, Object> c = own.get(0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Merchant", BackendData.map("Name", a.user.getMerchant().getName(), "IDCardNo", a.user.getMerchant().getIDCardNo()));
        d.put("ChannelCard", BackendData.map("ID", c.get("ID"), "State", c.get("State"), "MerchantPassId", c.get("MerchantPassId")));
        d.put("MerchantPass", BackendData.map("Name", channelName(c)));
        return reply(1, "获取成功", d);
    }

    /** Changes the card a channel settles to. */
    private Map<String, Object> changeCard1117(JsonObject req) {
        Map<String, Object> card = null;
        for (Map<String, Object> c : server.data().channelCards) {
            if (c.get("ID").equals(str(req, "ID")) && c.get("MerchantPassId").equals(str(req, "MerchantPassId"))) {
                card = c;
            }
        }
        if (card == null) {
            return reply(0, "通道结算卡不存在", null);
        }
        String cardNo = str(req, "BankCardNo");
        if (!cardNo.matches("\\d{12,19}")) {
            return reply(0, "银行卡号格式不正确", null);
        }
        if (!str(req, "PhoneNo").matches("1\\d{10}")) {
            return reply(0, "预留手机号格式不正确", null);
        }
        boolean branchOk = false;
        for (Map<String, Object> b : server.data().branches) {
            branchOk |= b.get("OPEN_STLNO").equals(str(req, "BranchBankCode")) && b.get("BANK_CODE").equals(str(req, "BankCode"));
        }
        if (!branchOk) {
            return reply(0, "开户支行与所属银行不符", null);
        }
        card.put("BankCardNo", cardNo);
        card.put("BankName", str(req, "BankName"));
        card.put("BankCode", str(req, "BankCode"));
        card.put("BranchBankCode", str(req, "BranchBankCode"));
        card.put("PhoneNo", str(req, "PhoneNo"));
        return reply(1, "更改成功", null);
    }

    private List<Map<String, Object>> channelCardsOf(BackendData.Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : server.data().channelCards) {
            if (a.user.getMerchant().getMerchantNo().equals(c.get("MerchantNo"))) {
                list.add(c);
            }
        }
        return list;
    }

    private String channelName(Map<String, Object> channelCard) {
        for (Map<String, Object> ch : server.data().channels) {
            if (String.valueOf(ch.get("ID")).equals(channelCard.get("MerchantPassId"))) {
                return String.valueOf(ch.get("Remark"));
            }
        }
        return "";
    }

    private BackendData.Account findAccount(String merchantId) {
        for (BackendData.Account a : server.data().accounts) {
            if (String.valueOf(a.user.getMerchant().getID()).equals(merchantId)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> findCard(String merchantId, String cardNo) {
        for (Map<String, Object> c : server.data().cards) {
            if (merchantId.equals(String.valueOf(c.get("MerchantID"))) && cardNo.equals(c.get("CardNo"))) {
                return c;
            }
        }
        return null;
    }
}
