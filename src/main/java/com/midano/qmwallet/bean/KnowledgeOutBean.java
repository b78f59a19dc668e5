/*
 * Holds one item record: string fields, a purchase flag and a list of attachments, each reached
 * through plain getters and setters that store values as given. Amounts and counts such as
 * ProductMoney and StudyCount are kept as strings, so the caller must parse them before any
 * arithmetic. The nested AnnexOutBean describes one attachment and adds two flags, select and
 * isGray, which start false. Both classes are Serializable, and serializing an attachment also
 * writes its enclosing record, because the nested class is not static.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowledgeOutBean implements Serializable {

    private static final long serialVersionUID = 6701051143935665535L;

    private String ID;
    private String ProductName;
    private String ProductMoney;
    private String TransportMoeny;
    private String ImageUrl;
    private String Remark;
    private String AddTime;
    private String AgentID;
    private String Icon;
    private String FileUrl;
    private String RoutingType;
    private String BackUrl;

    private String StudyCount;
    /**
     * Starts false. Its accessors are isBuy() and setBuy(), so bean-property tools see a property
     * named buy, while field-based tools see isBuy.
     */
    private boolean isBuy;
    /**
     * Null until setAnnex is called; no empty list is created by default.
     */
    private ArrayList<AnnexOutBean> Annex;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductMoney() {
        return ProductMoney;
    }

    public void setProductMoney(String productMoney) {
        ProductMoney = productMoney;
    }

    public String getTransportMoeny() {
        return TransportMoeny;
    }

    public void setTransportMoeny(String transportMoeny) {
        TransportMoeny = transportMoeny;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String agentID) {
        AgentID = agentID;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getRoutingType() {
        return RoutingType;
    }

    public void setRoutingType(String routingType) {
        RoutingType = routingType;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public String getStudyCount() {
        return StudyCount;
    }

    public void setStudyCount(String studyCount) {
        StudyCount = studyCount;
    }

    public String getBackUrl() {
        return BackUrl;
    }

    public void setBackUrl(String backUrl) {
        BackUrl = backUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this record.
     */
    public ArrayList<AnnexOutBean> getAnnex() {
        return Annex;
    }

    /**
     * Keeps the reference it is given, so later changes the caller makes to that list show up
     * here; null is accepted.
     */
    public void setAnnex(ArrayList<AnnexOutBean> annex) {
        Annex = annex;
    }


    /**
     * Non-static inner class: building one needs an enclosing KnowledgeOutBean (outer.new
     * AnnexOutBean()), and each instance keeps a hidden reference to that record, which Java
     * serialization also writes.
     */
    public class AnnexOutBean implements Serializable {
        private static final long serialVersionUID = 359694534794264652L;

        private String Id;
        private String GoodsId;
        private String Title;
        private String Explain;
        /**
         * Separate from the outer record's BackUrl; setting one does not change the other.
         */
        private String BackUrl;
        private String IconUrl;
        private String FileUrl;
        private String AddTime;
        /**
         * Both flags start false and live only here; nothing in this class derives them from other
         * fields.
         */
        private boolean select;
        private boolean isGray;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(String goodsId) {
            GoodsId = goodsId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getExplain() {
            return Explain;
        }

        public void setExplain(String explain) {
            Explain = explain;
        }

        public String getBackUrl() {
            return BackUrl;
        }

        public void setBackUrl(String backUrl) {
            BackUrl = backUrl;
        }

        public String getIconUrl() {
            return IconUrl;
        }

        public void setIconUrl(String iconUrl) {
            IconUrl = iconUrl;
        }

        public String getFileUrl() {
            return FileUrl;
        }

        public void setFileUrl(String fileUrl) {
            FileUrl = fileUrl;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * isGray() and setGray() map to a bean property named gray, while the field itself is
         * named isGray.
         */
        public boolean isGray() {
            return isGray;
        }

        public void setGray(boolean gray) {
            isGray = gray;
        }
    }


}
