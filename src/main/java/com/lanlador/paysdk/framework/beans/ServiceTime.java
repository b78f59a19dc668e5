/*
 * A business's daily service window: start and end hour and minute, each a String.
 */
package com.lanlador.paysdk.framework.beans;

/**
 * 业务的服务时限: 每日起止时刻
 */
public class ServiceTime extends General {
    private static final long serialVersionUID = 1L;
    private String startHour;
    private String startMin;
    private String endHour;
    private String endMin;

    public String getStartHour() {
        return startHour;
    }

    public void setStartHour(String startHour) {
        this.startHour = startHour;
    }

    public String getStartMin() {
        return startMin;
    }

    public void setStartMin(String startMin) {
        this.startMin = startMin;
    }

    public String getEndHour() {
        return endHour;
    }

    public void setEndHour(String endHour) {
        this.endHour = endHour;
    }

    public String getEndMin() {
        return endMin;
    }

    public void setEndMin(String endMin) {
        this.endMin = endMin;
    }

    /**
     * 服务时限, 如 "09:00-22:00"
     */
    public String getServiceTime() {
        // Joined as given with no padding or checks: "09","00","22","00" give "09:00-22:00",
        // "9","0" give "9:0", and an unset part shows as "null".
        return startHour + ":" + startMin + "-" + endHour + ":" + endMin;
    }
}
