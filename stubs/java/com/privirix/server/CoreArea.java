/*
 * Stand-in for the game server's SDK core paths: init config, language pack, audit status,
 * agreements, activation, error report and push token.
 */
package com.privirix.server;

public class CoreArea implements GameServer.Area {
    @Override
    public void register(GameServer server) {
    }
}
