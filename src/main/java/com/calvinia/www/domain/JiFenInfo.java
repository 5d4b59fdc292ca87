package com.calvinia.www.domain;

/**
 * Wraps one integral value, kept as a string and returned by getIntegral.
 */
public class JiFenInfo {
    private String integral;

    public JiFenInfo(String integral) {
        this.integral = integral;
    }

    public String getIntegral() {
        return integral;
    }
}
