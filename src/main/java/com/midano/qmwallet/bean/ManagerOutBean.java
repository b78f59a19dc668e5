/*
 * Holds one level record: identifiers, a name, a level type, standard and value, two profit
 * figures and six rate figures. Every field is a String with a plain getter and setter, so numeric
 * values come and go as text, and callers must parse them before any arithmetic. Fields stay null
 * until set, and the setters accept null or any text.
 */
package com.midano.qmwallet.bean;

import java.io.Serializable;

public class ManagerOutBean implements Serializable {
    /**
     * Fixed stream version; changing it stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = 6362951296892307740L;
    private String ID;
    private String AgentID;
    private String Name;
    private String LevelType;
    private String LevelStandard;
    private String LevelValue;
    /**
     * Both profit fields are text, so a reader must parse a value such as "0.5" before using it as
     * a number.
     */
    private String FirstProfit;
    private String SecondProfit;
    /**
     * Rate and the five suffixed rate fields are separate values: setting one does not change the
     * others, and nothing here relates them.
     */
    private String Rate;
    private String RateK0;
    private String RateJ0;
    private String RateY0;
    private String RateZ0;
    private String RateQ0;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAgentID() {
        return AgentID;
    }

    public void setAgentID(String AgentID) {
        this.AgentID = AgentID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getLevelType() {
        return LevelType;
    }

    public void setLevelType(String LevelType) {
        this.LevelType = LevelType;
    }

    public String getLevelStandard() {
        return LevelStandard;
    }

    public void setLevelStandard(String LevelStandard) {
        this.LevelStandard = LevelStandard;
    }

    public String getLevelValue() {
        return LevelValue;
    }

    public void setLevelValue(String LevelValue) {
        this.LevelValue = LevelValue;
    }

    public String getFirstProfit() {
        return FirstProfit;
    }

    public void setFirstProfit(String FirstProfit) {
        this.FirstProfit = FirstProfit;
    }

    public String getSecondProfit() {
        return SecondProfit;
    }

    public void setSecondProfit(String SecondProfit) {
        this.SecondProfit = SecondProfit;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String Rate) {
        this.Rate = Rate;
    }

    public String getRateK0() {
        return RateK0;
    }

    public void setRateK0(String RateK0) {
        this.RateK0 = RateK0;
    }

    public String getRateJ0() {
        return RateJ0;
    }

    public void setRateJ0(String RateJ0) {
        this.RateJ0 = RateJ0;
    }

    public String getRateY0() {
        return RateY0;
    }

    public void setRateY0(String RateY0) {
        this.RateY0 = RateY0;
    }

    public String getRateZ0() {
        return RateZ0;
    }

    public void setRateZ0(String RateZ0) {
        this.RateZ0 = RateZ0;
    }

    public String getRateQ0() {
        return RateQ0;
    }

    public void setRateQ0(String RateQ0) {
        this.RateQ0 = RateQ0;
    }
}
