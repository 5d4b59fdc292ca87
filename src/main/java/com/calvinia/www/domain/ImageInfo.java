package com.calvinia.www.domain;

/**
 * Wraps one url string set in the constructor; there is no getter.
 */
public class ImageInfo {
    private String url;

    public ImageInfo(String url) {
        this.url = url;
    }
}
