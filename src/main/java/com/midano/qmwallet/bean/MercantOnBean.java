/*
 * Wraps one mercantNo string, set by the constructor and never exposed through a getter.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class MercantOnBean implements Serializable{

   private static final long serialVersionUID = 4456746524019324166L;
   private String mercantNo;

   public MercantOnBean(String mercantNo) {
      super();
      this.mercantNo = mercantNo;
   }

}
