/*
 * Stands in for the real-name part of the app's server: the upload of the ID and bank-card photos
 * (1009), the real-name submission (1107) and the older merchant-info form (1046); the bank list
 * and branches (1006, 1044) are BankCardArea's. Photos are kept as files under /files/; a submission stores the
 * merchant's details, bank card and photos on the account, and puts the merchant under review
 * (CheckState 1), which 1017 then reports.
 */
package com.midano.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midano.qmwallet.bean.LoginOutBean;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.midano.backend.BackendServer.reply;
import static com.midano.backend.BackendServer.str;

class RealNameArea implements BackendServer.Area {

    private final BackendServer server;

    RealNameArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public Map<String, Object> handle(String transType, JsonObject req) {
        switch (transType) {
            case "1009":
                return upload(req);
            case "1046":
                return submit(req, false);
            case "1107":
                return submit(req, true);
            default:
                return null;
        }
    }

    /** Stores a photo as <merchantNo>_<num>.jpg (num: 1 ID front, 2 ID back, 3 hand-held, 4 bank card). */
    private Map<String, Object> upload(JsonObject req) {
        BackendData.Account a = server.data().findByMerchantNo(str(req, "merchantNo"));
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        byte[] image;
        try {
            image = Base64.getDecoder().decode(str(req, "imageBuffer"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return reply(0, "上传图片失败，请重新上传!", null);
        }
        String name = a.user.getMerchant().getMerchantNo() + "_" + str(req, "num") + ".jpg";
        server.data().files.put(name, image);
        return reply(1, "上传成功", name);
    }

    /**
     * Stores the merchant's details and settlement card. 1107 also takes the uploaded photos and
     * puts the merchant under review; 1046 (the older form, photos come after) keeps its state.
     */
    private Map<String, Object> submit(JsonObject req, boolean withImages) {
        JsonObject merchant = req.has("merchant") ? req.getAsJsonObject("merchant") : new JsonObject();
        JsonObject bank = req.has("bankInfo") ? req.getAsJsonObject("bankInfo") : new JsonObject();
        BackendData.Account a = null;
        for (BackendData.Account x : server.data().accounts) {
            if (String.valueOf(x.user.getMerchant().getID()).equals(str(merchant, "ID"))) {
                a = x;
            }
        }
        if (a == null) {
            return reply(0, "商户不存在", null);
        }
        LoginOutBean.MerchantBean m = a.user.getMerchant();
        if (m.getCheckState() == 1 || m.getCheckState() == 2) {
            return reply(1, "", status("1", "实名信息已提交，请勿重复提交"));
        }
        ArrayList<String> images = new ArrayList<>();
        if (withImages) {
            JsonArray list = req.has("images") && req.get("images").isJsonArray() ? req.getAsJsonArray("images") : new JsonArray();
            for (JsonElement e : list) {
                if (!server.data().files.containsKey(e.getAsString())) {
                    return reply(1, "", status("1", "证件照片未上传"));
                }
                images.add(e.getAsString());
            }
            if (images.size() < 4) {
                return reply(1, "", status("1", "请上传身份证正反面、银行卡和手持身份证照片"));
            }
        }
        String branchCode = str(bank, "BranchBankCode");
        Map<String, Object> branch = null;
        for (Map<String, Object> b : server.data().branches) {
            if (b.get("OPEN_STLNO").equals(branchCode)) {
                branch = b;
            }
        }
        if (branch == null || !branch.get("BANK_CODE").equals(str(bank, "BigBankCode"))) {
            return reply(1, "", status("1", "开户支行不正确"));
        }
        m.setName(str(merchant, "Name"));
        m.setIDCardNo(str(merchant, "IDCardNo"));
        m.setDetailAddress(str(merchant, "DetailAddress"));
        m.setReserveNumber(str(merchant, "ReserveNumber"));
        m.setProvince(str(merchant, "Province"));
        m.setCity(str(merchant, "City"));

        LoginOutBean.BankInfoBean card = new LoginOutBean.BankInfoBean();
        card.setCardNo(str(bank, "CardNo"));
        card.setPeopleName(str(bank, "PeopleName"));
        card.setBankName((String) branch.get("BANK"));
        card.setBigBankCode((String) branch.get("BANK_CODE"));
        card.setBranchBankCode((String) branch.get("OPEN_STLNO"));
        a.user.setBankInfo(card);

        LoginOutBean.BankStlnoBean stlno = new LoginOutBean.BankStlnoBean();
        stlno.setBANK((String) branch.get("BANK"));
        stlno.setBANK_CODE((String) branch.get("BANK_CODE"));
        stlno.setBANK_NAME((String) branch.get("BANK_NAME"));
        stlno.setPROV((String) branch.get("PROV"));
        stlno.setCITY((String) branch.get("CITY"));
        stlno.setOPEN_STLNO((String) branch.get("OPEN_STLNO"));
        a.user.setBank_stlno(stlno);

        LoginOutBean.BankToalCodeBean toal = new LoginOutBean.BankToalCodeBean();
        toal.setBankname((String) branch.get("BANK"));
        a.user.setBank_toal_code(toal);

        if (withImages) {
            a.user.setImagelistUrl(images);
            m.setCheckState(1);
        }
        return reply(1, "提交成功", status("0", "提交成功"));
    }

    private static Map<String, Object> status(String status, String message) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", status);
        d.put("message", message);
        return d;
    }
}
