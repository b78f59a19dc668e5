/*
 * Stands in for the app server's content TransTypes: the courses (1136 the free must-learn ones, 1135
 * all of them with isBuy for the merchant; they are goods of RoutingType 5000 among PointsArea's
 * goods, so PAY/Business sells them and a paid order marks them bought), the video tutorials (1059),
 * and the car listings and loan applications (1089 cars, 1090 apply, 1092 the merchant's
 * applications, 1009 with carApplication "1" a photo of an application, 1091 its photo set), and the
 * merchant's trading rates (1062: the agent's domestic pay channels).
 */
package com.midano.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.midano.backend.BackendServer.num;
import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

public class CoursesArea implements BackendServer.Area {

    /** Video tutorials, keyed as VideoTeachOutBean.Video reads them, with their Class. */
    public final List<Map<String, Object>> videos = new ArrayList<>();
    /** Cars for loan, keyed as HandCarInfoBean.InfoBean1.InfoBean2 reads them, with FactoryID. */
    public final List<Map<String, Object>> cars = new ArrayList<>();
    /** Car-loan applications, keyed as CarHnadRecordBean reads them, with MerchantNo and Photos. */
    public final List<Map<String, Object>> applications = new ArrayList<>();

    private final BackendServer server;
    private final PointsArea points;

    CoursesArea(BackendServer server, PointsArea points) {
        this.server = server;
        this.points = points;
        points.goods.add(course("501", "收款入门必学", "0", "三节课学会收款、提现与账单查询。"));
        points.goods.add(course("502", "信用卡提额精讲", "9.90", "用卡习惯与提额技巧，共三讲。"));
        videos.add(video(1, 1, "如何绑定结算卡", "绑定与更换结算卡的步骤", "files/video-1.mp4"));
        videos.add(video(2, 1, "手机POS刷卡收款", "蓝牙刷卡器连接与收款", "files/video-2.mp4"));
        cars.add(car(31, "1", "轩逸 2024款 1.6L", 99800, 19960, 2680, 36));
        cars.add(car(32, "1", "卡罗拉 2024款 1.2T", 115800, 23160, 3110, 36));
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1136":
                return courses(req, true);
            case "1135":
                return courses(req, false);
            case "1059":
                return videoList(req);
            case "1089":
                return carList(req);
            case "1090":
                return apply(req);
            case "1092":
                return applicationList(req);
            case "1009":
                // other photos (real name) belong to RealNameArea
                return "1".equals(str(req, "carApplication")) ? applicationPhoto(req) : null;
            case "1091":
                return applicationPhotos(req);
            case "1062":
                return rates(req);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- courses

    /** Courses of the routing type, one page: must-learn ones are the free ones. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> courses(JsonObject req, boolean mustLearn) {
        String merchantNo = str(req, "merchantNO");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> g : points.goods) {
            if (g.get("RoutingType").equals(str(req, "routingType")) && g.containsKey("Annex")
                    && (!mustLearn || isFree(g))) {
                Map<String, Object> c = new LinkedHashMap<>(g);
                c.put("isBuy", isFree(g) || bought(merchantNo, (String) g.get("ID")));
                List<Map<String, Object>> annex = new ArrayList<>();
                for (Map<String, Object> a : (List<Map<String, Object>>) g.get("Annex")) {
                    Map<String, Object> m = new LinkedHashMap<>(a);
                    m.put("FileUrl", server.baseUrl() + "/" + a.get("FileUrl"));
                    annex.add(m);
                }
                c.put("Annex", annex);
                found.add(c);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Goods", page(found, num(req, "pageIndex"), num(req, "pageSize")));
        d.put("PageCount", pageCount(found.size(), num(req, "pageSize")));
        return reply(1, "获取成功", d);
    }

    private static boolean isFree(Map<String, Object> g) {
        return Double.parseDouble((String) g.get("ProductMoney")) <= 0;
    }

    /** Whether the merchant has a paid PAY/Business order of the goods. */
    private boolean bought(String merchantNo, String goodsId) {
        for (Map<String, String> o : points.orders) {
            if (goodsId.equals(o.get("GoodsId")) && merchantNo.equals(o.get("RechargeMerNo"))
                    && !"待支付".equals(o.get("State"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- videos

    /** Videos of a class (0 all), newest first, one page. */
    private Map<String, Object> videoList(JsonObject req) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> v : videos) {
            if (num(req, "Class") == 0 || v.get("Class").equals(num(req, "Class"))) {
                Map<String, Object> m = new LinkedHashMap<>(v);
                m.put("VidelUrl", server.baseUrl() + "/" + v.get("VidelUrl"));
                found.add(0, m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", pageCount(found.size(), num(req, "PageSize")));
        d.put("Video", page(found, num(req, "pageIndex"), num(req, "PageSize")));
        return reply(1, "获取成功", d);
    }

    // ---------------------------------------------------------------- cars

    private Map<String, Object> carList(JsonObject req) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : cars) {
            if (str(req, "factoryID").equals(c.get("FactoryID"))) {
                found.add(c);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", pageCount(found.size(), num(req, "pageSize")));
        d.put("CarType_URL", page(found, num(req, "pageIndex"), num(req, "pageSize")));
        return reply(1, "获取成功", d);
    }

    /** A new application (ExecPro 0) or a change of one (ExecPro 1); Data is its id. */
    private Map<String, Object> apply(JsonObject req) {
        String merchantNo = str(req, "merchantNo");
        if (server.data().findByMerchantNo(merchantNo) == null) {
            return reply(0, "商户不存在", null);
        }
        Map<String, Object> carType = null;
        for (Map<String, Object> c : cars) {
            Map<?, ?> type = (Map<?, ?>) c.get("CarType");
            if (String.valueOf(type.get("ID")).equals(str(req, "carType"))) {
                carType = new LinkedHashMap<>();
                carType.put("TypeName", type.get("TypeName"));
                carType.put("Downpayment", String.valueOf(type.get("downpayment")));
            }
        }
        if (carType == null) {
            return reply(0, "车型不存在", null);
        }
        Map<String, Object> a;
        if (num(req, "ExecPro") == 1) {
            a = application(num(req, "carId"));
            if (a == null || !merchantNo.equals(a.get("MerchantNo"))) {
                return reply(0, "申请记录不存在", null);
            }
            a.put("CheckState", 0);
        } else {
            a = new LinkedHashMap<>();
            a.put("ID", applications.size() + 1);
            a.put("MerchantNo", merchantNo);
            a.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            a.put("CheckState", 0);
            a.put("IsPayDingJin", "0");
            a.put("Photos", new LinkedHashMap<String, String>());
            applications.add(a);
        }
        a.put("CarTypeID", str(req, "carType"));
        a.putAll(carType);
        a.put("Name", str(req, "name"));
        a.put("PhoneNumber", str(req, "phoneNumber"));
        a.put("IDCardNumber", str(req, "idCardNumber"));
        a.put("Address", str(req, "address"));
        return reply(1, "提交成功", String.valueOf(a.get("ID")));
    }

    /** The merchant's applications, newest first, narrowed by name and phone when given. */
    private Map<String, Object> applicationList(JsonObject req) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : applications) {
            if (a.get("MerchantNo").equals(str(req, "merchantNo"))
                    && (str(req, "name").isEmpty() || str(req, "name").equals(a.get("Name")))
                    && (str(req, "phoneNumber").isEmpty() || str(req, "phoneNumber").equals(a.get("PhoneNumber")))) {
                Map<String, Object> m = new LinkedHashMap<>(a);
                m.remove("Photos");
                found.add(0, m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("PageCount", pageCount(found.size(), num(req, "pageSize")));
        d.put("CarList", page(found, num(req, "pageIndex"), num(req, "pageSize")));
        return reply(1, "获取成功", d);
    }

    /** A photo of an application (the request's merchantNo field carries the application id). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> applicationPhoto(JsonObject req) {
        Map<String, Object> a = application(num(req, "merchantNo"));
        if (a == null) {
            return reply(0, "申请记录不存在", null);
        }
        if (str(req, "imageBuffer").isEmpty()) {
            return reply(0, "上传图片失败，请重新上传!", null);
        }
        String name = "car_" + a.get("ID") + "_" + str(req, "num") + ".jpg";
        server.data().files.put(name, java.util.Base64.getMimeDecoder().decode(str(req, "imageBuffer")));
        ((Map<String, String>) a.get("Photos")).put(str(req, "num"), name);
        return reply(1, "上传成功", name);
    }

    /** The five photos of an application: it goes to review (CheckState 1). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> applicationPhotos(JsonObject req) {
        Map<String, Object> a = application(num(req, "carApplicationRecordId"));
        if (a == null) {
            return reply(0, "申请记录不存在", null);
        }
        List<String> names = new ArrayList<>();
        for (JsonElement e : req.getAsJsonArray("imgs")) {
            names.add(e.getAsString());
        }
        if (names.size() != 5 || !((Map<String, String>) a.get("Photos")).values().containsAll(names)) {
            return reply(0, "请上传全部照片", null);
        }
        a.put("AnnexUrl", String.join(",", names));
        a.put("CheckState", 1);
        return reply(1, "提交成功", null);
    }

    private Map<String, Object> application(int id) {
        for (Map<String, Object> a : applications) {
            if (a.get("ID").equals(id)) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- rates

    /** The rate, fee, limits and hours of each domestic channel of the merchant's agent. */
    private Map<String, Object> rates(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : server.data().channels) {
            if (c.get("AgentID").equals(a.agentId) && Integer.valueOf(1).equals(c.get("IsShow"))
                    && Integer.valueOf(0).equals(c.get("IsAbroad"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Name", String.valueOf(c.get("Remark")).split("；")[0]);
                m.put("SingleMaxMoney", c.get("SingleMaxMoney"));
                m.put("SingleMinMoney", c.get("SingleMinMoney"));
                m.put("StartTime", c.get("StartTime"));
                m.put("EndTime", c.get("EndTime"));
                m.put("Rate", String.valueOf(c.get("RoutingCost")));
                m.put("Single", String.valueOf(c.get("SinglePayCost")));
                list.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("YKAgentPass", list);
        return reply(1, "获取成功", d);
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> page(List<T> list, int index, int size) {
        size = Math.max(1, size);
        index = Math.max(1, index);
        return new ArrayList<>(list.subList(Math.min(list.size(), (index - 1) * size), Math.min(list.size(), index * size)));
    }

    private static int pageCount(int count, int size) {
        return (count + Math.max(1, size) - 1) / Math.max(1, size);
    }

    private static Map<String, Object> course(String id, String name, String money, String remark) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("ID", id);
        g.put("RoutingType", "5000");
        g.put("Icon", "");
        g.put("ImageUrl", "");
        g.put("ProductName", name);
        g.put("ProductMoney", money);
        g.put("TransportMoeny", "0");
        g.put("Remark", remark);
        g.put("StudyCount", "0");
        List<Map<String, Object>> annex = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("Id", id + "0" + i);
            a.put("GoodsId", id);
            a.put("Title", "第" + i + "讲");
            a.put("Explain", name + " 第" + i + "讲");
            a.put("FileUrl", "files/course-" + id + "-" + i + ".mp3");
            a.put("IconUrl", "");
            a.put("BackUrl", "");
            a.put("AddTime", "2024-05-01 09:00:00");
            annex.add(a);
        }
        g.put("Annex", annex);
        return g;
    }

    private static Map<String, Object> video(int id, int cls, String title, String describe, String url) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("ID", id);
        v.put("Class", cls);
        v.put("Title", title);
        v.put("Describe", describe);
        v.put("VidelUrl", url);
        v.put("ImgUrl", "");
        v.put("AddTime", "2024-05-0" + id + " 10:00:00");
        return v;
    }

    private static Map<String, Object> car(int id, String factoryId, String name, double price, double firstPay,
                                           double monthPay, int periods) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("ID", id);
        type.put("CarManuFactoryID", Integer.parseInt(factoryId));
        type.put("TypeName", name);
        type.put("Price", price);
        type.put("FirstPay", firstPay);
        type.put("downpayment", 2000.0);
        type.put("MonthPay", monthPay);
        type.put("PeriodNumber", periods);
        type.put("Remark", "首付" + (int) firstPay + "元开回家");
        type.put("AddTime", "2024-05-01 09:00:00");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("FactoryID", factoryId);
        c.put("CarType", type);
        c.put("imagURL", new ArrayList<>());
        return c;
    }
}
