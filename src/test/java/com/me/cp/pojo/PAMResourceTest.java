/*
 * Checks that a PAM resource's display map shows each account's user name but puts not_to_display
 * in place of its password.
 */
package com.me.cp.pojo;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PAMResourceTest {
    @Test
    public void displayMapMasksAccountPasswords() {
        PAMResource resource = new PAMResource(1, "web-01", "Web server", "Linux", 1);
        resource.addPamAccount(new PAMAccount(1, "11", "root", "secret"));
        Map account = (Map) ((List) resource.toHashMap().get("pam_accounts")).get(0);
        assertEquals("root", account.get("user_name"));
        assertEquals("not_to_display", account.get("password"));
    }
}
