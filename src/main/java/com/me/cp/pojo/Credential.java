package com.me.cp.pojo;

/**
 * The user name and password of one account of a resource, as a module uses them.
 */
public class Credential {
    private Long moid;
    private String user_name;
    private String password;

    /**
     * Fields are set only here and there are no setters, so a credential keeps its values once
     * built.
     */
    public Credential(Long moid, String user_name, String password) {
        this.moid = moid;
        this.user_name = user_name;
        this.password = password;
    }

    public Long getMoid() {
        return moid;
    }

    public String getUserName() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }
}
