/*
 * One account: what a sign-in channel hands over (account, token, extra, uid and the channel's
 * type as platformId/platformCode), and the signed-in account as the server describes it (ids,
 * type codes, bound email and phone, bound provider names). fromJson reads the server's "data".
 */
package com.privirix.qcsdk.obf;

import org.json.JSONObject;

public class AccountInfo {
    public String account;
    public String token;
    public String extra;
    public String uid;
    public int platformId;
    public int platformCode;

    public String accountId;
    public String jwt;
    public String email;
    public String phone;
    /** Type codes: 1 not signed in, 2 account, 3 guest, 4-9 a provider, 10 phone. */
    public int accountType = 1;
    public int loginType = 1;
    public String googleAccount;
    public String facebookAccount;
    public String twitterAccount;
    public String amazonAccount;
    public String huaweiAccount;
    /** The server's description, as it is saved and handed to the game. */
    public JSONObject json;

    public static AccountInfo fromJson(JSONObject data) {
        AccountInfo info = new AccountInfo();
        info.json = data;
        info.uid = data.optString("uid");
        info.accountId = info.uid;
        info.account = data.optString("account");
        info.token = data.optString("session_id");
        info.jwt = data.optString("jwt");
        info.accountType = data.optInt("account_type", 1);
        info.loginType = data.optInt("login_type", info.accountType);
        info.email = data.optString("email");
        info.phone = data.optString("phone");
        info.googleAccount = data.optString("google");
        info.facebookAccount = data.optString("facebook");
        info.twitterAccount = data.optString("twitter");
        info.amazonAccount = data.optString("amazon");
        info.huaweiAccount = data.optString("huawei");
        return info;
    }
}
