/*
 * Holds a list of YKAgentPass entries. Each entry has a Name, single-payment limits as doubles,
 * and StartTime, EndTime, Rate and Single as Strings. YKAgentPass is a non-static inner class, so
 * code outside this class must create each entry through an enclosing NewRateOutBean, and
 * serializing an entry writes that bean too.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewRateOutBean implements Serializable{

	private static final long serialVersionUID = 9084597930856446317L;

	/**
	 * The field shares its name with its element type. In expressions the name means this field,
	 * as in the setter; in type positions it means the inner class.
	 */
	private ArrayList<YKAgentPass> YKAgentPass;// 单笔上下限 费率

	public ArrayList<YKAgentPass> getYKAgentPass() {
		return YKAgentPass;
	}

	public void setYKAgentPass(ArrayList<YKAgentPass> yKAgentPass) {
		YKAgentPass = yKAgentPass;
	}

	public class YKAgentPass implements Serializable{

		private static final long serialVersionUID = -5420519682686718236L;

		private String Name;
		private double SingleMaxMoney;
		private double SingleMinMoney;
		/**
		 * SingleMaxMoney and SingleMinMoney read 0.0 when unset, and nothing here checks that the
		 * minimum stays below the maximum.
		 */
		public double getSingleMaxMoney() {
			return SingleMaxMoney;
		}
		public void setSingleMaxMoney(double singleMaxMoney) {
			SingleMaxMoney = singleMaxMoney;
		}
		public double getSingleMinMoney() {
			return SingleMinMoney;
		}
		public void setSingleMinMoney(double singleMinMoney) {
			SingleMinMoney = singleMinMoney;
		}
		private String StartTime;
		private String EndTime;
		/**
		 * Rate is text rather than a number, so callers must parse it before doing any arithmetic
		 * with it.
		 */
		private String Rate;
		private String Single;

		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getStartTime() {
			return StartTime;
		}
		public void setStartTime(String startTime) {
			StartTime = startTime;
		}
		public String getEndTime() {
			return EndTime;
		}
		public void setEndTime(String endTime) {
			EndTime = endTime;
		}
		public String getRate() {
			return Rate;
		}
		public void setRate(String rate) {
			Rate = rate;
		}
		public String getSingle() {
			return Single;
		}
		public void setSingle(String single) {
			Single = single;
		}
	}
}
