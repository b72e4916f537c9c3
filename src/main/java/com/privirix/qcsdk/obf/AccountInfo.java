/*
 * One signed-in account as the SDK keeps it.
 */
package com.privirix.qcsdk.obf;

public class AccountInfo {
    public String account;
    public String token;
    public String extra;
    public String uid;
    public int platformId;
    public int platformCode;
}
