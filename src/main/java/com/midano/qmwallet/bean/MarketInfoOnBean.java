/*
 * Holds a merchant number, a uid, a routing type and an int sort value, set only by the
 * constructor. There are no getters and no check on the range of sort.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class MarketInfoOnBean implements Serializable{

   private static final long serialVersionUID = -77068959579850089L;
   private String merchantNo;
      private String uid;
      private String routingType;
      private int sort;

   public MarketInfoOnBean(String merchantNo, String uid, String routingType, int sort) {
      this.merchantNo = merchantNo;
      this.uid = uid;
      this.routingType = routingType;
      this.sort = sort;
   }

}
