/*
 * Asks the server to send a verification code. The first number is the purpose (1 bind an email,
 * 2 change a password, 3 register, 4 phone sign-in, 5 bind a phone, 6 unbind a phone), the second
 * the way it is sent (1 SMS, 2 email); the parameters name the target. When the server has sent
 * it, the code countdown starts; a refusal is shown.
 */
package com.privirix.qcsdk.util;

import com.privirix.qcsdk.obf.CaptchaCountdown;

import org.json.JSONObject;

import java.util.HashMap;

public class VerificationCodeSender {
    public static void send(int purpose, int via, HashMap params, String label) {
        HashMap<String, Object> body = new HashMap<String, Object>(params);
        body.put("purpose", purpose);
        body.put("via", via);
        AccountManager.instance.post("/code", body, new AccountManager.Reply() {
            @Override
            public void done(JSONObject data, String message) {
                if (data == null) {
                    AccountManager.showFailure(message);
                    return;
                }
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        CaptchaCountdown.instance.start();
                    }
                });
            }
        });
    }

    public static void sendCode(int purpose, int via, HashMap<String, String> params, String label) {
        send(purpose, via, params, label);
    }
}
