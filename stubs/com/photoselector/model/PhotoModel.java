// Stand-in for the PhotoSelector library's PhotoModel: one picked photo (file path, checked state).
package com.photoselector.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String originalPath;
    private boolean isChecked;

    public PhotoModel() {
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
