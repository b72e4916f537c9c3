/*
 * Exercises ToolUtil's HTTP, JSON-map and MD5 helpers against a loopback HttpServer that each test
 * builds afresh. startServer binds to a free port and registers two handlers: /echo records the
 * raw request body in lastBody and replies "<method> <query or body>", and /png serves a generated
 * image. base holds the resulting URL prefix. httpHelpers compares each helper's return value with
 * what /echo reports, then stops the server partway through to check that the helpers return null
 * when they cannot connect.
 */
package com.privirix.sdk.Toolkit;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HTTP, JSON and MD5 helpers, against a server on 127.0.0.1 that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilHttpTest {
    private HttpServer server;
    private String base;
    /**
     * Body of the most recent /echo request, decoded as UTF-8. It is written on the server's
     * handler thread and read by the test after the helper call returns.
     */
    private String lastBody;

    @Before
    public void startServer() throws Exception {
        LuaHost.start();
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it was sent: "<method> <query or body>".
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            lastBody = body.toString("UTF-8");
            // The raw query keeps its form encoding, so the assertions see "a+b" exactly as the
            // helper encoded it.
            String query = exchange.getRequestURI().getRawQuery();
            // A query, when present, wins over the body. A GET reply therefore shows the URL
            // parameters, and a POST reply shows the form or JSON body.
            byte[] reply = (exchange.getRequestMethod() + " " + (query != null ? query : body.toString("UTF-8")))
                    .getBytes(StandardCharsets.UTF_8);
            // The exact reply length is declared, so the response is sent with a fixed length
            // rather than chunked.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        // A 3x2 PNG.
        server.createContext("/png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 3x2 RGB image is enough to check the decoded width and height.
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        // getAddress reports the port that was chosen at bind time.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void httpHelpers() throws Exception {
        List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("uid", "7"), new BasicNameValuePair("name", "a b"));
        // Parameters are form-encoded in list order, and the space in "a b" becomes "+".
        assertEquals("GET uid=7&name=a+b", ToolUtil.ToWebService(base + "/echo", "GET", params));
        // The method is matched case-insensitively. The parameters are joined to an existing query
        // with "&", giving "v=1&uid=7&name=a+b".
        assertEquals("GET v=1&uid=7&name=a+b", ToolUtil.ToWebService(base + "/echo?v=1", "get", params));
        assertEquals("POST uid=7&name=a+b", ToolUtil.ToWebService(base + "/echo", "post", params));
        // Methods other than GET and POST produce null.
        assertNull(ToolUtil.ToWebService(base + "/echo", "put", params));

        JSONObject json = new JSONObject().put("level", 3);
        assertEquals("POST {\"level\":3}", ToolUtil.ToWebServiceJson(base + "/echo", "POST", json));
        // With GET the JSON is not sent, so both the query and the body are empty and the reply is
        // "GET " with a trailing space.
        assertEquals("GET ", ToolUtil.ToWebServiceJson(base + "/echo", "get", json));
        ToolUtil.ToWebServiceJson(base + "/echo", "POST", new JSONObject().put("name", "Zo\u00eb \u96ea"));
        // The JSON body reaches the server as UTF-8, so the non-ASCII characters come through
        // intact.
        assertEquals("{\"name\":\"Zo\u00eb \u96ea\"}", lastBody);
        assertNull(ToolUtil.ToWebServiceJson(base + "/echo", "delete", json));
        Bitmap png = ToolUtil.GetWebPng(base + "/png");
        assertEquals(3, png.getWidth());
        assertEquals(2, png.getHeight());
        // Once the server is stopped, the next two calls cannot connect, and each helper reports
        // the failure as null.
        server.stop(0);
        assertNull(ToolUtil.ToWebServiceJson(base + "/echo", "post", json));
        assertNull(ToolUtil.GetWebPng(base + "/png"));
    }

    @Test
    public void jsonAndMd5Helpers() throws Exception {
        // Non-string values come back as their JSON text: the number 7 as "7", and the array in
        // its serialized form.
        Map<String, String> map = ToolUtil.ParseJsonToMap("{\"uid\":7,\"tags\":[\"a\"]}");
        assertEquals("7", map.get("uid"));
        assertEquals("[\"a\"]", map.get("tags"));
        assertEquals("7", ToolUtil.parseJsonToMap("{\"uid\":7}").get("uid"));
        // Malformed JSON, and a top-level array, give an empty map rather than an exception.
        assertTrue(ToolUtil.ParseJsonToMap("{uid:").isEmpty());
        assertTrue(ToolUtil.parseJsonToMap("[1]").isEmpty());

        Map<String, Object> values = new LinkedHashMap<>();
        values.put("uid", 7);
        values.put("bad", Double.NaN);
        values.put("name", "x");
        // The NaN entry stops the conversion. Only "uid", put before it, appears in the output,
        // and "name", put after it, is missing.
        assertEquals("{\"uid\":7}", ToolUtil.ParseMapToJson(values));
        assertEquals("{\"sku\":\"gem\",\"count\":[1,2]}", ToolUtil.toJson(new Item()));

        // These are the standard MD5 digests of "" and "abc", in lower-case hex.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", ToolUtil.stringToMD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ToolUtil.stringToMD5("abc"));
    }

    /**
     * The field declaration order sets the key order expected from toJson: "sku" first, then
     * "count".
     */
    private static class Item {
        String sku = "gem";
        int[] count = {1, 2};
    }
}
