/*
 * Holds an account string and an id string with plain getters and setters and no checks; both stay
 * null until set.
 */
package com.welvivia.cynthia.woshihaoren;

public class BindAccountInfo {
    private String account;
    private String id;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
