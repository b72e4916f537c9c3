/*
 * Stand-in for the game server's payment paths: the purchase-limit check, order creation
 * (precharge), the purchase notifications that verify a store purchase (v3 for an order created
 * first, v2 for the older calls) and an order's pay status. It holds the orders (trade_no ->
 * order). A request must carry a session (a bearer
 * token); a store purchase is taken as paid when its JSON names the product it is sent for.
 * The check refuses when the account's orders paid this month plus the price pass the monthly
 * limit of its age (from the birthday AccountArea keeps): under 16 5000, 16 to 17 20000, 18 and
 * over none, as the SDK's age message states; amounts are taken as the requests give them.
 */
package com.privirix.server;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;

public class BillingArea implements GameServer.Area {
    /**
     * The orders created: trade_no -> {product_id, server_id, price (hundredths), currency, channel,
     * uid of the account, paid, paid_at (yyyy-MM-dd)}.
     */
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

    /** The monthly limit of the age that a birthday gives, or null for none or no birthday. */
    private static BigDecimal limit(String birthday) {
        if (birthday.isEmpty()) {
            return null;
        }
        int age = Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        return age < 16 ? BigDecimal.valueOf(5000) : age < 18 ? BigDecimal.valueOf(20000) : null;
    }

    /** The prices of the account's orders paid this month. */
    private static BigDecimal paidThisMonth(GameServer server, String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        synchronized (orders(server)) {
            for (JSONObject order : orders(server).values()) {
                if (uid.equals(order.optString("uid")) && order.optString("paid_at").startsWith(YearMonth.now().toString())) {
                    sum = sum.add(BigDecimal.valueOf(order.optLong("price"), 2));
                }
            }
        }
        return sum;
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
            JSONObject account = AccountArea.account(server, request);
            BigDecimal limit = account == null ? null : limit(account.optString("birthday"));
            if (limit != null && paidThisMonth(server, account.getString("uid")).add(new BigDecimal(request.param("price"))).compareTo(limit) > 0) {
                throw new GameServer.Refused("over the monthly purchase limit");
            }
            return new JSONObject();
        });
        server.handle("/v3/pay/precharge", request -> {
            session(request);
            JSONObject account = AccountArea.account(server, request);
            String tradeNo = request.param("trade_no");
            if (tradeNo.isEmpty() || request.param("product_id").isEmpty() || !request.params.has("server_id")) {
                throw new GameServer.Refused("trade_no, product_id and server_id are required");
            }
            JSONObject order = new JSONObject().put("product_id", request.param("product_id"))
                    .put("server_id", request.params.getInt("server_id")).put("price", request.params.optLong("price"))
                    .put("currency", request.param("currency")).put("channel", request.param("channel"))
                    .put("uid", account == null ? "" : account.getString("uid")).put("paid", false);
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
            order.put("paid", true).put("paid_at", LocalDate.now().toString());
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
