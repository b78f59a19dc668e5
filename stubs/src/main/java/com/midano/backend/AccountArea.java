/*
 * Stands in for the app server's account TransTypes: log in (1003), the SMS code (1000; BankCardArea
 * checks it, 1001), register (1002), change or reset the password (1004), and the "Me" tab's calls:
 * today's profit (1039), the head image (1063), the pay QR code (1111), the check-in week (1128)
 * and checking in (1129). Works on the merchants BackendData holds.
 */
package com.midano.backend;

import com.google.gson.JsonObject;
import com.midano.qmwallet.bean.LoginOutBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

public class AccountArea implements BackendServer.Area {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** Points of the first to the seventh day of a check-in week. */
    private static final int[] SIGN_POINTS = {5, 5, 10, 10, 15, 15, 20};

    private final BackendServer server;
    private final Random random = new Random();

    AccountArea(BackendServer server) {
        this.server = server;
        BackendData data = server.data();
        // the seed merchant's shareholder, with the pay QR code it uploaded
        BackendData.Account holder = newAccount("13800000009", "654321", 1, "");
        holder.user.getMerchant().setName("王强");
        holder.user.getMerchant().setCheckState(2);
        holder.user.getMerchant().setBarCode("https://pay.example/qr/" + holder.user.getMerchant().getMerchantNo());
        LoginOutBean.ShareHolderBean share = new LoginOutBean.ShareHolderBean();
        share.setMerchantNo(holder.user.getMerchant().getMerchantNo());
        data.accounts.get(0).user.setShareholderInfo(share);
        // today's and yesterday's profit of the seed merchant
        String no = data.accounts.get(0).user.getMerchant().getMerchantNo();
        data.profits.add(profit(no, day(0), 12.30));
        data.profits.add(profit(no, day(0), 6.50));
        data.profits.add(profit(no, day(-1), 30.00));
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1003":
                return login1003(req);
            case "1000":
                return sendCode1000(req);
            case "1002":
                return register1002(req);
            case "1004":
                return password1004(req);
            case "1039":
                return todayProfit1039(req);
            case "1063":
                return headImage1063(req);
            case "1111":
                return payCode1111(req);
            case "1128":
                return signWeek1128(req);
            case "1129":
                return signIn1129(req);
            default:
                return null;
        }
    }

    /** Log in with phone and password: the merchant's record. */
    private Map<String, Object> login1003(JsonObject req) {
        BackendData.Account a = server.data().findByPhone(str(req, "UserName"));
        if (a == null || !a.password.equals(str(req, "Pwd"))) {
            return reply(0, "用户名或密码错误", null);
        }
        return reply(1, "登录成功", MembershipArea.user(server, a));
    }

    /** SMS code: type 1 registers a new phone, type 3 resets the password of a known one. */
    private Map<String, Object> sendCode1000(JsonObject req) {
        String phone = str(req, "phone");
        boolean known = server.data().findByPhone(phone) != null;
        String type = str(req, "type");
        if ("1".equals(type) && known) {
            return reply(0, "该手机号已注册", null);
        }
        if ("3".equals(type) && !known) {
            return reply(0, "该手机号未注册", null);
        }
        // The code is only kept in smsCodes and no SMS reaches the phone, even though the reply
        // says one was sent, as the real server does.
        server.data().smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return reply(1, "短信已发送", null);
    }

    /** Register: a new merchant with the phone and password; RecommendNo is the recommender's phone, whose team it joins. */
    private Map<String, Object> register1002(JsonObject req) {
        String phone = str(req, "PhoneNumber");
        if (server.data().findByPhone(phone) != null) {
            return reply(0, "该手机号已注册", null);
        }
        String recommender = "";
        if (!str(req, "RecommendNo").isEmpty()) {
            BackendData.Account r = server.data().findByPhone(str(req, "RecommendNo"));
            if (r == null) {
                return reply(0, "推荐人不存在", null);
            }
            recommender = r.user.getMerchant().getMerchantNo();
        }
        String agent = str(req, "AgentID");
        BackendData.Account a = newAccount(phone, str(req, "Password"), agent.isEmpty() ? 1 : Integer.parseInt(agent),
                recommender);
        a.user.getMerchant().setReserveNumber(str(req, "ReserveNumber"));
        if (!recommender.isEmpty()) {
            server.data().members.add(MembershipArea.member(a.user.getMerchant().getMerchantNo(), recommender, "", phone,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()), 0, 1));
        }
        return reply(1, "注册成功", null);
    }

    /** Password: type 1 changes it after the old one, type 2 resets it (the code was checked by 1001). */
    private Map<String, Object> password1004(JsonObject req) {
        BackendData.Account a = server.data().findByPhone(str(req, "phone"));
        if (a == null) {
            return reply(0, "该手机号未注册", null);
        }
        if ("1".equals(str(req, "type")) && !a.password.equals(str(req, "oldPwd"))) {
            return reply(0, "原密码错误", null);
        }
        a.password = str(req, "newPwd");
        return reply(1, "密码修改成功", null);
    }

    /** Today's profit of the merchant: the sum of its profit entries dated today. */
    private Map<String, Object> todayProfit1039(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        double sum = 0;
        for (BackendData.Profit p : server.data().profits) {
            if (p.merchantNo.equals(merchantNo) && p.date.equals(day(0))) {
                sum += p.amount;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sumDayProfit", Math.round(sum * 100) / 100.0);
        return reply(1, "获取成功", d);
    }

    /** Head image: the picture (base64) is stored under the files and named in the merchant's record. */
    private Map<String, Object> headImage1063(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(str(req, "imageBuffer"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return reply(0, "图片不能为空", null);
        }
        String name = "head-" + a.user.getMerchant().getMerchantNo() + "-" + System.currentTimeMillis() + ".png";
        server.data().files.put(name, image);
        a.user.getMerchant().setHeadImage(name);
        return reply(1, "头像修改成功", null);
    }

    /** Pay QR code: the text of the merchant's collection code. */
    private Map<String, Object> payCode1111(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        if (str(req, "barCode").isEmpty()) {
            return reply(0, "二维码不能为空", null);
        }
        a.user.getMerchant().setBarCode(str(req, "barCode"));
        return reply(1, "上传成功", null);
    }

    /** The check-in week (Monday to Sunday): date, weekday, points, SignIn "1" when checked in. */
    private Map<String, Object> signWeek1128(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        List<Map<String, Object>> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Date", date);
            m.put("DayOfWeek", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
            m.put("Integral", String.valueOf(SIGN_POINTS[i]));
            m.put("SignIn", server.data().signIns.contains(merchantNo + " " + date) ? "1" : "0");
            week.add(m);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return reply(1, "获取成功", week);
    }

    /** Check in for today: the day is marked and the merchant's record shows it signed. */
    private Map<String, Object> signIn1129(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        String date = str(req, "signDate");
        if (!date.equals(day(0))) {
            return reply(0, "只能签到当天", null);
        }
        if (!server.data().signIns.add(a.user.getMerchant().getMerchantNo() + " " + date)) {
            return reply(0, "今天已签到", null);
        }
        a.user.getMerchant().setSign(true);
        return reply(1, "签到成功", null);
    }

    /** A new merchant, not yet verified, with the next free merchant number and ID. */
    private BackendData.Account newAccount(String phone, String password, int agentId, String recommendNo) {
        BackendData data = server.data();
        int id = 0;
        for (BackendData.Account a : data.accounts) {
            id = Math.max(id, a.user.getMerchant().getID());
        }
        int n = data.accounts.size() + 1;
        while (data.findByMerchantNo(String.format("QM2024%04d", n)) != null || held(String.format("QM2024%04d", n))) {
            n++;
        }
        LoginOutBean.MerchantBean m = new LoginOutBean.MerchantBean();
        m.setID(id + 1);
        m.setMerchantNo(String.format("QM2024%04d", n));
        m.setName("");
        m.setPhoneNumber(phone);
        m.setCheckState(0);
        m.setType(1);
        m.setLevelValue(1);
        m.setSupportLeaveValue(1);
        m.setRecommendNo(recommendNo);
        m.setIsShowForJson(data.accounts.get(0).user.getMerchant().getIsShowForJson());
        m.setShowSign(true);
        LoginOutBean.UserData user = new LoginOutBean.UserData();
        user.setMerchant(m);
        user.setImagelistUrl(new ArrayList<String>());
        BackendData.Account a = new BackendData.Account();
        a.password = password;
        a.agentId = agentId;
        a.user = user;
        data.accounts.add(a);
        return a;
    }

    /** Whether a team member holds the merchant number. */
    private boolean held(String merchantNo) {
        for (BackendData.Member m : server.data().members) {
            if (m.merchantNo.equals(merchantNo)) {
                return true;
            }
        }
        return false;
    }

    private static BackendData.Profit profit(String merchantNo, String date, double amount) {
        BackendData.Profit p = new BackendData.Profit();
        p.merchantNo = merchantNo;
        p.date = date;
        p.amount = amount;
        return p;
    }

    /** The date offset days from today, yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
