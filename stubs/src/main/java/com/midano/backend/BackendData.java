/*
 * Stands in for the data behind the app's own server (the one OkHttpNew and post2 talk to):
 * merchants, notices, home banners, pay channels, the points-mall products, the app version and
 * the flags of the version check, and the image files it serves. Held in memory; BackendServer
 * reads and changes it.
 */
package com.midano.backend;

import com.midano.qmwallet.bean.LoginOutBean;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class BackendData {

    /** A merchant's login and the record the login and user-info replies carry. */
    public static class Account {
        public String password;
        public int agentId;
        public LoginOutBean.UserData user;
    }

    /** A notice: merchantNo null means it goes to every merchant of the agent. */
    public static class Notice {
        public int id;
        public int agentId;
        public String merchantNo;
        public String title;
        public String content;
        public String time;
    }

    /** A home banner; place is where the app shows it (the type of request 1057). */
    public static class Banner {
        public String id;
        public int agentId;
        public String place;
        public String state;
        public String type;
        public String image;
        public String backImage;
        public String pointPath;
    }

    /** A points-mall product; allPoint "1" is bought with points, "0" with money. */
    public static class Product {
        public String id;
        public String type;
        public String allPoint;
        public String name;
        public String image;
        public String oldPrice;
        public String showPrice;
        public int orderCount;
    }

    public final List<Account> accounts = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    /** merchantNo -> ids of the notices that merchant has read. */
    public final Map<String, Set<Integer>> readNotices = new HashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    /** Pay channels, keyed as the app's TongDaoOutBean.MerchantPassBean reads them. */
    public final List<Map<String, Object>> channels = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    /** Shipping addresses, keyed as the app's AdressOutBean reads them (MiscArea). */
    public final List<Map<String, Object>> addresses = new ArrayList<>();
    /** Service pages of request 1119, by type: 1 credit-card application, 3 credit report. */
    public final Map<Integer, String> servicePages = new HashMap<>();
    /** Files served under /files/ (the FileUrl of the version check). */
    public final Map<String, byte[]> files = new HashMap<>();

    /** The newest app version and its update notice (request 1022). */
    public String latestVersion = "1.0.0";
    public String updateType = "2";
    public String updateContent = "1. 优化首页体验\n2. 修复已知问题";
    /** Version of the TransType -> URL map; a client that sends another one gets the map. */
    public String urlVersion = "1";
    /** The flags the version check sends with every reply. */
    public final Map<String, Object> flags = new LinkedHashMap<>();

    public BackendData() {
        flags.put("IsShowUpdate", "true");
        flags.put("IsShowReceipt", "1");
        flags.put("IsShowYangka", "1");
        flags.put("IsShowOverseas", "0");
        flags.put("IsShowMember", "1");
        flags.put("IsFreeFaceRecognition", "0");
        flags.put("IsShowShoppingMall", "1");
        flags.put("FaceDegree", 80);
        flags.put("FaceDegree_Trans", 80);
        flags.put("CustomerServicePhone", "4008001234");
        flags.put("IsShowReceivePos", "1");
        flags.put("IsShowReceiveJFJL", "1");
        flags.put("IsShowReceivePYP", "1");
        flags.put("Integralcharge", "100");

        accounts.add(seedMerchant());

        notices.add(notice(1, null, "系统通知", "欢迎使用本应用，收款、还款、积分兑换一站办理。", "2024-05-01 09:00:00"));
        notices.add(notice(2, "QM20240001", "实名认证通过", "您的实名认证已通过审核，现在可以使用收款功能。", "2024-05-02 10:30:00"));

        banners.add(banner("1", "files/banner-1.png", "page/activity/1"));
        banners.add(banner("2", "files/banner-2.png", "page/activity/2"));
        // in-app links: instalments (FenQiOne) and the help plan (BangFujh)
        banners.add(banner("3", "files/banner-3.png", "KJFQ"));
        banners.add(banner("4", "files/banner-4.png", "1"));

        channels.add(channel(1, "SP", "1", "手机POS；0.60%+2元", "1", 10, 20000, 50000, 0.6, "2", "刷卡到账快，支持IC卡与磁条卡"));
        channels.add(channel(2, "K0", "2", "快捷支付；0.55%+1元", "1", 10, 10000, 30000, 0.55, "1", "支持主流银行信用卡"));
        // IsAbroad 2: a face check before each trade (face pay)
        channels.add(channel(7, "K0", "7", "刷脸快捷支付；0.55%+1元", "1", 10, 10000, 30000, 0.55, "1", "刷脸认证后交易"));
        channels.get(channels.size() - 1).put("IsAbroad", 2);

        products.add(product("101", "1", "1", "积分精灵", "files/product-101.png", "¥299", "¥0+9900积分", 128));
        products.add(product("102", "1", "1", "碰一碰收款牌", "files/product-102.png", "¥99", "¥0+3300积分", 342));
        products.add(product("103", "2", "0", "手机POS刷卡器", "files/product-103.png", "¥199", "¥99", 57));
        products.add(product("104", "2", "0", "蓝牙打印机", "files/product-104.png", "¥259", "¥168", 21));

        servicePages.put(1, "page/credit-card");
        servicePages.put(3, "page/credit-report");

        files.put("banner-1.png", png(750, 300, 0x2F80ED));
        files.put("banner-2.png", png(750, 300, 0xF2994A));
        files.put("banner-3.png", png(750, 300, 0x9B51E0));
        files.put("banner-4.png", png(750, 300, 0xEB5757));
        for (Product p : products) {
            files.put(p.image.substring("files/".length()), png(200, 200, 0x27AE60));
        }
    }

    public Account findByMerchantNo(String merchantNo) {
        for (Account a : accounts) {
            if (a.user.getMerchant().getMerchantNo().equals(merchantNo)) {
                return a;
            }
        }
        return null;
    }

    public Account findByPhone(String phone) {
        for (Account a : accounts) {
            if (a.user.getMerchant().getPhoneNumber().equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** The merchant that logs in with 13800000001 / 123456, real-name verified. */
    private static Account seedMerchant() {
        LoginOutBean.MerchantBean m = new LoginOutBean.MerchantBean();
        m.setID(1001);
        m.setMerchantNo("QM20240001");
        m.setName("李明");
        m.setPhoneNumber("13800000001");
        m.setIDCardNo("110101199001011237");
        m.setCheckState(2);
        m.setFaceRecognitionState(1);
        m.setType(1);
        m.setLevelValue(2);
        m.setSupportLeaveValue(1);
        m.setIsSupport(1);
        m.setPermissions(1);
        m.setProvince("110000");
        m.setCity("110100");
        m.setDetailAddress("北京市东城区和平里大街1号");
        m.setReserveNumber("13800000001");
        m.setHelpMemberLeave("0");
        m.setIsShowForJson("{\"IsShowMpos\":\"1\",\"IsShowFeedCard\":\"1\",\"IsShowQuickPay\":\"1\","
                + "\"IsShowQRPay\":\"1\",\"IsShowMember\":\"1\"}");
        m.setShowSign(true);
        m.setSign(false);

        LoginOutBean.BankInfoBean bank = new LoginOutBean.BankInfoBean();
        bank.setCardNo("6222020200112233445");
        bank.setPeopleName("李明");
        bank.setBankName("中国工商银行");
        bank.setBigBankCode("102");
        bank.setBranchBankCode("102100000030");

        LoginOutBean.BankStlnoBean stlno = new LoginOutBean.BankStlnoBean();
        stlno.setBANK("中国工商银行");
        stlno.setBANK_CODE("102");
        stlno.setBANK_NAME("中国工商银行北京和平里支行");
        stlno.setPROV("北京市");
        stlno.setCITY("北京市");
        stlno.setOPEN_STLNO("102100000030");

        LoginOutBean.BankToalCodeBean toal = new LoginOutBean.BankToalCodeBean();
        toal.setBankname("中国工商银行");

        LoginOutBean.UserData user = new LoginOutBean.UserData();
        user.setMerchant(m);
        user.setBankInfo(bank);
        user.setBank_stlno(stlno);
        user.setBank_toal_code(toal);
        user.setImagelistUrl(new ArrayList<String>());

        Account a = new Account();
        a.password = "123456";
        a.agentId = 1;
        a.user = user;
        return a;
    }

    private static Notice notice(int id, String merchantNo, String title, String content, String time) {
        Notice n = new Notice();
        n.id = id;
        n.agentId = 1;
        n.merchantNo = merchantNo;
        n.title = title;
        n.content = content;
        n.time = time;
        return n;
    }

    private static Banner banner(String id, String image, String pointPath) {
        Banner b = new Banner();
        b.id = id;
        b.agentId = 1;
        b.place = "1";
        b.state = "1";
        b.type = "0";
        b.image = image;
        // the home tab shows it behind the banners
        b.backImage = image;
        b.pointPath = pointPath;
        return b;
    }

    private static Map<String, Object> channel(int id, String payType, String payClass, String remark,
                                               String routingType, double min, double max, double dayMax,
                                               double discount, String payCost, String description) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("ID", id);
        c.put("Remark", remark);
        c.put("PayType", payType);
        c.put("PayClass", payClass);
        c.put("RoutingType", routingType);
        c.put("OrderNumber", id);
        c.put("DayMaxMoney", dayMax);
        c.put("SingleMaxMoney", max);
        c.put("SingleMinMoney", min);
        c.put("StartTime", "00:00");
        c.put("EndTime", "23:59");
        c.put("Channel_Discount", discount);
        c.put("AgentID", 1);
        c.put("RoutingCost", String.valueOf(discount));
        c.put("SinglePayCost", payCost);
        c.put("IsShow", 1);
        c.put("SinglePayMarket", 0.0);
        c.put("IsAbroad", 0);
        c.put("PayUrl", description);
        return c;
    }

    private static Product product(String id, String type, String allPoint, String name, String image,
                                   String oldPrice, String showPrice, int orderCount) {
        Product p = new Product();
        p.id = id;
        p.type = type;
        p.allPoint = allPoint;
        p.name = name;
        p.image = image;
        p.oldPrice = oldPrice;
        p.showPrice = showPrice;
        p.orderCount = orderCount;
        return p;
    }

    /** A plain one-colour PNG, for the banner and product images. */
    private static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A payment order (the 0924 and 0925 order posts); state "00000" paid, "00001" waiting to be paid, "00002" failed. */
    public static class Order {
        public String orderNo;
        public String merchantNo;
        public double money;
        /** The channel's pay type: K0 quick pay, FQ instalments, Z0 WeChat, A0 Alipay, FS scanned code, SP phone NFC. */
        public String type;
        public String typeName;
        public String state;
        public String failReason = "";
        public String time;
        public double rate;
        public String settleCardNo;
        public String bankName;
        /** The payer's card: the chosen credit card, or the card read by NFC. */
        public String cardNo = "";
        public String payUrl = "";
        /** The face verification id the order was placed with (face pay), else "". */
        public String logId = "";
    }

    /** Bank cards the merchants bound, keyed as the app's CardOutBean.Item reads them (MerchantID is the merchant's ID). */
    public final List<Map<String, Object>> cards = new ArrayList<>();

    /** Orders, oldest first: each area (bills among them) reads them here. */
    public final List<Order> orders = new ArrayList<>();

    /** The order, or the purchase (below), of the number. */
    public Order findOrder(String orderNo) {
        List<Order> all = new ArrayList<>(orders);
        all.addAll(purchases);
        for (Order o : all) {
            if (o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** SMS codes sent and not used yet, by phone number: 1071 sends one, 1001 checks and uses it up. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The bank list (1006), keyed as the app's BankInfo.Bank. */
    public final List<Map<String, Object>> banks = new ArrayList<>();
    /** Bank branches (1044), keyed as the app's ZhOutBean.Item. */
    public final List<Map<String, Object>> branches = new ArrayList<>();
    /**
     * Channels that settle to a card of their own (1115, 1116, 1117): ID, MerchantNo, MerchantPassId
     * (the channel's ID in channels), State, BankName, BankCardNo, BankCode, BranchBankCode, PhoneNo.
     */
    public final List<Map<String, Object>> channelCards = new ArrayList<>();

    {
        String[][] b = {{"中国工商银行", "ICBC", "102", "102100099996"}, {"中国农业银行", "ABC", "103", "103100000026"},
                {"中国银行", "BOC", "104", "104100000004"}, {"中国建设银行", "CCB", "105", "105100000017"},
                {"交通银行", "BOCOM", "301", "301290000007"}, {"招商银行", "CMB", "308", "308584000013"}};
        for (int i = 0; i < b.length; i++) {
            banks.add(map("id", i + 1, "bankname", b[i][0], "shortName", b[i][1], "bankcode", b[i][2],
                    "bankcode2", "0" + b[i][2], "bankcode3", b[i][2], "bankcode4", b[i][3]));
        }
        String[][] z = {{"102100000030", "中国工商银行北京和平里支行", "102", "北京市", "北京市", "中国工商银行"},
                {"102100000048", "中国工商银行北京东四支行", "102", "北京市", "北京市", "中国工商银行"},
                {"105100000025", "中国建设银行北京安定门支行", "105", "北京市", "北京市", "中国建设银行"},
                {"102581000013", "中国工商银行广州天河支行", "102", "广东省", "广州市", "中国工商银行"},
                {"105581000021", "中国建设银行广州天河支行", "105", "广东省", "广州市", "中国建设银行"},
                {"308581000015", "招商银行广州天河支行", "308", "广东省", "广州市", "招商银行"}};
        for (int i = 0; i < z.length; i++) {
            branches.add(map("Id", String.valueOf(i + 1), "OPEN_STLNO", z[i][0], "BANK_NAME", z[i][1], "BANK_CODE", z[i][2],
                    "BANK_FLAG", "0", "PROV", z[i][3], "CITY", z[i][4], "BANK", z[i][5], "ZF_CODE", z[i][0]));
        }
        channelCards.add(map("ID", "1", "MerchantNo", "QM20240001", "MerchantPassId", "2", "State", "2",
                "BankName", "中国建设银行", "BankCardNo", "6217000010012345678", "BankCode", "105",
                "BranchBankCode", "105100000025", "PhoneNo", "13800000001"));
    }

    /** A map of the given name, value pairs, in order. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- membership (MembershipArea)

    /** A member level of an agent (1061); LevelType 1 is the free level, the others cost LevelStandard. */
    public static class Level {
        public int agentId;
        public int value;
        public String name;
        public int type;
        public int standard;
        public double rateZ0;
        public double rateK0;
        public double rateQ0;
    }

    /** Member levels, lowest first. */
    public final List<Level> levels = new ArrayList<>();

    /**
     * A merchant another merchant brought in: recommender brought it in directly, and the
     * recommender's own recommender counts it as indirect. checkState as LoginOutBean's (0 not
     * verified, 1 under review, 2 verified, 3 refused, 4 blacklisted, 5 card check failed).
     */
    public static class Member {
        public String merchantNo;
        public String recommender;
        public String name;
        public String phone;
        public String addTime;
        public int checkState;
        public int levelValue;
    }

    public final List<Member> members = new ArrayList<>();

    /** A customer of a merchant's smart manager (1103). */
    public static class Customer {
        public String merchantNo;
        public String name;
        public String phone;
        public String headImage;
        public String addTime;
    }

    public final List<Customer> customers = new ArrayList<>();

    /** Smart-manager offers of an agent (1106), keyed as ManagerOutBean reads them (LevelValue "1" opening, "2" agent). */
    public final List<Map<String, Object>> managerOffers = new ArrayList<>();

    /** A business-merchant application (1085); certified (1087) once it carries pictures. */
    public static class Application {
        public String merchantID;
        public String outMerchantNo;
        public String personMerNo;
        public String name;
        public String phone;
        public String password;
        public String address;
        public String manageName;
        public String idCardNo;
        public String reserveNumber;
        public String licenseNumber;
        public String cardNo;
        public String agentId;
        /** 0 submitted, 1 pictures sent (under review); the platform's review leaves 2 passed or 3 refused. */
        public int checkState;
        public List<String> images = new ArrayList<>();
    }

    public final List<Application> applications = new ArrayList<>();

    /** What merchants bought from the platform (PAY/Business: member levels, the smart manager, business merchants); not receipts, so kept apart from orders. */
    public final List<Order> purchases = new ArrayList<>();

    /** A profit entry credited to a merchant on a day (yyyy-MM-dd); 1039 sums today's. */
    public static class Profit {
        public String merchantNo;
        public String date;
        public double amount;
    }

    public final List<Profit> profits = new ArrayList<>();
    /** Check-ins (1129), as "merchantNo yyyy-MM-dd". */
    public final Set<String> signIns = new java.util.HashSet<>();
    /** Withdrawals of the merchants' profit balances (1038; WalletArea works them out). */
    public final List<WalletArea.Withdrawal> withdrawals = new ArrayList<>();
}
