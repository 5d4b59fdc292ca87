package com.calvinia.www.domain;

/**
 * Holds one application entry. Only id and name can be read back; step, user and desc are kept
 * privately.
 */
public class ApplyInfo {
    private String id;
    private String name;
    private String step;
    private String user;
    private String desc;

    public ApplyInfo(String id, String name, String step, String user, String desc) {
        this.id = id;
        this.name = name;
        this.step = step;
        this.user = user;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
