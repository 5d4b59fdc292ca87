package com.calvinia.www.domain;

/**
 * Pairs a name with an id, both strings; the constructor takes the name first.
 */
public class TypeInfo {
    private String name;
    private String id;

    public TypeInfo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
