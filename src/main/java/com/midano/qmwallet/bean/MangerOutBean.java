/*
 * Wraps a response holding an integer result code, a message string and a nested Item. The Item
 * carries a merchant count, a transaction total as a double and a list of MemberInfoBean level
 * entries. Getters and setters store values as given, and Data stays null until setData runs. Item
 * is a non-static inner class, so it needs an enclosing instance to be built and carries that
 * instance along when serialized.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.home.model.MemberInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MangerOutBean  implements Serializable{

    private static final long serialVersionUID = 1107471632763164488L;
    private Item Data;
    private int nResul;
    private String sMessage;

    public Item getData() {
      return Data;
    }

    public void setData(Item data) {
      Data = data;
    }

    public int getnResul() {
      return nResul;
    }

    public void setnResul(int nResul) {
      this.nResul = nResul;
    }

    public String getsMessage() {
      return sMessage;
    }

    public void setsMessage(String sMessage) {
      this.sMessage = sMessage;
    }
    public class Item implements Serializable{

        private static final long serialVersionUID = -1329788026705924717L;
        private int MerchantCount;
        private double TransMoney;
        /**
         * Serializing an Item succeeds only if each element of this list is itself Serializable;
         * otherwise Java serialization throws NotSerializableException.
         */
        private ArrayList<MemberInfoBean.DataBean.RecomMemberLevelBean> RecomMemberLevel;

        public int getMerchantCount() {
            return MerchantCount;
        }

        public void setMerchantCount(int merchantCount) {
            MerchantCount = merchantCount;
        }

        public double getTransMoney() {
            return TransMoney;
        }

        public void setTransMoney(double transMoney) {
            TransMoney = transMoney;
        }

        public ArrayList<MemberInfoBean.DataBean.RecomMemberLevelBean> getRecomMemberLevel() {
            return RecomMemberLevel;
        }

        public void setRecomMemberLevel(ArrayList<MemberInfoBean.DataBean.RecomMemberLevelBean> recomMemberLevel) {
            RecomMemberLevel = recomMemberLevel;
        }
    }
}
