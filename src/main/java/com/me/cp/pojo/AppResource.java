/*
 * Mutable holder for one application resource: its moid, name, address, type and module, plus a
 * list of user names filled in after construction.
 */
package com.me.cp.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors start with an empty, mutable user list, so getUserNames never returns null
 * unless setUserNames is given null.
 */
public class AppResource {
    private Long moid;
    private String ip_address;
    private String resource_name;
    private String resource_type;
    private String module;
    private List<String> user_names;

    /**
     * Leaves resource_type null; use the five-argument constructor when the type is known.
     */
    public AppResource(Long moid, String resource_name, String ip_address, String module) {
        this.moid = moid;
        this.resource_name = resource_name;
        this.ip_address = ip_address;
        this.module = module;
        this.user_names = new ArrayList<>();
    }

    public AppResource(Long moid, String resource_name, String ip_address, String resource_type, String module) {
        this.moid = moid;
        this.resource_name = resource_name;
        this.resource_type = resource_type;
        this.ip_address = ip_address;
        this.module = module;
        this.user_names = new ArrayList<>();
    }

    public Long getMoid() {
        return moid;
    }

    public void setMoid(Long moid) {
        this.moid = moid;
    }

    public String getResourceName() {
        return resource_name;
    }

    public void setResourceName(String resource_name) {
        this.resource_name = resource_name;
    }

    public String getResourceType() {
        return resource_type;
    }

    public void setResourceType(String resource_type) {
        this.resource_type = resource_type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Returns the live list itself, so adding to it changes this resource.
     */
    public List<String> getUserNames() {
        return user_names;
    }

    public void setUserNames(List<String> user_names) {
        this.user_names = user_names;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    /**
     * Prints only moid, type and module; the name, address and user names are left out.
     */
    @Override
    public String toString() {
        return "AppResource{" +
                "moid=" + this.moid +
                ", resource_type='" + this.resource_type + '\'' +
                ", module='" + this.module + '\'' +
                '}';
    }
}
