/*
 * Holds one article: id, title, content, image, date, typeId and disabled. All are strings set
 * once in the constructor and exposed through getters only. Values such as typeId and disabled
 * stay as text, so comparisons use string equality.
 */
package com.calvinia.www.domain;

public class ArticleInfo {
    private String id;
    private String title;
    private String content;
    private String image;
    private String date;
    private String typeId;
    private String disabled;

    public ArticleInfo(String id, String title, String content, String image, String date, String typeId, String disabled) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.image = image;
        this.date = date;
        this.typeId = typeId;
        this.disabled = disabled;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getDisabled() {
        return disabled;
    }
}
