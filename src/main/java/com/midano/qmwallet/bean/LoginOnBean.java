/*
 * Holds login request values that are set once by the constructor, with no getters and no checks.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class LoginOnBean implements Serializable{

   private static final long serialVersionUID = -3082543413252713465L;
   private String Type;
   private String Code;
   private String UserName;
   private String Pwd;
   private int AgentID;

   private String AppType;

   /**
    * appType comes before agentID here, the reverse of the field order, and pwd is stored exactly
    * as received.
    */
   public LoginOnBean(String type, String code, String userName, String pwd,String appType,int agentID) {
      Type = type;
      Code = code;
      UserName = userName;
      Pwd = pwd;
      AppType = appType;
      AgentID = agentID;
   }
}
