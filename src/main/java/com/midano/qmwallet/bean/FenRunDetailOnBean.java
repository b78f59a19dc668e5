/*
 * Bundles eight string values, fixed at construction and never exposed by an accessor.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class FenRunDetailOnBean implements Serializable {
  private static final long serialVersionUID = 3688285228274092025L;
  private String merchantNo;
  private String source;
  private String startDate;
  private String endDate;
  private String pageSize;
  private String pageIndex;
  private String merchantType;
  private String type;

  /**
   * Every argument is a String, so numbers must be passed as text, e.g. "10". Because the types
   * match, pageSize and pageIndex (given in that order here) can be swapped without a compile
   * error.
   */
  public FenRunDetailOnBean(String merchantNo, String source, String startDate, String endDate, String pageSize, String pageIndex, String merchantType, String type) {
    this.merchantNo = merchantNo;
    this.source = source;
    this.startDate = startDate;
    this.endDate = endDate;
    this.pageSize = pageSize;
    this.pageIndex = pageIndex;
    this.merchantType = merchantType;
    this.type = type;
  }
}
