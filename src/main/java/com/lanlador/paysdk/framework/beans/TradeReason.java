/*
 * Adds to General's outcome a flat list of trade reasons; each ReasonDetail names its parent by
 * parent_id, so any tree is rebuilt by callers matching parent_id against id.
 */
package com.lanlador.paysdk.framework.beans;

import java.util.List;

/**
 * 交易事由列表
 */
public class TradeReason extends General {
    private static final long serialVersionUID = 1L;
    private List<ReasonDetail> list;

    public List<ReasonDetail> getList() {
        return list;
    }

    public void setList(List<ReasonDetail> list) {
        this.list = list;
    }

    /** 一条交易事由 */
    public static class ReasonDetail implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;
        /**
         * Refers to another entry's id; nothing here checks that the parent is in the list.
         */
        private String parent_id;
        /**
         * False until set; it is stored on the entry itself, so two views sharing one list also
         * share one selection.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        /** Chosen in the reason list. */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
