/*
 * Stand-in for the game server's account paths: guest, account, phone and third-party sign-in,
 * registration, verification codes, binding, unbinding, password change and the date of birth
 * ("/user/update", kept on the account as "birthday"). It keeps the accounts
 * it made (uid -> description), the sign-ins that lead to them ("guest:<session token>", "account:",
 * "phone:", "<type>:" keys), passwords, sessions by token, and the last code sent to each email, phone or
 * account (in the server's data under "codes", for a reader: no mail or SMS leaves).
 * It also answers the account screens' config ("/v1/sdk/config") from sdkConfigs, package -> config.
 * Type codes: 2 account, 3 guest, 4 Google, 5 Play Games, 6 Amazon, 7 Huawei, 8 Facebook,
 * 9 Twitter, 10 phone.
 */
package com.privirix.server;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class AccountArea implements GameServer.Area {
    private static final String[] PROVIDER = {null, null, null, null, "google", "google", "amazon", "huawei", "facebook", "twitter"};

    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private Map<String, String> codes;
    private final Random random = new Random();

    /** The account screens' config of each app: package -> config. */
    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> sdkConfigs(GameServer server) {
        synchronized (server.data) {
            if (!server.data.containsKey("sdk_configs")) {
                server.data.put("sdk_configs", new HashMap<String, JSONObject>());
            }
            return (Map<String, JSONObject>) server.data.get("sdk_configs");
        }
    }

    /** The account that a request's bearer session is signed in to, or null. */
    public static JSONObject account(GameServer server, GameServer.Request r) throws Exception {
        AccountArea area = (AccountArea) server.data.get("accounts");
        synchronized (area) {
            String uid = area.sessions.get(r.headers.getOrDefault("Authorization", "").replace("Bearer ", ""));
            return uid == null ? null : new JSONObject(area.users.get(uid).toString());
        }
    }

    @Override
    public void register(GameServer server) {
        server.handle("/v1/sdk/config", request -> {
            JSONObject config = sdkConfigs(server).get(request.param("package"));
            if (config == null) {
                throw new GameServer.Refused("no sdk config for " + request.param("package"));
            }
            return config;
        });
        final AccountArea area = new AccountArea();
        area.codes = new HashMap<>();
        server.data.put("codes", area.codes);
        server.data.put("accounts", area);
        server.handle("/login/guest", area::guest);
        server.handle("/login/third", area::third);
        server.handle("/login/account", area::account);
        server.handle("/login/phone", area::phone);
        server.handle("/register", area::register);
        server.handle("/code", area::code);
        server.handle("/bind", area::bind);
        server.handle("/unbind", area::unbind);
        server.handle("/password", area::password);
        server.handle("/user/update", area::update);
    }

    private synchronized Object guest(GameServer.Request r) throws Exception {
        String uid = logins.get("guest:" + r.param("guest_token"));
        if (uid == null) {
            uid = create(3, "");
        }
        // the device signs in as this guest again with the token of its last guest session
        JSONObject session = session(uid, 3);
        logins.put("guest:" + session.getString("session_id"), uid);
        return session;
    }

    private synchronized Object third(GameServer.Request r) throws Exception {
        int type = type(r);
        if (r.param("uid").isEmpty() || r.param("token").isEmpty()) {
            throw new GameServer.Refused("sign-in without an account or token");
        }
        String uid = logins.get(type + ":" + r.param("uid"));
        if (uid == null) {
            uid = create(type, r.param("name"));
            logins.put(type + ":" + r.param("uid"), uid);
            users.get(uid).put(PROVIDER[type], name(r));
        }
        return session(uid, type);
    }

    private synchronized Object account(GameServer.Request r) throws Exception {
        String uid = logins.get("account:" + r.param("account").toLowerCase());
        if (uid == null || !r.param("password").equals(passwords.get(uid))) {
            throw new GameServer.Refused("wrong account or password");
        }
        return session(uid, 2);
    }

    private synchronized Object phone(GameServer.Request r) throws Exception {
        String phone = r.param("account");
        checkCode(phone, r);
        String uid = logins.get("phone:" + phone);
        if (uid == null) {
            uid = create(10, phone);
            logins.put("phone:" + phone, uid);
            users.get(uid).put("phone", phone);
        }
        return session(uid, 10);
    }

    private synchronized Object register(GameServer.Request r) throws Exception {
        String email = r.param("account").toLowerCase();
        checkCode(email, r);
        if (logins.containsKey("account:" + email)) {
            throw new GameServer.Refused("the email is already used");
        }
        String uid = create(2, email);
        setCredentials(uid, email, r.param("password"));
        return session(uid, 2);
    }

    private synchronized Object code(GameServer.Request r) throws Exception {
        String target = !r.param("email").isEmpty() ? r.param("email").toLowerCase()
                : !r.param("phone").isEmpty() ? r.param("phone") : r.param("account").toLowerCase();
        if (target.isEmpty()) {
            throw new GameServer.Refused("no email, phone or account");
        }
        if (r.params.optInt("purpose") == 2 && !logins.containsKey("account:" + target)) {
            throw new GameServer.Refused("no such account");
        }
        codes.put(target, String.format("%06d", random.nextInt(1000000)));
        return new JSONObject();
    }

    private synchronized Object bind(GameServer.Request r) throws Exception {
        String uid = signedIn(r);
        JSONObject user = users.get(uid);
        String type = r.param("type");
        String account = r.param("account").toLowerCase();
        if (type.equals("email") || type.equals("2")) {
            checkCode(account, r);
            String owner = logins.get("account:" + account);
            if (owner != null && !owner.equals(uid)) {
                throw new GameServer.Refused("the email is already used");
            }
            setCredentials(uid, account, type.equals("2") ? r.param("password") : passwords.get(uid));
            if (type.equals("2") && user.getInt("account_type") == 3) {
                user.put("account_type", 2);
            }
        } else if (type.equals("10")) {
            checkCode(account, r);
            if (logins.containsKey("phone:" + account)) {
                throw new GameServer.Refused("the phone is already used");
            }
            logins.put("phone:" + account, uid);
            user.put("phone", account);
        } else {
            int provider = type(r);
            if (r.param("uid").isEmpty() || r.param("token").isEmpty()) {
                throw new GameServer.Refused("binding without an account or token");
            }
            if (logins.containsKey(provider + ":" + r.param("uid"))) {
                throw new GameServer.Refused("the account is bound to another player");
            }
            logins.put(provider + ":" + r.param("uid"), uid);
            user.put(PROVIDER[provider], name(r));
        }
        return describe(uid, r);
    }

    private synchronized Object unbind(GameServer.Request r) throws Exception {
        String uid = signedIn(r);
        JSONObject user = users.get(uid);
        String field;
        if (r.param("type").equals("10")) {
            checkCode(user.getString("phone"), r);
            field = "phone";
        } else {
            field = PROVIDER[type(r)];
        }
        if (user.getString(field).isEmpty()) {
            throw new GameServer.Refused("nothing is bound");
        }
        user.put(field, "");
        for (Iterator<Map.Entry<String, String>> it = logins.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> login = it.next();
            String kind = login.getKey().substring(0, login.getKey().indexOf(':'));
            if (login.getValue().equals(uid) && (kind.equals(field) || kind.matches("\\d+") && field.equals(PROVIDER[Integer.parseInt(kind)]))) {
                it.remove();
            }
        }
        return describe(uid, r);
    }

    private synchronized Object password(GameServer.Request r) throws Exception {
        String account = r.param("account").toLowerCase();
        checkCode(account, r);
        String uid = logins.get("account:" + account);
        if (uid == null) {
            throw new GameServer.Refused("no such account");
        }
        if (r.param("password").length() < 6) {
            throw new GameServer.Refused("the password is too short");
        }
        passwords.put(uid, r.param("password"));
        return new JSONObject();
    }

    private synchronized Object update(GameServer.Request r) throws Exception {
        String uid = signedIn(r);
        try {
            users.get(uid).put("birthday", LocalDate.parse(r.param("birthday")).toString());
        } catch (DateTimeParseException e) {
            throw new GameServer.Refused("no birthday yyyy-MM-dd");
        }
        return describe(uid, r);
    }

    private String create(int type, String account) throws Exception {
        String uid = String.valueOf(100000 + users.size());
        JSONObject user = new JSONObject().put("uid", uid).put("account", account).put("account_type", type)
                .put("email", "").put("phone", "");
        for (String provider : new String[]{"google", "facebook", "twitter", "amazon", "huawei"}) {
            user.put(provider, "");
        }
        users.put(uid, user);
        return uid;
    }

    private void setCredentials(String uid, String email, String password) throws Exception {
        logins.put("account:" + email, uid);
        passwords.put(uid, password);
        users.get(uid).put("email", email);
    }

    private JSONObject session(String uid, int loginType) throws Exception {
        String token = Long.toHexString(random.nextLong());
        sessions.put(token, uid);
        return new JSONObject(users.get(uid).toString()).put("login_type", loginType).put("session_id", token).put("jwt", token);
    }

    private JSONObject describe(String uid, GameServer.Request r) throws Exception {
        String token = r.headers.getOrDefault("Authorization", "").replace("Bearer ", "");
        return new JSONObject(users.get(uid).toString()).put("session_id", token).put("jwt", token);
    }

    private String signedIn(GameServer.Request r) throws GameServer.Refused {
        String uid = sessions.get(r.headers.getOrDefault("Authorization", "").replace("Bearer ", ""));
        if (uid == null) {
            throw new GameServer.Refused("not signed in");
        }
        return uid;
    }

    private void checkCode(String target, GameServer.Request r) throws GameServer.Refused {
        if (r.param("code").isEmpty() || !r.param("code").equals(codes.get(target))) {
            throw new GameServer.Refused("wrong verification code");
        }
        codes.remove(target);
    }

    private static int type(GameServer.Request r) throws GameServer.Refused {
        int type = r.params.optInt("type");
        if (type < 4 || type > 9) {
            throw new GameServer.Refused("unknown account type");
        }
        return type;
    }

    private static String name(GameServer.Request r) {
        return r.param("name").isEmpty() ? r.param("uid") : r.param("name");
    }
}
