package com.calvinia.www.domain;

/**
 * Wraps one image url, set in the constructor and returned by getUrl.
 */
public class ImgInfo {
    private String url;

    public ImgInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
