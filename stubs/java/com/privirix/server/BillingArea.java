/*
 * Stand-in for the game server's payment paths: the purchase-limit check, order creation
 * (precharge), the purchase notifications that verify a store purchase (v3 for an order created
 * first, v2 for the older calls) and an order's pay status. It holds the orders (trade_no ->
 * order). A request must carry a session (a bearer
 * token); a store purchase is taken as paid when its JSON names the product it is sent for.
 */
package com.privirix.server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BillingArea implements GameServer.Area {
    /** The orders created: trade_no -> {product_id, server_id, price, currency, channel, paid}. */
    @SuppressWarnings("unchecked")
    public static Map<String, JSONObject> orders(GameServer server) {
        synchronized (server.data) {
            if (!server.data.containsKey("orders")) {
                server.data.put("orders", new HashMap<String, JSONObject>());
            }
            return (Map<String, JSONObject>) server.data.get("orders");
        }
    }

    private static void session(GameServer.Request request) throws GameServer.Refused {
        String auth = request.headers.getOrDefault("Authorization", "");
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        if (token.isEmpty() || token.equals("null")) {
            throw new GameServer.Refused("not logged in");
        }
    }

    /** The store purchase sent, checked against the product it is sent for. */
    private static JSONObject purchase(GameServer.Request request) throws Exception {
        String productId = request.param("product_id");
        JSONObject purchase = new JSONObject(request.param("purchase_json"));
        String named = purchase.has("productIds") ? purchase.getJSONArray("productIds").optString(0) : purchase.optString("sku");
        if (productId.isEmpty() || !productId.equals(named)) {
            throw new GameServer.Refused("the purchase is not for " + productId);
        }
        return purchase;
    }

    @Override
    public void register(final GameServer server) {
        server.handle("/pay/check", request -> {
            session(request);
            if (request.param("currency").isEmpty() || new BigDecimal(request.param("price")).signum() < 0) {
                throw new GameServer.Refused("no price");
            }
            return new JSONObject();
        });
        server.handle("/v3/pay/precharge", request -> {
            session(request);
            String tradeNo = request.param("trade_no");
            if (tradeNo.isEmpty() || request.param("product_id").isEmpty() || !request.params.has("server_id")) {
                throw new GameServer.Refused("trade_no, product_id and server_id are required");
            }
            JSONObject order = new JSONObject().put("product_id", request.param("product_id"))
                    .put("server_id", request.params.getInt("server_id")).put("price", request.params.optLong("price"))
                    .put("currency", request.param("currency")).put("channel", request.param("channel")).put("paid", false);
            synchronized (orders(server)) {
                if (orders(server).containsKey(tradeNo)) {
                    throw new GameServer.Refused("order " + tradeNo + " exists");
                }
                orders(server).put(tradeNo, order);
            }
            return new JSONObject().put("trade_no", tradeNo);
        });
        server.handle("/v3/pay/notify", request -> {
            session(request);
            purchase(request);
            JSONObject order = orders(server).get(request.param("trade_no"));
            if (order == null || !order.getString("product_id").equals(request.param("product_id"))) {
                throw new GameServer.Refused("no order " + request.param("trade_no") + " for " + request.param("product_id"));
            }
            order.put("paid", true);
            return new JSONObject().put("trade_no", request.param("trade_no"));
        });
        server.handle("/v2/pay/notify", request -> {
            session(request);
            JSONObject purchase = purchase(request);
            String token = request.param("purchases_token");
            if (token.isEmpty() || !token.equals(purchase.optString("purchaseToken", purchase.optString("receiptId")))) {
                throw new GameServer.Refused("the purchase token does not match");
            }
            return new JSONObject();
        });
        server.handle("/v2/pay/status", request -> {
            session(request);
            JSONObject order = orders(server).get(request.param("trade_no"));
            if (order == null || !order.getBoolean("paid")) {
                throw new GameServer.Refused("order " + request.param("trade_no") + " is not paid");
            }
            return order;
        });
    }
}
