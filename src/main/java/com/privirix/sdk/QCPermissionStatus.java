package com.privirix.sdk;

/**
 * The script side receives ordinal(): granted 0, denied 1, disabled 2.
 */
public enum QCPermissionStatus {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    PERMISSION_DISABLED
}
