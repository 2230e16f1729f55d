// Stand-in for the RTC SDK's stats of one stream.
package cn.rongcloud.rtc.engine.report;

public class StatusBean {
    public String uid;
    public double packetLostRate;
}
