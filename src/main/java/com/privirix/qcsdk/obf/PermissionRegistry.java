/*
 * The permissions the host's config names: all of them with their hints (parallel lists) and the
 * required ones.
 */
package com.privirix.qcsdk.obf;

import java.util.ArrayList;

public class PermissionRegistry {
    public static class PermissionSet {
        public final ArrayList<String> permissions = new ArrayList<>();
        public final ArrayList<String> requiredPermissions = new ArrayList<>();
        public final ArrayList<String> optionalPermissions = new ArrayList<>();
        public final ArrayList<String> descriptions = new ArrayList<>();

        public void addHint(String hint) {
            descriptions.add(hint);
        }
    }

    public static class PermissionConfig extends PermissionSet {
    }

    public static final PermissionConfig config = new PermissionConfig();
}
