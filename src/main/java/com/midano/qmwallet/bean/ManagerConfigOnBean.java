/*
 * Wraps a single agent id passed to the constructor, with no getter.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ManagerConfigOnBean implements Serializable{

   private static final long serialVersionUID = -5958242825455679434L;

   public ManagerConfigOnBean(int agentID) {
      super();
      agentId = agentID;
   }
   /**
    * Declared below the constructor, which still assigns it.
    */
   private int  agentId;

}
