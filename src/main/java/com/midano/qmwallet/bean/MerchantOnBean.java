/*
 * Wraps one merchantNo string set by the constructor, with no getter; the explicit super() runs
 * only Object's constructor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class MerchantOnBean implements Serializable{

   private static final long serialVersionUID = 3677459855795096453L;
   private String merchantNo;

   public MerchantOnBean(String merchantNo) {
      super();
      this.merchantNo = merchantNo;
   }



}
