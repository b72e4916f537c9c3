/*
 * Stand-in for the game server's tracking and translation paths. /v1/track keeps each tracked
 * point (an event with the app and device it came from) in the server's requests. /v1/translate
 * stands for the translation service and does not translate: it answers the text unchanged, with
 * the target language it was asked for. Both refuse a request that leaves out what they need.
 */
package com.privirix.server;

import org.json.JSONObject;

public class AnalyticsArea implements GameServer.Area {
    @Override
    public void register(GameServer server) {
        server.handle("/v1/track", request -> {
            if (request.param("event").isEmpty()) {
                throw new GameServer.Refused("no event");
            }
            return new JSONObject().put("event", request.param("event"));
        });
        server.handle("/v1/translate", request -> {
            if (request.param("q").isEmpty() || request.param("target").isEmpty()) {
                throw new GameServer.Refused("q and target are required");
            }
            return new JSONObject().put("translatedText", request.param("q")).put("target", request.param("target"));
        });
    }
}
