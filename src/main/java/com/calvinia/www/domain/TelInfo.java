package com.calvinia.www.domain;

/**
 * Pairs a title with a num, both strings set in the constructor and returned by getters.
 */
public class TelInfo {
    private String title;
    private String num;

    public TelInfo(String title, String num) {
        this.title = title;
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }
}
