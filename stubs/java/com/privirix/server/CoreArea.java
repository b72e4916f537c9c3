/*
 * Stand-in for the game server's SDK core paths: init config, language pack, audit status,
 * agreements, activation, init report, error report and push token. It holds the apps it serves
 * (package -> init config), the apps under store review (package -> language), the language packs'
 * strings, the activated devices and the push tokens.
 */
package com.privirix.server;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreArea implements GameServer.Area {
    static final List<String> LANGUAGES = Arrays.asList("zh-tw", "zh-cn", "ja-jp", "th-th", "id-id", "vi-vn", "en-us",
            "en-au", "de-de", "es-es", "fr-fr", "it-it", "pt-pt", "ko-kr");

    @SuppressWarnings("unchecked")
    private static <T> T held(GameServer server, String name, T empty) {
        synchronized (server.data) {
            if (!server.data.containsKey(name)) {
                server.data.put(name, empty);
            }
            return (T) server.data.get(name);
        }
    }

    /** The apps served: package -> init config. */
    public static Map<String, JSONObject> apps(GameServer server) {
        return held(server, "apps", new HashMap<String, JSONObject>());
    }

    /** The apps under store review: package -> server language. */
    public static Map<String, String> audits(GameServer server) {
        return held(server, "audits", new HashMap<String, String>());
    }

    /** The strings of each language pack: language -> {name: text}. */
    public static Map<String, JSONObject> languagePacks(GameServer server) {
        return held(server, "language_packs", new HashMap<String, JSONObject>());
    }

    /** Push tokens: device uuid -> {token, platform}. */
    public static Map<String, JSONObject> pushTokens(GameServer server) {
        return held(server, "push_tokens", new HashMap<String, JSONObject>());
    }

    @Override
    public void register(final GameServer server) {
        server.handle("/v1/init", request -> {
            JSONObject config = apps(server).get(request.param("package"));
            if (config == null) {
                throw new GameServer.Refused("no init config for " + request.param("package"));
            }
            return config;
        });
        server.handle("/v1/language", request -> {
            String language = request.param("language");
            if (!LANGUAGES.contains(language)) {
                throw new GameServer.Refused("no language pack for '" + language + "'");
            }
            JSONObject strings = languagePacks(server).get(language);
            return new JSONObject().put("lang_version", "1").put("lang_const", language)
                    .put("lang_url", server.url() + "/v1/language?language=" + language)
                    .put("strings", strings == null ? new JSONObject() : strings);
        });
        server.handle("/v1/audit", request -> {
            String language = audits(server).get(request.param("package"));
            return new JSONObject().put("enAU_audit", language == null ? "" : language);
        });
        server.handle("/v1/agreements", request -> {
            String language = LANGUAGES.contains(request.param("language")) ? request.param("language") : "en-us";
            String law = server.url() + "/law/" + language;
            return new JSONObject()
                    .put("agreement_service_name", "Terms of Service").put("agreement_service_url", law + "/service_agreement.html")
                    .put("agreement_privacy_name", "Privacy Policy").put("agreement_privacy_url", law + "/privacy_policy.html")
                    .put("service_url_kr", server.url() + "/law/ko-kr/service_agreement.html")
                    .put("privacy_url_kr", server.url() + "/law/ko-kr/privacy_policy.html");
        });
        final Set<String> activated = new HashSet<>();
        server.handle("/v1/activate", request -> {
            synchronized (activated) {
                return new JSONObject().put("first", activated.add(request.param("uuid")));
            }
        });
        server.handle("/v1/push/token", request -> {
            if (request.param("token").isEmpty()) {
                throw new GameServer.Refused("no token");
            }
            pushTokens(server).put(request.param("uuid"),
                    new JSONObject().put("token", request.param("token")).put("platform", request.param("platform")));
            return new JSONObject();
        });
        server.handle("/v1/report", request -> new JSONObject());
        server.handle("/error", request -> new JSONObject());
    }
}
