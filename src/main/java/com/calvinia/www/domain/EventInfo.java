/*
 * Holds one event record as fourteen string fields, all set together by a single constructor and
 * then read or replaced one at a time through getters and setters. No method here validates,
 * parses or relates values, so times, counts and status hold whatever text the caller supplies,
 * null included.
 */
package com.calvinia.www.domain;

public class EventInfo {
    /**
     * Every field is a String, including the ones that look numeric or temporal. Comparing them as
     * strings orders by characters: "10" sorts before "9" because '1' precedes '9', so callers who
     * need numeric order must parse first.
     */
    private String event_id;
    private String event_image;
    private String event_name;
    private String event_desc;
    /**
     * The begin and end times are independent strings; nothing checks that the end follows the
     * begin or that either one is present.
     */
    private String event_begintime;
    private String event_endtime;
    private String event_chance;
    /**
     * event_giftNum and event_giftTotal are stored separately and are never compared or adjusted
     * together, so any relation between them is kept only by callers.
     */
    private String event_giftNum;
    private String event_status;
    private String event_rule;
    private String event_shopurl;
    private String event_type;
    private String event_giftTotal;
    private String event_eventInte;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_image() {
        return event_image;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public void setEvent_desc(String event_desc) {
        this.event_desc = event_desc;
    }

    public String getEvent_begintime() {
        return event_begintime;
    }

    public void setEvent_begintime(String event_begintime) {
        this.event_begintime = event_begintime;
    }

    public String getEvent_endtime() {
        return event_endtime;
    }

    public void setEvent_endtime(String event_endtime) {
        this.event_endtime = event_endtime;
    }

    public String getEvent_chance() {
        return event_chance;
    }

    public void setEvent_chance(String event_chance) {
        this.event_chance = event_chance;
    }

    public String getEvent_giftNum() {
        return event_giftNum;
    }

    public void setEvent_giftNum(String event_giftNum) {
        this.event_giftNum = event_giftNum;
    }

    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    public String getEvent_rule() {
        return event_rule;
    }

    public void setEvent_rule(String event_rule) {
        this.event_rule = event_rule;
    }

    public String getEvent_shopurl() {
        return event_shopurl;
    }

    public void setEvent_shopurl(String event_shopurl) {
        this.event_shopurl = event_shopurl;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_giftTotal() {
        return event_giftTotal;
    }

    public void setEvent_giftTotal(String event_giftTotal) {
        this.event_giftTotal = event_giftTotal;
    }

    public String getEvent_eventInte() {
        return event_eventInte;
    }

    public void setEvent_eventInte(String event_eventInte) {
        this.event_eventInte = event_eventInte;
    }

    /**
     * This is the only constructor, so an EventInfo cannot be created without all fourteen values,
     * and each argument is stored as passed. Because every parameter is a String, swapping two
     * arguments such as event_begintime and event_endtime still compiles and puts each value in
     * the other's field, so call sites must follow this exact order.
     */
    public EventInfo(String event_id,String event_image, String event_name, String event_desc, String event_begintime, String event_endtime, String event_chance, String event_giftNum, String event_status, String event_rule, String event_shopurl, String event_type, String event_giftTotal, String event_eventInte) {
        this.event_id = event_id;
        this.event_image = event_image;
        this.event_name = event_name;
        this.event_desc = event_desc;
        this.event_begintime = event_begintime;
        this.event_endtime = event_endtime;
        this.event_chance = event_chance;
        this.event_giftNum = event_giftNum;
        this.event_status = event_status;
        this.event_rule = event_rule;
        this.event_shopurl = event_shopurl;
        this.event_type = event_type;
        this.event_giftTotal = event_giftTotal;
        this.event_eventInte = event_eventInte;
    }
}
