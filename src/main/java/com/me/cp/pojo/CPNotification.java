/*
 * Message pairing a change type (add, update or delete) and a module with a Credential object.
 */
package com.me.cp.pojo;

public class CPNotification {
    public enum CPNotificationType{
        ADD,
        UPDATE,
        DELETE
    }

    private CPNotificationType notification_type;

    private String module;

    private Credential credential;

    /**
     * Builds the Credential from moid, user_name and password.
     */
    public CPNotification(CPNotificationType notification_type, Long moid, String module, String user_name, String password) {
        this.notification_type = notification_type;
        this.module = module;
        this.credential = new Credential(moid, user_name, password);
    }

    public CPNotification(CPNotificationType notification_type, String module, Credential credential) {
        this.notification_type = notification_type;
        this.module = module;
        this.credential = credential;
    }

    public CPNotificationType getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(CPNotificationType notification_type) {
        this.notification_type = notification_type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Returns the whole Credential object, not a password string.
     */
    public Credential getPassword() {
        return credential;
    }

    public void setPassword(Credential credential) {
        this.credential = credential;
    }

    /**
     * Leaves the credential out of the printed text.
     */
    @Override
    public String toString() {
        return "CPNotification{" +
                "notification_type=" + this.notification_type +
                ", module='" + this.module + '\'' +
                '}';
    }
}
