/*
 * Holds six text values given to the constructor and exposes five of them through getters, with
 * getId returning the value passed as logId.
 */
package com.calvinia.www.domain;

public class YHQInfo {
    private String giftDate;
    private String name;
    private String logId;
    private String desc;
    private String rule;
    private String type;

    public YHQInfo(String giftDate, String name, String logId, String desc, String rule, String type) {
        this.giftDate = giftDate;
        this.name = name;
        this.logId = logId;
        this.desc = desc;
        this.rule = rule;
        this.type = type;
    }

    /**
     * There is no separate id field: the id callers see is the third constructor argument, logId.
     */
    public String getId() {
        return logId;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getGiftDate() {
        return giftDate;
    }

    public String getRule() {
        return rule;
    }
}
