/*
 * Holds one address record: an int id, the owner userId, the contact name and tel, the address
 * text and def. All are set in the constructor and read through getters, and with no setters an
 * instance never changes.
 */
package com.calvinia.www.domain;

public class AddressInfo {
    private int id;
    private String userId;
    private String name;
    private String tel;
    private String address;
    private String def;

    public AddressInfo(int id, String userId, String name, String tel, String address, String def) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.tel = tel;
        this.address = address;
        this.def = def;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getDef() {
        return def;
    }
}
