/*
 * Holds a merchant-list response: an int nResul, an sMessage and an Item page whose MerchantList
 * holds MyMerchantBean.DataBean.MerchantDetailBean entries. Item is a non-static inner class, so
 * code outside this class must create it through an enclosing MyBussinessOutBean.
 */
package com.midano.qmwallet.bean;

import com.midano.qmwallet.home.model.MyMerchantBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBussinessOutBean implements Serializable{

	private static final long serialVersionUID = 6036339751745083509L;
	private int nResul;
	private Item Data;
	private String sMessage;
	public int getnResul() {
		return nResul;
	}
	public void setnResul(int nResul) {
		this.nResul = nResul;
	}
	public Item getData() {
		return Data;
	}
	public void setData(Item data) {
		Data = data;
	}
	public String getsMessage() {
		return sMessage;
	}
	public void setsMessage(String sMessage) {
		this.sMessage = sMessage;
	}
	
	/**
	 * A page of merchants. It implements Serializable, as its outer bean does, so a filled bean
	 * can be serialized with this field.
	 */
	public class Item implements Serializable{
		
		/**
		 * PageCount and rowCount are ints stored as given that read 0 when unset; nothing ties
		 * either of them to the MerchantList size.
		 */
		private int PageCount;
		private int rowCount;
		private ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> MerchantList;// 商家list数据
		public int getPageCount() {
			return PageCount;
		}
		public void setPageCount(int pageCount) {
			PageCount = pageCount;
		}
		public int getRowCount() {
			return rowCount;
		}
		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}
		/**
		 * Returns the stored list itself, not a copy, or null if it was never set.
		 */
		public ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> getMerchantList() {
			return MerchantList;
		}
		public void setMerchantList(ArrayList<MyMerchantBean.DataBean.MerchantDetailBean> merchantList) {
			MerchantList = merchantList;
		}
	}
}
