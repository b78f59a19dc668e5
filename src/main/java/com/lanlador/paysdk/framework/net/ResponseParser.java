/*
 * Turns raw server reply strings into result beans for the payment SDK's network layer. Each keyed
 * parser creates its bean, hands it to extractResponse to parse the root JSON and pick out the
 * <api>_response node, then branches on that node's success field (compared as a string in
 * parseCardIdentifyResult, replaced by result_code "00" in parsePosDeviceSet) and copies fields
 * with fastjson getters. The same bean carries any error. A missing node leaves ori_code "-1", and
 * an exception thrown while reading is caught and passed to markParseError, which overwrites only
 * success, ori_code and msg. Fields copied before the exception stay set, and parseBankCard is the
 * one parser that skips the node lookup.
 */
package com.lanlador.paysdk.framework.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlador.paysdk.framework.beans.Bank;
import com.lanlador.paysdk.framework.beans.BankCard;
import com.lanlador.paysdk.framework.beans.BillDetailInfo;
import com.lanlador.paysdk.framework.beans.BlanceResult;
import com.lanlador.paysdk.framework.beans.Branch;
import com.lanlador.paysdk.framework.beans.BranchsResult;
import com.lanlador.paysdk.framework.beans.CardIdentifyInfo;
import com.lanlador.paysdk.framework.beans.CardIdentifyResult;
import com.lanlador.paysdk.framework.beans.CardResult;
import com.lanlador.paysdk.framework.beans.City;
import com.lanlador.paysdk.framework.beans.Citys;
import com.lanlador.paysdk.framework.beans.DevSignDoubleKeyResult;
import com.lanlador.paysdk.framework.beans.DevSignResult;
import com.lanlador.paysdk.framework.beans.FeeInfo;
import com.lanlador.paysdk.framework.beans.FeeObject;
import com.lanlador.paysdk.framework.beans.FourGetCodeResult;
import com.lanlador.paysdk.framework.beans.FourPyCodeResult;
import com.lanlador.paysdk.framework.beans.FunctionBeans;
import com.lanlador.paysdk.framework.beans.FunctionContent;
import com.lanlador.paysdk.framework.beans.General;
import com.lanlador.paysdk.framework.beans.IdentifyCardResult;
import com.lanlador.paysdk.framework.beans.Industry;
import com.lanlador.paysdk.framework.beans.IndustrySet;
import com.lanlador.paysdk.framework.beans.MerchantCity;
import com.lanlador.paysdk.framework.beans.MerchantIndustry;
import com.lanlador.paysdk.framework.beans.MerchantIndustrySet;
import com.lanlador.paysdk.framework.beans.MerchantInfo;
import com.lanlador.paysdk.framework.beans.MerchantInfoSet;
import com.lanlador.paysdk.framework.beans.MerchantProvince;
import com.lanlador.paysdk.framework.beans.MerchantProvinceSet;
import com.lanlador.paysdk.framework.beans.OrderResult;
import com.lanlador.paysdk.framework.beans.PayOrderResult;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.PosDeviceSet;
import com.lanlador.paysdk.framework.beans.ServiceTime;
import com.lanlador.paysdk.framework.beans.TradeReason;
import com.lanlador.paysdk.framework.beans.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求响应解析工具类。
 * <p>
 * 大部分 {@code parseXxx} 方法接收两个入参：<br>
 * - {@code dataStr} 为服务端返回的原始字符串（可能为 null 或空串）；<br>
 * - {@code keyStr}  为当前请求对应的 API 名（"." 替换为 "_" 后拼接成 {@code <api>_response} 节点名）。
 * <p>
 * 解析统一遵循如下约定：<br>
 * 1) 通过 {@link #extractResponse(General, String, String)} 抽取出 {@code <api>_response} 子节点，<br>
 * 2) 抽取不到（原始串为空或缺少该节点）时 {@code ori_code = "-1"}，<br>
 * 3) 解析过程中出现异常时调用 {@link #markParseError(General)}，<br>
 * 4) 否则根据 {@code success}、{@code result_code}、{@code result_code_msg} 等字段逐个赋值。
 */
public class ResponseParser {

    /**
     * 从根响应 {@code dataStr} 中按 {@code <api>_response} 抽取出业务节点，
     * 抽取成功时同时把原始字符串挂到 {@code g.setJsonData}。
     * <p>
     * 原始串为空或缺少该节点时返回 null。
     */
    private static JSONObject extractResponse(General g, String dataStr, String keyStr) {
        // Null and "" both return here without touching g, so the calling parser's else branch
        // sets ori_code "-1" and jsonData stays unset.
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }
        // Text that is not a JSON object makes this call or the lookup below throw; nothing here
        // catches it, so the calling parser's catch block turns it into a parse error.
        JSONObject jsonObject = JSON.parseObject(dataStr);
        // The dot is escaped because replaceAll takes a regex, and an unescaped "." would replace
        // every character; keyStr "a.b.c" ends up as "a_b_c_response". A null keyStr throws here.
        keyStr = keyStr.replaceAll("\\.", "_");
        keyStr += "_response";
        if (jsonObject.containsKey(keyStr)) {
            // The raw text is stored on the bean only when the node exists, so a bean built from
            // an empty reply or from a reply for another API carries no jsonData.
            g.setJsonData(dataStr);
            return jsonObject.getJSONObject(keyStr);
        }
        return null;
    }

    /** 判断服务端 success 标志，供外部直接使用。 */
    public static boolean isSuccess(String dataStr, String keyStr) {
        // Derives the node name the same way as extractResponse but needs no bean and never
        // records jsonData; an empty or null string gives false at once.
        if (TextUtils.isEmpty(dataStr)) {
            return false;
        }
        // Unlike the parse methods, nothing here catches exceptions, so malformed JSON or a null
        // keyStr propagates to the caller instead of producing false.
        JSONObject jsonObject = JSON.parseObject(dataStr);
        keyStr = keyStr.replaceAll("\\.", "_");
        keyStr += "_response";
        if (jsonObject.containsKey(keyStr)) {
            JSONObject jO = jsonObject.getJSONObject(keyStr);
            // A node without a success key, or a reply that lacks this API's node, gives false
            // rather than an error.
            if (jO.containsKey("success")) {
                return jO.getBoolean("success");
            }
        }
        return false;
    }

    /**
     * 解析异常时，统一打上「网络数据解析错误」标志。
     * <p>
     * 约定：{@code ori_code = "-1"}，{@code msg = "网络数据解析错误"}，{@code success = false}。
     */
    public static void markParseError(General g) {
        // Null input returns without effect.
        if (g == null) {
            return;
        }
        // Only these three fields are overwritten. jsonData and any fields a parser copied before
        // the exception keep their values, so success or ori_code has to be checked before the
        // rest of the bean is trusted.
        g.setSuccess(false);
        // This is the same "-1" the parsers set for a missing node, so ori_code alone does not
        // separate the two cases. Only this path sets msg and sets success to false; the
        // missing-node path leaves both unassigned.
        g.setOri_code("-1");
        g.setMsg("网络数据解析错误");
    }

    /**
     * 解析通用响应（仅包含 success/result_code/result_code_msg）。
     * <p>
     * {@code success == true} 时 ori_code 填 {@code "0"}。
     */
    public static General parseGeneral(String dataStr, String keyStr) {
        // The bean is created before the try, so the normal branches and the catch block fill and
        // return the same instance. Every parser below follows this pattern.
        General g = new General();
        try {
            JSONObject jsonObject = extractResponse(g, dataStr, keyStr);
            if (jsonObject != null) {
                // getBoolean returns a Boolean that the if unboxes. A missing success key gives
                // null, the unboxing throws, and the catch turns the result into a parse error.
                // The same holds in every parser that tests success this way.
                if (jsonObject.getBoolean("success")) {
                    g.setSuccess(true);
                    // "0" is written locally, not copied, so any result_code in a successful reply
                    // is ignored.
                    g.setOri_code("0");
                } else {
                    g.setSuccess(false);
                    // On failure the server's result_code and result_code_msg are copied as given;
                    // getString returns null for either one if the node lacks it.
                    g.setOri_code(jsonObject.getString("result_code"));
                    g.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                // Reached for an empty reply or one without this API's node. success and msg are
                // not assigned here, unlike the parse-error path.
                g.setOri_code("-1");
            }
        } catch (Exception e) {
            // printStackTrace writes to standard error and nothing is rethrown, so a caller never
            // sees the exception and learns of it only through the returned bean.
            e.printStackTrace();
            markParseError(g);
        }
        return g;
    }

    /**
     * 解析用户信息返回，填充 {@link User} 字段。
     * <p>
     * 字段抽取自 {@code member} / {@code token} / {@code authenticate} /
     * {@code member_account_model} 子对象以及顶层的 {@code sign_agreement}。
     * {@code merchant_status} 缺失时 {@code merchantStatus} 默认 1。
     */
    public static User parseUser(String dataStr, String keyStr) {
        User user = new User();
        try {
            JSONObject jsonObject = extractResponse(user, dataStr, keyStr);
            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    // On this branch only ori_code "0" records success. setSuccess is never called
                    // in this method except through markParseError, so the failure branch does not
                    // set it false either.
                    user.setOri_code("0");

                    // Each member key is checked before it is read, so a partial member object
                    // fills only the fields it carries.
                    if (jsonObject.containsKey("member")) {
                        JSONObject memberObject = jsonObject.getJSONObject("member");
                        // member_id and phone are read with getLong. A value that cannot be
                        // converted to a number makes fastjson throw, and the whole reply becomes
                        // a parse error.
                        if (memberObject.containsKey("member_id"))
                            user.setMemberId(memberObject.getLong("member_id"));
                        if (memberObject.containsKey("phone"))
                            user.setPhone(memberObject.getLong("phone"));
                        if (memberObject.containsKey("peopleId"))
                            user.setUid(memberObject.getString("peopleId"));
                        if (memberObject.containsKey("sub_bank_code"))
                            user.setSub_bank_code(memberObject.getString("sub_bank_code"));
                        if (memberObject.containsKey("member_name"))
                            user.setName(memberObject.getString("member_name"));
                        // When merchant_status is present, authState must hold a numeric string:
                        // "2" gives 2, while null or text throws after the earlier member fields
                        // are already set. The reply is then marked as a parse error, and those
                        // fields stay on the bean.
                        if (memberObject.containsKey("merchant_status")) {
                            JSONObject merchantStatusObject = memberObject.getJSONObject("merchant_status");
                            user.setMerchant_status(Integer.parseInt(merchantStatusObject.getString("authState")));
                            user.setMerchant_name(merchantStatusObject.getString("corpName"));
                        } else {
                            user.setMerchant_status(1);
                            user.setMerchant_name(null);
                        }

                        // 返回的银行卡信息
                        BankCard card = new BankCard();
                        if (memberObject.containsKey("bank_name"))
                            card.setCardname(memberObject.getString("bank_name"));
                        if (memberObject.containsKey("card_holder"))
                            card.setCardholder(memberObject.getString("card_holder"));
                        if (memberObject.containsKey("card_no"))
                            card.setCardNumber(memberObject.getString("card_no"));
                        // A new BankCard is attached whenever member is present, so getCard() is
                        // non-null for such a reply even if bank_name, card_holder and card_no are
                        // all absent.
                        user.setCard(card);
                    }

                    if (jsonObject.containsKey("token")) {
                        // token 及其有效期（毫秒转为秒）
                        JSONObject memberTokenObject = jsonObject.getJSONObject("token");
                        if (memberTokenObject.containsKey("access_token"))
                            user.setToken(memberTokenObject.getString("access_token"));
                        // The division is on a long and truncates: 7200000 becomes 7200, and 1500
                        // becomes 1, so sub-second remainders are lost.
                        if (memberTokenObject.containsKey("expires_in"))
                            user.setExpires_in(memberTokenObject.getLong("expires_in") / 1000);
                    }

                    // status is read as a string and then parsed, so a JSON number 1 and a string
                    // "1" both give 1. A non-numeric status throws and marks the reply as a parse
                    // error.
                    if (jsonObject.containsKey("authenticate")) {
                        JSONObject authenticateObject = jsonObject.getJSONObject("authenticate");
                        if (authenticateObject.containsKey("status"))
                            user.setState(Integer.parseInt(authenticateObject.getString("status")));
                        if (authenticateObject.containsKey("head_image_url"))
                            user.setHeadUrl(authenticateObject.getString("head_image_url"));
                        // A missing memo is stored as the empty string. parseUserDetail instead
                        // leaves memo unset in the same case.
                        if (authenticateObject.containsKey("memo"))
                            user.setMemo(authenticateObject.getString("memo"));
                        else
                            user.setMemo("");
                        if (authenticateObject.containsKey("status_msg"))
                            user.setState_msg(authenticateObject.getString("status_msg"));
                    }
                    if (jsonObject.containsKey("member_account_model")) {
                        JSONObject memberAccountObject = jsonObject.getJSONObject("member_account_model");
                        // getJSONObject returns null when the value is JSON null, so this check
                        // guards the two reads below.
                        if (memberAccountObject != null) {
                            // Both commission amounts are stored as strings; no numeric conversion
                            // happens here.
                            if (memberAccountObject.containsKey("to_cash_mem_money"))
                                user.setToCashCommison(memberAccountObject.getString("to_cash_mem_money"));
                            if (memberAccountObject.containsKey("mem_money"))
                                user.setTotalCommison(memberAccountObject.getString("mem_money"));
                        }
                    }
                    // 协议签署标志存入 str3
                    if (jsonObject.containsKey("sign_agreement"))
                        user.setStr3(jsonObject.getString("sign_agreement"));
                } else {
                    // Failure copies result_code and result_code_msg. As on the success branch,
                    // success is left unassigned.
                    user.setOri_code(jsonObject.getString("result_code"));
                    user.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                user.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(user);
        }

        return user;
    }

    /**
     * 解析用户详情，与 {@code parseUser} 字段有重合，不包含 {@code token} 段。
     */
    public static User parseUserDetail(String dataStr, String keyStr) {
        User user = new User();
        try {
            JSONObject jsonObject = extractResponse(user, dataStr, keyStr);
            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    // As in parseUser, only ori_code marks success, and setSuccess is not called
                    // on either branch.
                    user.setOri_code("0");

                    if (jsonObject.containsKey("member")) {
                        JSONObject memberObject = jsonObject.getJSONObject("member");
                        // This reply uses different keys from parseUser: name instead of
                        // member_name and member_no instead of member_id. The token and
                        // member_account_model sections are not read.
                        if (memberObject.containsKey("name"))
                            user.setName(memberObject.getString("name"));
                        // getLongValue yields 0 for a null value, whereas parseUser's getLong
                        // yields null in the same case.
                        if (memberObject.containsKey("member_no"))
                            user.setMemberId(memberObject.getLongValue("member_no"));
                        if (memberObject.containsKey("peopleId"))
                            user.setUid(memberObject.getString("peopleId"));
                        // The email value is stored through setAddress.
                        if (memberObject.containsKey("email"))
                            user.setAddress(memberObject.getString("email"));
                        // authenticate is looked up on the top-level node, not inside member, yet
                        // it is read only when member is present. A reply with authenticate but no
                        // member leaves state, headUrl, memo and state_msg unset.
                        if (jsonObject.containsKey("authenticate")) {
                            JSONObject authenticateObject = jsonObject.getJSONObject("authenticate");
                            if (authenticateObject.containsKey("status"))
                                user.setState(Integer.parseInt(authenticateObject.getString("status")));
                            if (authenticateObject.containsKey("head_image_url"))
                                user.setHeadUrl(authenticateObject.getString("head_image_url"));
                            if (authenticateObject.containsKey("memo"))
                                user.setMemo(authenticateObject.getString("memo"));
                            if (authenticateObject.containsKey("status_msg"))
                                user.setState_msg(authenticateObject.getString("status_msg"));
                        }
                        // Same defaulting as parseUser: an absent merchant_status gives status 1
                        // and a null name, and a non-numeric authState throws and marks the reply
                        // as a parse error.
                        if (memberObject.containsKey("merchant_status")) {
                            JSONObject memberMerchantStatusObject = memberObject.getJSONObject("merchant_status");
                            user.setMerchant_status(Integer.parseInt(memberMerchantStatusObject.getString("authState")));
                            user.setMerchant_name(memberMerchantStatusObject.getString("corpName"));
                        } else {
                            user.setMerchant_status(1);
                            user.setMerchant_name(null);
                        }
                        if (memberObject.containsKey("sub_bank_code"))
                            user.setSub_bank_code(memberObject.getString("sub_bank_code"));

                        BankCard card = new BankCard();
                        if (memberObject.containsKey("bank_name"))
                            card.setCardname(memberObject.getString("bank_name"));
                        if (memberObject.containsKey("card_holder"))
                            card.setCardholder(memberObject.getString("card_holder"));
                        if (memberObject.containsKey("card_no"))
                            card.setCardNumber(memberObject.getString("card_no"));
                        user.setCard(card);
                        // amount and referer are read only by this detail parser and are kept as
                        // strings.
                        if (memberObject.containsKey("amount"))
                            user.setAmount(memberObject.getString("amount"));
                        if (memberObject.containsKey("referer"))
                            user.setReferer(memberObject.getString("referer"));
                    }
                } else {
                    user.setOri_code(jsonObject.getString("result_code"));
                    user.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                user.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(user);
        }

        return user;
    }

    /** 解析 POS 机器信息（仅取 {@code terminal.term_id} / {@code term_mac}）。 */
    public static PosDevice parsePosDevice(String dataStr, String keyStr) {
        PosDevice posDevice = new PosDevice();
        try {
            JSONObject jsonObject = extractResponse(posDevice, dataStr, keyStr);
            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    // success is never assigned in this method, so only ori_code records the
                    // outcome.
                    posDevice.setOri_code("0");

                    // terminal is required. If it is missing, getJSONObject returns null, the next
                    // call throws, and the catch marks a parse error.
                    JSONObject terminalObject = jsonObject.getJSONObject("terminal");
                    posDevice.setTermId(terminalObject.getString("term_id"));
                    posDevice.setTermMac(terminalObject.getString("term_mac"));
                } else {
                    posDevice.setOri_code(jsonObject.getString("result_code"));
                    posDevice.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                posDevice.setOri_code("-1");
            }

        } catch (Exception e) {
            e.printStackTrace();
            markParseError(posDevice);
        }

        return posDevice;
    }

    /** 解析手续费查询接口，字段与服务端响应顶层一一对应。 */
    public static FeeObject parseFeeObject(String dataStr, String keyStr) {
        FeeObject feeObject = new FeeObject();
        try {
            JSONObject jsonObject = extractResponse(feeObject, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    // The success branch sets success but never ori_code, so ori_code is left
                    // unassigned on a successful reply.
                    feeObject.setSuccess(true);

                    if (jsonObject.containsKey("biz_code"))
                        feeObject.setBiz_code(jsonObject.getString("biz_code"));
                    if (jsonObject.containsKey("fee"))
                        feeObject.setFee(jsonObject.getString("fee"));
                    if (jsonObject.containsKey("is_activity"))
                        feeObject.setIs_activity(jsonObject.getString("is_activity"));
                    if (jsonObject.containsKey("is_level"))
                        feeObject.setIs_level(jsonObject.getString("is_level"));
                    if (jsonObject.containsKey("less_fee"))
                        feeObject.setLess_fee(jsonObject.getString("less_fee"));

                    // These values are read with getString, so a number comes back as its text and
                    // a nested object as its JSON text.
                    if (jsonObject.containsKey("member"))
                        feeObject.setMember(jsonObject.getString("member"));
                    if (jsonObject.containsKey("term_id"))
                        feeObject.setTerm_id(jsonObject.getString("term_id"));
                    if (jsonObject.containsKey("trade_amt"))
                        feeObject.setTrade_amt(jsonObject.getString("trade_amt"));
                } else {
                    feeObject.setSuccess(false);

                    // The code and message are copied only when present, so a failure reply
                    // without them sets nothing but success false.
                    if (jsonObject.containsKey("result_code"))
                        feeObject.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        feeObject.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                feeObject.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(feeObject);
        }

        return feeObject;
    }

    /** 解析功能开关查询结果，返回一个「{@code biz_code -> FunctionBeans}」映射表。 */
    public static FunctionContent parseFunctionContent(String dataStr, String keyStr) {
        FunctionContent functionContent = new FunctionContent();
        try {
            JSONObject jsonObject = extractResponse(functionContent, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    functionContent.setSuccess(true);
                    functionContent.setOri_code("0");

                    if (jsonObject.containsKey("list")) {
                        // Only a JSONArray value builds the map. A list of any other type leaves
                        // functionBeans unset and still reports success with ori_code "0".
                        Object listObject = jsonObject.get("list");
                        if (listObject instanceof JSONArray) {
                            Map<String, FunctionBeans> map = new HashMap<String, FunctionBeans>();
                            // The array is fetched again by key; it is the same value checked by
                            // the instanceof test above.
                            JSONArray array = jsonObject.getJSONArray("list");
                            for (int i = 0; i < array.size(); i++) {
                                FunctionBeans functionBeans = new FunctionBeans();
                                JSONObject object = array.getJSONObject(i);
                                functionBeans.setBiz_code(object.getString("biz_code"));
                                functionBeans.setBiz_name(object.getString("biz_name"));
                                functionBeans.setStatus(object.getString("status"));

                                // Entries are keyed by biz_code in a HashMap. Two items with
                                // biz_code "X" leave only the second, and an item without biz_code
                                // is stored under the null key.
                                map.put(functionBeans.getBiz_code(), functionBeans);
                            }

                            functionContent.setFunctionBeans(map);
                        }
                    }
                } else {
                    functionContent.setSuccess(false);
                    functionContent.setOri_code(jsonObject.getString("result_code"));
                    functionContent.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                functionContent.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(functionContent);
        }

        return functionContent;
    }

    /**
     * 解析订单结果。
     * <p>
     * 兼容 {@code tradeNo} 与 {@code trade_no} 两种 key，两者都存在时以 {@code trade_no} 为准。
     * {@code result_code} 的值不解析：存在该字段时，成功填 {@code "0"}，失败填 {@code "-2"}。
     */
    public static OrderResult parseOrderResult(String dataStr, String keyStr) {
        OrderResult orderResult = new OrderResult();
        try {
            JSONObject jsonObject = extractResponse(orderResult, dataStr, keyStr);
            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    orderResult.setSuccess(true);
                    if (jsonObject.containsKey("tradeNo"))
                        orderResult.setTrade_no(jsonObject.getString("tradeNo"));
                    if (jsonObject.containsKey("trade_no"))
                        orderResult.setTrade_no(jsonObject.getString("trade_no"));
                    // Without a result_code key, ori_code is not assigned on either branch, so
                    // only success tells the outcomes apart.
                    if (jsonObject.containsKey("result_code"))
                        orderResult.setOri_code("0");
                    if (jsonObject.containsKey("result_code_msg"))
                        orderResult.setMsg(jsonObject.getString("result_code_msg"));
                } else {
                    orderResult.setSuccess(false);
                    if (jsonObject.containsKey("result_code"))
                        orderResult.setOri_code("-2");
                    if (jsonObject.containsKey("result_code_msg"))
                        orderResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                orderResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(orderResult);
        }

        return orderResult;
    }

    /** 解析「设备签到」返回，取出 {@code workkey} 作为 TPK。 */
    public static DevSignResult parseDevSignResult(String dataStr, String keyStr) {
        DevSignResult devResult = new DevSignResult();
        try {
            JSONObject jsonObject = extractResponse(devResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    devResult.setSuccess(true);

                    // The workkey value is stored through setTpk exactly as received; no decoding
                    // or checking happens here.
                    if (jsonObject.containsKey("workkey"))
                        devResult.setTpk(jsonObject.getString("workkey"));
                } else {
                    // A failed reply sets only success false; ori_code and msg are not copied from
                    // the node.
                    devResult.setSuccess(false);
                }
            } else {
                devResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(devResult);
        }

        return devResult;
    }

    /**
     * 解析双密钥签到结果（{@code workkey + pin_key} 模式）。
     */
    public static DevSignDoubleKeyResult parseDevSignDoubleKeyResult(String dataStr, String keyStr) {
        DevSignDoubleKeyResult devResult = new DevSignDoubleKeyResult();
        try {
            JSONObject jsonObject = extractResponse(devResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    devResult.setSuccess(true);

                    // workkey fills the track key and pin_key fills the pin key. Either one may
                    // stay unset while success is still true if its key is missing.
                    if (jsonObject.containsKey("workkey"))
                        devResult.setTrackkey(jsonObject.getString("workkey"));
                    if (jsonObject.containsKey("pin_key"))
                        devResult.setPinkey(jsonObject.getString("pin_key"));
                } else {
                    // As in parseDevSignResult, failure copies no code or message.
                    devResult.setSuccess(false);
                }
            } else {
                devResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(devResult);
        }

        return devResult;
    }

    /**
     * 解析双密钥签到结果（{@code tak_key + pin_key} 模式）。
     * 与 {@link #parseDevSignDoubleKeyResult(String, String)} 区别：服务端字段名是 {@code tak_key}。
     */
    public static DevSignDoubleKeyResult parseDevSignDoubleKeyResultTak(String dataStr, String keyStr) {
        DevSignDoubleKeyResult devResult = new DevSignDoubleKeyResult();
        try {
            JSONObject jsonObject = extractResponse(devResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    devResult.setSuccess(true);

                    // Apart from this key, the method matches parseDevSignDoubleKeyResult. A reply
                    // that carries workkey instead of tak_key leaves the track key unset.
                    if (jsonObject.containsKey("tak_key"))
                        devResult.setTrackkey(jsonObject.getString("tak_key"));
                    if (jsonObject.containsKey("pin_key"))
                        devResult.setPinkey(jsonObject.getString("pin_key"));
                } else {
                    devResult.setSuccess(false);
                }
            } else {
                devResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(devResult);
        }

        return devResult;
    }

    /**
     * 解析直接以卡号字符串返回的结果（不在 {@code _response} 节点中）。
     * <p>
     * 原串非空时标记 success，并把去除首尾空白后的原串设为卡号。
     */
    public static BankCard parseBankCard(String dataStr) {
        BankCard bankCard = new BankCard();
        try {
            // jsonData is set before the emptiness test, so a null or blank input is still
            // recorded as received.
            bankCard.setJsonData(dataStr);
            // A whitespace-only string counts as empty and leaves success unassigned, while "  123
            // " gives the card number "123".
            if (dataStr != null && dataStr.trim().length() > 0) {
                bankCard.setSuccess(true);
                bankCard.setCardNumber(dataStr.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(bankCard);
        }

        return bankCard;
    }

    /** 解析余额查询，{@code balance.amount} 用 Float、{@code balance.cent} 用 int。 */
    public static BlanceResult parseBalanceResult(String dataStr, String keyStr) {
        BlanceResult blanceResult = new BlanceResult();
        try {
            JSONObject jsonObject = extractResponse(blanceResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    blanceResult.setSuccess(true);
                    // balance is required. If it is missing, the next line throws and the reply
                    // becomes a parse error.
                    JSONObject balanceObject = jsonObject.getJSONObject("balance");
                    // amount goes through Float.valueOf, so "12.50" becomes 12.5f. A null amount
                    // throws NullPointerException and a non-numeric one NumberFormatException; the
                    // catch below handles both.
                    blanceResult.setAmount(Float.valueOf(balanceObject.getString("amount")));
                    // cent is parsed as an int: "1250" gives 1250, while "12.5" or a missing value
                    // throws NumberFormatException.
                    blanceResult.setCent(Integer.parseInt(balanceObject.getString("cent")));
                } else {
                    blanceResult.setSuccess(false);
                    blanceResult.setOri_code(jsonObject.getString("result_code"));
                    blanceResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                blanceResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(blanceResult);
        }

        return blanceResult;
    }

    /**
     * 解析银行卡认证回执，多了顶层 {@code sgsiCode/status/memo/verifyType/certNo/holderName} 字段。
     * <p>
     * {@code success} 按字符串 {@code "true"} 比较；成功与失败时 ori_code 均填 {@code "0"}。
     */
    public static CardIdentifyResult parseCardIdentifyResult(String dataStr, String keyStr) {
        CardIdentifyResult cardIdentifyResult = new CardIdentifyResult();
        try {
            JSONObject jsonObject = extractResponse(cardIdentifyResult, dataStr, keyStr);
            if (jsonObject != null) {
                // success is compared as a string, so JSON true and "true" both pass. A missing
                // success key makes getString return null, and the equals call then throws into
                // the catch.
                if (jsonObject.getString("success").equals("true")) {
                    cardIdentifyResult.setSuccess(true);
                    cardIdentifyResult.setBankCardNum(jsonObject.getString("bankCard"));
                    cardIdentifyResult.setOri_code("0");
                    // The success message is read from resultCode_msg, while the failure branch
                    // reads result_code_msg.
                    cardIdentifyResult.setMsg(jsonObject.getString("resultCode_msg"));
                    // sgsiCode and verifyType are read without a containsKey check, and getInteger
                    // returns null for a missing key. status, memo, certNo and holderName are read
                    // only if present.
                    cardIdentifyResult.setSgsiCode(jsonObject.getInteger("sgsiCode"));

                    if (jsonObject.containsKey("status"))
                        cardIdentifyResult.setStatus(jsonObject.getInteger("status"));
                    if (jsonObject.containsKey("memo"))
                        cardIdentifyResult.setMemo(jsonObject.getString("memo"));
                    cardIdentifyResult.setVerifyType(jsonObject.getInteger("verifyType"));
                    if (jsonObject.containsKey("certNo"))
                        cardIdentifyResult.setCertNo(jsonObject.getString("certNo"));
                    if (jsonObject.containsKey("holderName"))
                        cardIdentifyResult.setHolderName(jsonObject.getString("holderName"));
                } else {
                    cardIdentifyResult.setSuccess(false);
                    // Both branches write "0", so only success separates the two outcomes.
                    cardIdentifyResult.setOri_code("0");
                    cardIdentifyResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                cardIdentifyResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(cardIdentifyResult);
        }

        return cardIdentifyResult;
    }

    /**
     * 解析四要素验证码相关结果。
     * <p>ori_code 取服务端 {@code result_code}，并带回 {@code re_v_count}。
     */
    public static FourPyCodeResult parseFourPyCodeResult(String dataStr, String keyStr) {
        FourPyCodeResult fourPyCodeResult = new FourPyCodeResult();
        try {
            JSONObject jsonObject = extractResponse(fourPyCodeResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    // Both branches copy the same three fields and differ only in the success
                    // flag. ori_code is the server's result_code either way, and getInteger gives
                    // null for a null re_v_count.
                    fourPyCodeResult.setSuccess(true);
                    fourPyCodeResult.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        fourPyCodeResult.setMsg(jsonObject.getString("result_code_msg"));
                    if (jsonObject.containsKey("re_v_count"))
                        fourPyCodeResult.setRe_v_count(jsonObject.getInteger("re_v_count"));
                } else {
                    fourPyCodeResult.setSuccess(false);
                    fourPyCodeResult.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        fourPyCodeResult.setMsg(jsonObject.getString("result_code_msg"));
                    if (jsonObject.containsKey("re_v_count"))
                        fourPyCodeResult.setRe_v_count(jsonObject.getInteger("re_v_count"));
                }
            } else {
                fourPyCodeResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(fourPyCodeResult);
        }

        return fourPyCodeResult;
    }

    /** 解析四要素获取验证码回执。成功填 ori_code "0"，失败填 "-2"。 */
    public static FourGetCodeResult parseFourGetCodeResult(String dataStr, String keyStr) {
        FourGetCodeResult fourGetCodeResult = new FourGetCodeResult();
        try {
            JSONObject jsonObject = extractResponse(fourGetCodeResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    fourGetCodeResult.setSuccess(true);
                    fourGetCodeResult.setOri_code("0");
                } else {
                    fourGetCodeResult.setSuccess(false);
                    // "-2" is fixed locally and differs from the "-1" used for a missing node or a
                    // parse error, so a refused request can be told apart from both. The server's
                    // own result_code is not copied.
                    fourGetCodeResult.setOri_code("-2");
                    fourGetCodeResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                fourGetCodeResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(fourGetCodeResult);
        }

        return fourGetCodeResult;
    }

    /**
     * 解析会员银行卡列表。
     * <p>
     * {@code member_bank_card_model_list} 既可能是 JSONArray 也可能是单个 JSONObject，
     * 下面用 instanceof 分支分别处理。
     */
    public static IdentifyCardResult parseIdentifyCardResult(String dataStr, String keyStr) {
        IdentifyCardResult identifyCardResult = new IdentifyCardResult();
        try {
            JSONObject jsonObject = extractResponse(identifyCardResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    identifyCardResult.setSuccess(true);
                    identifyCardResult.setOri_code("0");
                    if (jsonObject.containsKey("member_bank_card_model_list")) {
                        // The raw value is dispatched by type, so both shapes end as a List. A
                        // value of any other type, such as a string, leaves cardInfoList unset.
                        Object object = jsonObject.get("member_bank_card_model_list");
                        if (object instanceof JSONArray) {
                            JSONArray array = (JSONArray) object;
                            List<CardIdentifyInfo> cardInfoList = new ArrayList<CardIdentifyInfo>();
                            for (int i = 0; i < array.size(); i++) {
                                CardIdentifyInfo infoBean = new CardIdentifyInfo();
                                // Each element is cast to JSONObject. A non-object element throws
                                // ClassCastException, and the whole reply becomes a parse error.
                                JSONObject itemObj = (JSONObject) array.get(i);
                                // The unguarded fields become null when their keys are missing, so
                                // an item that carries only status still adds an entry.
                                infoBean.setBank_url(itemObj.getString("bank_logo_u_r_l"));
                                infoBean.setBankCode(itemObj.getString("bank_code"));
                                infoBean.setBankName(itemObj.getString("bank_name"));
                                infoBean.setCardType(itemObj.getString("card_type"));
                                if (itemObj.containsKey("memo"))
                                    infoBean.setMemo(itemObj.getString("memo"));
                                infoBean.setStatus(itemObj.getString("status"));
                                cardInfoList.add(infoBean);
                            }
                            // An empty array still sets an empty, non-null list.
                            identifyCardResult.setCardInfoList(cardInfoList);
                        }
                        // JSONArray and JSONObject are separate types, so at most one of the two
                        // branches runs and at most one list is set.
                        if (object instanceof JSONObject) {
                            JSONObject singleObj = (JSONObject) object;
                            // 单个对象也包装成 list 输出
                            List<CardIdentifyInfo> cardInfoList = new ArrayList<CardIdentifyInfo>();
                            CardIdentifyInfo infoBean = new CardIdentifyInfo();
                            infoBean.setBank_url(singleObj.getString("bank_logo_u_r_l"));
                            infoBean.setBankCode(singleObj.getString("bank_code"));
                            infoBean.setBankName(singleObj.getString("bank_name"));
                            infoBean.setCardType(singleObj.getString("card_type"));
                            if (singleObj.containsKey("memo"))
                                infoBean.setMemo(singleObj.getString("memo"));
                            infoBean.setStatus(singleObj.getString("status"));
                            cardInfoList.add(infoBean);
                            identifyCardResult.setCardInfoList(cardInfoList);
                        }
                    }
                } else {
                    // Failure sets success and msg but not ori_code.
                    identifyCardResult.setSuccess(false);
                    if (jsonObject.containsKey("result_code_msg"))
                        identifyCardResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                identifyCardResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(identifyCardResult);
        }

        return identifyCardResult;
    }

    /** 解析交易时段校验接口，4 个字段对应服务端开始/结束的小时与分钟。 */
    public static ServiceTime parseServiceTime(String dataStr, String keyStr) {
        ServiceTime serviceTime = new ServiceTime();
        try {
            JSONObject jsonObject = extractResponse(serviceTime, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    serviceTime.setSuccess(true);
                    // timeObject stays null when trade_time_verify is absent. The containsKey call
                    // below then throws, and markParseError resets the already-set success to
                    // false.
                    JSONObject timeObject = null;
                    if (jsonObject.containsKey("trade_time_verify")) {
                        timeObject = jsonObject.getJSONObject("trade_time_verify");
                    }

                    // All four values are kept as strings, so "09" stays "09"; no numeric check or
                    // comparison happens here.
                    if (timeObject.containsKey("start_hour"))
                        serviceTime.setStartHour(timeObject.getString("start_hour"));
                    if (timeObject.containsKey("start_min"))
                        serviceTime.setStartMin(timeObject.getString("start_min"));
                    if (timeObject.containsKey("end_hour"))
                        serviceTime.setEndHour(timeObject.getString("end_hour"));
                    if (timeObject.containsKey("end_min"))
                        serviceTime.setEndMin(timeObject.getString("end_min"));
                } else {
                    // Failure copies only msg; ori_code is not assigned.
                    serviceTime.setSuccess(false);

                    if (jsonObject.containsKey("result_code_msg"))
                        serviceTime.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                serviceTime.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(serviceTime);
        }

        return serviceTime;
    }

    /** 解析交易原因列表（id/name/parent_id）。 */
    public static TradeReason parseTradeReason(String dataStr, String keyStr) {
        TradeReason tradeReason = new TradeReason();
        try {
            JSONObject jsonObject = extractResponse(tradeReason, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    tradeReason.setSuccess(true);
                    tradeReason.setOri_code("0");

                    if (jsonObject.containsKey("list")) {
                        // list is cast straight to JSONArray. A non-array value throws
                        // ClassCastException, and a null value passes the cast but fails at
                        // size(); either way the reply becomes a parse error.
                        JSONArray array = (JSONArray) jsonObject.get("list");
                        ArrayList<TradeReason.ReasonDetail> reasonList = new ArrayList<TradeReason.ReasonDetail>();
                        for (int i = 0; i < array.size(); i++) {
                            TradeReason.ReasonDetail reason = new TradeReason.ReasonDetail();
                            JSONObject object = array.getJSONObject(i);
                            if (object.containsKey("id"))
                                reason.setId(object.getString("id"));
                            if (object.containsKey("name"))
                                reason.setName(object.getString("name"));
                            if (object.containsKey("parent_id"))
                                reason.setParent_id(object.getString("parent_id"));

                            // Items keep server order and are added even when id, name and
                            // parent_id are all absent.
                            reasonList.add(reason);
                        }
                        tradeReason.setList(reasonList);
                    }
                } else {
                    // Failure sets only success; neither result_code nor its message is copied.
                    tradeReason.setSuccess(false);
                }
            } else {
                tradeReason.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(tradeReason);
        }

        return tradeReason;
    }

    /** 解析只回 {@code result_code}+msg 的支付订单请求。 */
    public static General parsePayOrderResult(String dataStr, String keyStr) {
        // The declared return type is General, so a caller needs a cast to reach members that only
        // PayOrderResult has.
        PayOrderResult payOrderResult = new PayOrderResult();
        try {
            JSONObject jsonObject = extractResponse(payOrderResult, dataStr, keyStr);
            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    payOrderResult.setSuccess(true);
                    // On success ori_code is the server's result_code rather than a fixed "0".
                    // result_code_msg is copied only if present here, while the failure branch
                    // copies it unconditionally.
                    payOrderResult.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg")) {
                        payOrderResult.setMsg(jsonObject.getString("result_code_msg"));
                    }
                } else {
                    payOrderResult.setSuccess(false);
                    payOrderResult.setOri_code(jsonObject.getString("result_code"));
                    payOrderResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                payOrderResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(payOrderResult);
        }

        return payOrderResult;
    }

    /** 解析账单详情接口，取 {@code sign_img_info_model} 一段的字段。 */
    public static BillDetailInfo parseBillDetailInfo(String dataStr, String keyStr) {
        BillDetailInfo billDetailInfo = new BillDetailInfo();
        try {
            JSONObject jsonObject = extractResponse(billDetailInfo, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    if (jsonObject.containsKey("sign_img_info_model")) {
                        // Only an object value is read. Any other shape, or a missing key, still
                        // ends in success with every bill field unset.
                        Object object = jsonObject.get("sign_img_info_model");
                        if (object instanceof JSONObject) {
                            // The value is fetched again by key after the instanceof test; it is
                            // the same object.
                            JSONObject obj = jsonObject.getJSONObject("sign_img_info_model");
                            if (obj.containsKey("accptr_id"))
                                billDetailInfo.setAccptr_id(obj.getString("accptr_id"));
                            if (obj.containsKey("accptr_name"))
                                billDetailInfo.setAccptr_name(obj.getString("accptr_name"));
                            if (obj.containsKey("acquirer"))
                                billDetailInfo.setAcquirer(obj.getString("acquirer"));
                            if (obj.containsKey("authorization_code"))
                                billDetailInfo.setAuthorization_code(obj.getString("authorization_code"));

                            if (obj.containsKey("bank_name"))
                                billDetailInfo.setBank_name(obj.getString("bank_name"));
                            if (obj.containsKey("batch_no"))
                                billDetailInfo.setBatch_no(obj.getString("batch_no"));
                            if (obj.containsKey("operating_code"))
                                billDetailInfo.setOperating_code(obj.getString("operating_code"));
                            if (obj.containsKey("reaturn_code"))
                                billDetailInfo.setReaturn_code(obj.getString("reaturn_code"));
                            if (obj.containsKey("termnl_id"))
                                billDetailInfo.setTermnl_id(obj.getString("termnl_id"));
                            if (obj.containsKey("trade_sn"))
                                billDetailInfo.setTrade_sn(obj.getString("trade_sn"));
                        }
                    }

                    // These are written only after all field copies finish, so an exception during
                    // copying never leaves success true.
                    billDetailInfo.setSuccess(true);
                    billDetailInfo.setOri_code("0");
                } else {
                    billDetailInfo.setSuccess(false);
                    billDetailInfo.setOri_code(jsonObject.getString("result_code"));
                    billDetailInfo.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                billDetailInfo.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(billDetailInfo);
        }

        return billDetailInfo;
    }

    /**
     * 解析带内嵌结果码的返回，成功时把 {@code result.code/desc} 提升到顶层 {@code ori_code/msg}。
     */
    public static General parseResultGeneral(String dataStr, String keyStr) {
        General general = new General();
        try {
            JSONObject jsonObject = extractResponse(general, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    general.setSuccess(true);

                    // result is required on success, and a missing result makes the next call
                    // throw into the catch. If result has no code, ori_code stays unassigned even
                    // though success is true.
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    if (resultObject.containsKey("code"))
                        general.setOri_code(resultObject.getString("code"));
                    if (resultObject.containsKey("desc"))
                        general.setMsg(resultObject.getString("desc"));

                } else {
                    general.setSuccess(false);

                    // The failure branch uses the top-level result_code fields instead of the
                    // nested result, and copies each only if present.
                    if (jsonObject.containsKey("result_code"))
                        general.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        general.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                general.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(general);
        }

        return general;
    }

    /** 解析银行信息（取 {@code info} 段），成功时 ori_code 填 {@code "0"}。 */
    public static Bank parseBank(String dataStr, String keyStr) {
        Bank bank = new Bank();
        try {
            JSONObject jsonObject = extractResponse(bank, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    // info is required; if it is missing, the next line throws and marks a parse
                    // error.
                    JSONObject infoObject = jsonObject.getJSONObject("info");
                    // Integer.valueOf drops leading zeros, so "0102" becomes 102. A missing or
                    // non-numeric bank_code throws NumberFormatException, and the reply becomes a
                    // parse error.
                    bank.setBankCode(Integer.valueOf(infoObject.getString("bank_code")));
                    // The bank name is read from bank_type_name, not bank_name.
                    bank.setBankName(infoObject.getString("bank_type_name"));
                    bank.setBankLogoUrl(infoObject.getString("bank_logo_url"));
                    bank.setCardType(infoObject.getString("card_type"));

                    // As in parseBillDetailInfo, success is set only after every field has been
                    // copied.
                    bank.setSuccess(true);
                    bank.setOri_code("0");
                } else {
                    bank.setSuccess(false);
                    bank.setOri_code(jsonObject.getString("result_code"));
                    bank.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                bank.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(bank);
        }

        return bank;
    }

    /** 解析卡片操作回执：success + result_code。 */
    public static CardResult parseCardResult(String dataStr, String keyStr) {
        CardResult cardResult = new CardResult();
        try {
            JSONObject jsonObject = extractResponse(cardResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    cardResult.setSuccess(true);
                    // Both branches take ori_code from the server's result_code, so only success
                    // records the outcome locally. msg is copied only on failure.
                    cardResult.setOri_code(jsonObject.getString("result_code"));
                } else {
                    cardResult.setSuccess(false);
                    cardResult.setOri_code(jsonObject.getString("result_code"));
                    cardResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                cardResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(cardResult);
        }

        return cardResult;
    }

    /** 解析支行列表（分页）。 */
    public static BranchsResult parseBranchsResult(String dataStr, String keyStr) {
        BranchsResult branchsResult = new BranchsResult();
        try {
            JSONObject jsonObject = extractResponse(branchsResult, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    branchsResult.setSuccess(true);
                    if (jsonObject.containsKey("paginator")) {
                        JSONObject paginatorObject = jsonObject.getJSONObject("paginator");
                        // getInteger yields null for a missing value, unlike getIntValue in
                        // parseMerchantInfoSet, which yields 0.
                        branchsResult.setItems(paginatorObject.getInteger("items"));
                        branchsResult.setPage_size(paginatorObject.getInteger("page_size"));
                        branchsResult.setPage(paginatorObject.getInteger("page"));
                    }

                    if (jsonObject.containsKey("branchs")) {
                        JSONArray branchsArray = jsonObject.getJSONArray("branchs");
                        ArrayList<Branch> branchsList = new ArrayList<Branch>();
                        // Each field re-fetches element i from the array, and every call returns
                        // the same object. Absent keys leave the matching Branch field unset.
                        for (int i = 0; i < branchsArray.size(); i++) {
                            Branch branches = new Branch();

                            if (branchsArray.getJSONObject(i).containsKey("address"))
                                branches.setAddress(branchsArray.getJSONObject(i).getString("address"));
                            if (branchsArray.getJSONObject(i).containsKey("code"))
                                branches.setBranchCode(branchsArray.getJSONObject(i).getString("code"));
                            if (branchsArray.getJSONObject(i).containsKey("name"))
                                branches.setBranchName(branchsArray.getJSONObject(i).getString("name"));
                            if (branchsArray.getJSONObject(i).containsKey("tel"))
                                branches.setTel(branchsArray.getJSONObject(i).getString("tel"));

                            branchsList.add(branches);
                        }
                        branchsResult.setBranchs(branchsList);
                    }
                } else {
                    // Failure sets ori_code and msg but does not assign success.
                    branchsResult.setOri_code(jsonObject.getString("result_code"));
                    branchsResult.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                branchsResult.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(branchsResult);
        }

        return branchsResult;
    }

    /** 解析城市列表。 */
    public static Citys parseCitys(String dataStr, String keyStr) {
        Citys citys = new Citys();
        try {
            JSONObject jsonObject = extractResponse(citys, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    citys.setSuccess(true);

                    // The empty list is attached before the citys key is checked, so a successful
                    // reply always has a non-null list, empty when citys is absent or empty.
                    ArrayList<City> cityList = new ArrayList<City>();
                    citys.setCitys(cityList);

                    if (jsonObject.containsKey("citys")) {
                        JSONArray array = jsonObject.getJSONArray("citys");
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            City city = new City();
                            // city_code and city_name are read without checks, and getString gives
                            // null for a missing key.
                            city.setCityCode(object.getString("city_code"));
                            city.setCityName(object.getString("city_name"));

                            cityList.add(city);
                        }
                    }
                } else {
                    citys.setOri_code(jsonObject.getString("result_code"));
                    citys.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                citys.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(citys);
        }

        return citys;
    }

    /** 解析行业类别列表（{@code business_model_list}）。 */
    public static IndustrySet parseIndustrySet(String dataStr, String keyStr) {
        IndustrySet industrySet = new IndustrySet();
        try {
            JSONObject jsonObject = extractResponse(industrySet, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    industrySet.setSuccess(true);

                    // As in parseCitys, the list is attached up front, so a successful reply
                    // always has a non-null list.
                    ArrayList<Industry> industryList = new ArrayList<Industry>();
                    industrySet.setIndustryList(industryList);
                    if (jsonObject.containsKey("business_model_list")) {
                        JSONArray array = jsonObject.getJSONArray("business_model_list");
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            Industry industry = new Industry();
                            // Every field is optional, so an element with none of these keys still
                            // adds an empty Industry.
                            if (object.containsKey("biz_code"))
                                industry.setBizCode(object.getString("biz_code"));
                            if (object.containsKey("img_desc"))
                                industry.setImgDesc(object.getString("img_desc"));
                            if (object.containsKey("ind_code"))
                                industry.setIndustryCode(object.getString("ind_code"));
                            if (object.containsKey("ind_name"))
                                industry.setIndustryName(object.getString("ind_name"));
                            if (object.containsKey("priority"))
                                industry.setPriority(object.getString("priority"));

                            industryList.add(industry);
                        }
                    }
                } else {
                    industrySet.setOri_code(jsonObject.getString("result_code"));
                    industrySet.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                industrySet.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(industrySet);
        }

        return industrySet;
    }

    /**
     * 解析商户省市列表。
     * <p>
     * 省列表来自 {@code prov_merc_info_list}，每个省可含 {@code city_merc_info_list} 城市列表；
     * 省与城市的拼音只保留大写首字母，名称为空的省或城市被跳过。<br>
     * 省内城市与整体省列表各排序一次。
     */
    public static MerchantProvinceSet parseMerchantProvinceSet(String dataStr, String keyStr) {
        MerchantProvinceSet merchantProvinceSet = new MerchantProvinceSet();
        try {
            JSONObject jsonObject = extractResponse(merchantProvinceSet, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    merchantProvinceSet.setSuccess(true);

                    if (jsonObject.containsKey("prov_merc_info_list")) {
                        // Unlike parseCitys, the list is created and attached only when
                        // prov_merc_info_list exists. A successful reply without it leaves the
                        // province list unset.
                        List<MerchantProvince> provinceList = new ArrayList<MerchantProvince>();
                        JSONArray provArray = jsonObject.getJSONArray("prov_merc_info_list");
                        for (int i = 0; i < provArray.size(); i++) {
                            JSONObject provinceObject = provArray.getJSONObject(i);

                            MerchantProvince province = new MerchantProvince();

                            if (provinceObject.containsKey("prov_name"))
                                province.setProvinceName(provinceObject.getString("prov_name"));

                            // TextUtils.isEmpty treats a missing, null or empty prov_name alike,
                            // so such an entry is dropped with all of its cities before any other
                            // field is read.
                            if (TextUtils.isEmpty(province.getProvinceName())) {
                                // no prov_name ,ignore anyway
                                continue;
                            }

                            if (provinceObject.containsKey("prov_id"))
                                province.setProvinceId(provinceObject.getString("prov_id"));
                            if (provinceObject.containsKey("prov_p_y")) {
                                province.setProvincePY(provinceObject.getString("prov_p_y"));
                                if (!TextUtils.isEmpty(province.getProvincePY())) {
                                    // Only the upper-cased first character is kept: "beijing"
                                    // becomes "B". An empty pinyin string is stored as it is.
                                    province.setProvincePY(province.getProvincePY().substring(0, 1).toUpperCase());
                                }
                            }
                            if (provinceObject.containsKey("merc_count"))
                                province.setMercCount(provinceObject.getString("merc_count"));

                            if (provinceObject.containsKey("city_merc_info_list")) {
                                List<MerchantCity> cityList = new ArrayList<MerchantCity>();
                                JSONArray cityArray = provinceObject.getJSONArray("city_merc_info_list");
                                for (int j = 0; j < cityArray.size(); j++) {
                                    JSONObject cityObject = cityArray.getJSONObject(j);
                                    MerchantCity city = new MerchantCity();
                                    // Each added city points back to the province that also lists
                                    // it, so the two objects refer to each other.
                                    city.setMerchantProvince(province);
                                    if (cityObject.containsKey("city_name"))
                                        city.setCityName(cityObject.getString("city_name"));

                                    if (TextUtils.isEmpty(city.getCityName())) {
                                        // no city_name ,ignore anyway
                                        continue;
                                    }

                                    if (cityObject.containsKey("city_id"))
                                        city.setCityId(cityObject.getString("city_id"));
                                    if (cityObject.containsKey("city_p_y")) {
                                        city.setCityPY(cityObject.getString("city_p_y"));
                                        if (!TextUtils.isEmpty(city.getCityPY())) {
                                            city.setCityPY(city.getCityPY().substring(0, 1).toUpperCase());
                                        }
                                    }
                                    if (cityObject.containsKey("merc_count"))
                                        city.setMercCount(cityObject.getString("merc_count"));
                                    cityList.add(city);
                                }
                                // The order comes from MerchantCity's own compareTo. Cities are
                                // sorted before the list is attached to the province.
                                Collections.sort(cityList);
                                province.setMerchantCityList(cityList);
                            }

                            // A province without city_merc_info_list is still added, with its city
                            // list left unset.
                            provinceList.add(province);
                        }
                        // Provinces are sorted once, after every entry with a name has been
                        // collected, using MerchantProvince's compareTo.
                        Collections.sort(provinceList);
                        merchantProvinceSet.setMerchantProvinceList(provinceList);
                    }
                } else {
                    merchantProvinceSet.setSuccess(false);
                    // Failure sets success false and copies the code and the message only when
                    // each is present.
                    if (jsonObject.containsKey("result_code"))
                        merchantProvinceSet.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        merchantProvinceSet.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                merchantProvinceSet.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(merchantProvinceSet);
        }

        return merchantProvinceSet;
    }

    /** 解析商家行业字典（{@code industry_info_list}，与 {@code parseIndustrySet} 是不同接口）。 */
    public static MerchantIndustrySet parseMerchantIndustrySet(String dataStr, String keyStr) {
        MerchantIndustrySet merchantIndustrySet = new MerchantIndustrySet();
        try {
            JSONObject jsonObject = extractResponse(merchantIndustrySet, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    merchantIndustrySet.setSuccess(true);

                    if (jsonObject.containsKey("industry_info_list")) {
                        // As in parseMerchantProvinceSet, the list exists only when
                        // industry_info_list does. Items keep server order, and none are skipped
                        // or sorted.
                        List<MerchantIndustry> merchantIndustryList = new ArrayList<MerchantIndustry>();
                        JSONArray array = jsonObject.getJSONArray("industry_info_list");
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            MerchantIndustry merchantIndustry = new MerchantIndustry();
                            if (object.containsKey("industry_id"))
                                merchantIndustry.setIndustryId(object.getString("industry_id"));
                            if (object.containsKey("industry_name"))
                                merchantIndustry.setIndustryName(object.getString("industry_name"));
                            // img_desc and priority are stored as strings, and no ordering by
                            // priority is applied here.
                            if (object.containsKey("img_desc"))
                                merchantIndustry.setImgDesc(object.getString("img_desc"));
                            if (object.containsKey("priority"))
                                merchantIndustry.setPriority(object.getString("priority"));

                            merchantIndustryList.add(merchantIndustry);
                        }
                        merchantIndustrySet.setMerchantIndustryList(merchantIndustryList);
                    }
                } else {
                    merchantIndustrySet.setSuccess(false);
                    if (jsonObject.containsKey("result_code"))
                        merchantIndustrySet.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        merchantIndustrySet.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                merchantIndustrySet.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(merchantIndustrySet);
        }

        return merchantIndustrySet;
    }

    /**
     * 解析商家信息集（分页）。
     * <p>{@code merc_info_list} 每条含商户 id/名/行业/城市/活动/推荐/状态。
     */
    public static MerchantInfoSet parseMerchantInfoSet(String dataStr, String keyStr) {
        MerchantInfoSet merchantInfoSet = new MerchantInfoSet();
        try {
            JSONObject jsonObject = extractResponse(merchantInfoSet, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    merchantInfoSet.setSuccess(true);
                    if (jsonObject.containsKey("paginator")) {
                        JSONObject paginatorObject = jsonObject.getJSONObject("paginator");
                        // getIntValue gives 0 for a missing value, so a paginator without page
                        // reports page 0 instead of failing.
                        merchantInfoSet.setItems(paginatorObject.getIntValue("items"));
                        merchantInfoSet.setPage_size(paginatorObject.getIntValue("page_size"));
                        merchantInfoSet.setPage(paginatorObject.getIntValue("page"));
                    }

                    if (jsonObject.containsKey("merc_info_list")) {
                        List<MerchantInfo> merchantInfoList = new ArrayList<MerchantInfo>();
                        JSONArray array = jsonObject.getJSONArray("merc_info_list");
                        for (int i = 0; i < array.size(); i++) {
                            MerchantInfo merchantInfo = new MerchantInfo();
                            JSONObject object = array.getJSONObject(i);
                            if (object.containsKey("merchant_id"))
                                merchantInfo.setMerchantId(object.getString("merchant_id"));
                            if (object.containsKey("merchant_name"))
                                merchantInfo.setMerchantName(object.getString("merchant_name"));
                            if (object.containsKey("merc_industry"))
                                merchantInfo.setIndustryDescription(object.getString("merc_industry"));
                            // The city name is stored through setAddress, and merc_industry
                            // through setIndustryDescription.
                            if (object.containsKey("merc_city_name"))
                                merchantInfo.setAddress(object.getString("merc_city_name"));
                            if (object.containsKey("activity_desc"))
                                merchantInfo.setActivityDesc(object.getString("activity_desc"));
                            if (object.containsKey("suggest_desc"))
                                merchantInfo.setSuggestDesc(object.getString("suggest_desc"));
                            if (object.containsKey("status"))
                                merchantInfo.setStatus(object.getString("status"));

                            merchantInfoList.add(merchantInfo);
                        }
                        // Entries keep server order, with no filtering or sorting.
                        merchantInfoSet.setMerchants(merchantInfoList);
                    }
                } else {
                    merchantInfoSet.setSuccess(false);
                    if (jsonObject.containsKey("result_code"))
                        merchantInfoSet.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        merchantInfoSet.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                merchantInfoSet.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(merchantInfoSet);
        }

        return merchantInfoSet;
    }

    /**
     * 解析费率查询结果：取 {@code business_model_list[0]} 中的
     * biz_desc/biz_type/bizcode/fee_fixed/fee_rate/status 字段。
     */
    public static FeeInfo parseFeeInfo(String dataStr, String keyStr) {
        FeeInfo feeInfo = new FeeInfo();
        try {
            JSONObject jsonObject = extractResponse(feeInfo, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    feeInfo.setSuccess(true);

                    if (jsonObject.containsKey("business_model_list")) {
                        JSONArray array = jsonObject.getJSONArray("business_model_list");
                        // Only element 0 is read. With two entries the second is ignored, and an
                        // empty array leaves every fee field unset while success stays true.
                        if (array.size() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            if (object.containsKey("biz_desc"))
                                feeInfo.setBiz_desc(object.getString("biz_desc"));
                            if (object.containsKey("biz_type"))
                                feeInfo.setBiz_type(object.getString("biz_type"));
                            // The code key in this reply is bizcode, with no underscore.
                            if (object.containsKey("bizcode"))
                                feeInfo.setBizcode(object.getString("bizcode"));
                            if (object.containsKey("fee_fixed"))
                                feeInfo.setFee_fixed(object.getString("fee_fixed"));
                            if (object.containsKey("fee_rate"))
                                feeInfo.setFee_rate(object.getString("fee_rate"));
                            if (object.containsKey("status"))
                                feeInfo.setStatus(object.getString("status"));
                        }
                    }
                } else {
                    feeInfo.setSuccess(false);
                    if (jsonObject.containsKey("result_code"))
                        feeInfo.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        feeInfo.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                feeInfo.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(feeInfo);
        }

        return feeInfo;
    }

    /**
     * 解析多台 POS 设备列表。
     * <p>
     * 以 {@code result_code == "00"} 判断成功；{@code term_id} 与 {@code term_sn} 均用「|」分隔并一一对应，
     * 仅当 {@code term_id} 个数不少于 {@code term_sn} 个数时才生成列表。
     */
    public static PosDeviceSet parsePosDeviceSet(String dataStr, String keyStr) {
        PosDeviceSet posDeviceSet = new PosDeviceSet();
        try {
            JSONObject jsonObject = extractResponse(posDeviceSet, dataStr, keyStr);
            if (jsonObject != null) {
                // Success here depends only on result_code "00"; the success key is never read.
                // The constant comes first, so a missing result_code compares false instead of
                // throwing.
                if ("00".equals(jsonObject.getString("result_code"))) {
                    posDeviceSet.setSuccess(true);

                    if (jsonObject.containsKey("term_id") && jsonObject.containsKey("term_sn")) {
                        String terminalIds = jsonObject.getString("term_id");
                        String terminalSns = jsonObject.getString("term_sn");

                        // An empty term_id or term_sn skips the list, leaving posDevices unset
                        // while success is true.
                        if (terminalIds.length() > 0 && terminalSns.length() > 0) {
                            // The pipe is escaped because split takes a regex. Trailing empty
                            // pieces are dropped, so "T1|T2|" gives two ids.
                            String[] terminalIdArray = terminalIds.split("\\|");
                            String[] terminalSnArray = terminalSns.split("\\|");
                            // 每个 sn 都需要有对应的 term_id
                            if (terminalIdArray.length >= terminalSnArray.length) {
                                List<PosDevice> posDeviceList = new ArrayList<PosDevice>();
                                // Pairs are built by index over the sn array: term_id "T1|T2|T3"
                                // with term_sn "S1|S2" gives (S1, T1) and (S2, T2), and T3 is
                                // ignored. With the counts the other way round, the check above
                                // fails and no list is set.
                                for (int i = 0; i < terminalSnArray.length; i++) {
                                    String terminalSn = terminalSnArray[i];
                                    PosDevice posDevice = new PosDevice();
                                    // The sn goes into posId and the matching id into termId.
                                    posDevice.setPosId(terminalSn);
                                    posDevice.setTermId(terminalIdArray[i]);
                                    posDeviceList.add(posDevice);
                                }
                                posDeviceSet.setPosDevices(posDeviceList);
                            }
                        }
                    }
                } else {
                    posDeviceSet.setSuccess(false);

                    if (jsonObject.containsKey("result_code"))
                        posDeviceSet.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        posDeviceSet.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                posDeviceSet.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(posDeviceSet);
        }

        return posDeviceSet;
    }

    /** 解析单条功能开关查询结果（取 {@code activity_model.biz_code}）。 */
    public static FunctionBeans parseFunctionBeans(String dataStr, String keyStr) {
        FunctionBeans functionBeans = new FunctionBeans();
        try {
            JSONObject jsonObject = extractResponse(functionBeans, dataStr, keyStr);

            if (jsonObject != null) {
                if (jsonObject.getBoolean("success")) {
                    functionBeans.setSuccess(true);
                    // Only biz_code is copied, and ori_code is not assigned on success. biz_name
                    // and status, which parseFunctionContent fills for list items, stay unset
                    // here.
                    if (jsonObject.containsKey("activity_model")) {
                        JSONObject object = jsonObject.getJSONObject("activity_model");
                        if (object.containsKey("biz_code"))
                            functionBeans.setBiz_code(object.getString("biz_code"));
                    }
                } else {
                    functionBeans.setSuccess(false);
                    if (jsonObject.containsKey("result_code"))
                        functionBeans.setOri_code(jsonObject.getString("result_code"));
                    if (jsonObject.containsKey("result_code_msg"))
                        functionBeans.setMsg(jsonObject.getString("result_code_msg"));
                }
            } else {
                functionBeans.setOri_code("-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            markParseError(functionBeans);
        }

        return functionBeans;
    }
}
