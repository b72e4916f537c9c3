/*
 * An account or phone sign-in, registration or binding as a screen fills it in: the type codes
 * (2 account, 10 phone), the account as shown ("+852-123") and as sent ("852-123"), the
 * verification code and, for an account, its password.
 */
package com.privirix.qcsdk.obf;

public class LoginRequest {
    public int accountType;
    public int accountSource;
    public String displayAccount;
    public String normalizedAccount;
    public String securityCode;
    public String password;
    public boolean isPhoneLogin;
}
