package com.dz.ljxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.platform.KingInitListener;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LocalServer;

/** Pay, from the game's doPay through both order servers to the billing stand-in. */
public class PayTest extends AppTestBase {

    /**
     * Filled by the KingSDK proxy and polled by waitFor; a CopyOnWriteArrayList lets the polling
     * read while callbacks append.
     */
    private final List<Integer> payResults = new CopyOnWriteArrayList<>();
    private final List<Integer> gmCodes = new CopyOnWriteArrayList<>();

    // doPay price "6" → gss order.create → KingSDK order → billing stand-in asked for 6 yuan with the server's order number; its unpaid answer comes back as result 33.
    @Test
    public void doPayOrdersOnBothServersAndAsksBillingForSixYuan() throws Exception {
        // The message goes in as a JSON string, the way the game sends it through the engine.
        EgretNativeAndroid engine = AppHost.engine(loggedIn());
        engine.callNative("doPay", payMessage("6").toString());
        // Any pay result marks the end of the whole chain, so the request checks below only run
        // after it.
        assertTrue(AppHost.waitFor(() -> !payResults.isEmpty(), 10000));

        LocalServer.Request order = server.last("order.create");
        // The token is read from game.info, so order.create must reuse the token that login
        // produced.
        String token = server.last("game.info").params.get("token");
        assertEquals(token, order.params.get("token"));
        assertEquals("6", order.params.get("coins"));
        assertEquals("34", order.params.get("game_id"));
        assertEquals("s1", order.params.get("serverid"));
        assertEquals("r1", order.params.get("roleid"));
        assertEquals("Hero", order.params.get("roleName"));
        assertEquals("60 jade", order.params.get("item_name"));
        assertEquals("cp-extra", order.params.get("developerinfo"));
        LocalServer.Request king = server.last("/king/pay/order");
        // The price string "6" arrives here as "600", the yuan amount times 100; the "6.5" case
        // later gives "650".
        assertEquals("600", king.params.get("pay_amount"));
        assertEquals("jade60", king.params.get("product_id"));
        // Positive digits with no leading zero, so the KingSDK order points at a real gss order
        // and not at "0".
        assertTrue(king.params.get("extend").matches("[1-9][0-9]*")); // the gss order_id

        MiBuyInfo buy = MiCommplatform.getInstance().getLastBuyInfo();
        assertEquals(6, buy.getAmount());
        assertEquals("SUCCESS", serverKnowsKingOrder(buy.getCpOrderId()));
        // Exactly one result, so the unpaid answer is reported once and never as paid.
        assertEquals(Arrays.asList(KingSDK.CODE_PAY_CANCEL), payResults); // nothing reports paid
    }

    // Not logged in (sign-in cancelled): doPay only toasts "请先登录" and orders nothing.
    @Test
    public void doPayBeforeLoginToastsAndOrdersNothing() throws Exception {
        MiCommplatform.setLoginAnswer(-12);
        OverSeaGameActivity game = AppHost.openGame();
        // Lets the cancelled sign-in settle before doPay, so the call meets a screen with no
        // login.
        AppHost.settle(500);
        AppHost.engine(game).callNative("doPay", payMessage("6").toString());
        AppHost.settle(500);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("order.create"));
        assertNull(server.last("/king/pay/order"));
    }

    // Logged in: a message lacking a key starts nothing; price "0" → order_id "0" without message → GM 401; order refused with a message → 401; KingSDK order refused → no billing call; a paid answer → result 10; price "6.5" → 650 fen.
    @Test
    public void doPayStopsOnBadMessageOrRefusedOrdersAndReportsPaidAnswer() throws Exception {
        EgretNativeAndroid engine = AppHost.engine(loggedIn());
        // Clears the login requests so the server.last checks below only see what doPay sends.
        server.reset();
        JSONObject noExtra = payMessage("6");
        // Without "extra" the message lacks a key and nothing may be ordered.
        noExtra.remove("extra");
        engine.callNative("doPay", noExtra.toString());
        AppHost.settle(500);
        assertNull(server.last("order.create"));

        engine.callNative("doPay", payMessage("0").toString());
        assertTrue(AppHost.waitFor(() -> gmCodes.contains(401), 10000));
        // Price "0" yields exactly one 401 and no KingSDK order.
        assertEquals(Arrays.asList(401), gmCodes);
        assertEquals("0", server.last("order.create").params.get("coins"));
        assertNull(server.last("/king/pay/order"));
        server.refuse("order.create");
        engine.callNative("doPay", payMessage("6").toString());
        // The second 401 comes from the refused order.create, which is why the size reaches 2.
        assertTrue(AppHost.waitFor(() -> gmCodes.size() == 2, 10000));
        assertEquals(Arrays.asList(401, 401), gmCodes);
        // Drops the refusal so the next order.create succeeds again.
        server.reset();

        server.refuse("/king/pay/order");
        engine.callNative("doPay", payMessage("6").toString());
        assertTrue(AppHost.waitFor(() -> !payResults.isEmpty(), 10000));
        assertNotNull(server.last("/king/pay/order"));
        assertNull(MiCommplatform.getInstance().getLastBuyInfo());
        assertEquals(Arrays.asList(KingSDK.CODE_PAY_FAIL), payResults);

        server.reset();
        MiCommplatform.setPayAnswer(0);
        engine.callNative("doPay", payMessage("6").toString());
        assertTrue(AppHost.waitFor(() -> payResults.size() == 2, 10000));
        assertEquals(6, MiCommplatform.getInstance().getLastBuyInfo().getAmount());
        assertEquals(KingSDK.CODE_PAY_SUCCESS, (int) payResults.get(1));
        engine.callNative("doPay", payMessage("6.5").toString());
        assertTrue(AppHost.waitFor(() -> payResults.size() == 3, 10000));
        assertEquals("650", server.last("/king/pay/order").params.get("pay_amount"));
    }

    /**
     * The fields map onto order.create as checked above: roleId to roleid, serverId to serverid,
     * productName to item_name, price to coins, extra to developerinfo; productId reaches KingSDK
     * as product_id.
     */
    private static JSONObject payMessage(String price) throws Exception {
        return new JSONObject().put("productId", "jade60").put("productName", "60 jade").put("price", price)
                .put("roleId", "r1").put("roleName", "Hero").put("serverId", "s1").put("serverName", "S1")
                .put("extra", "cp-extra");
    }

    // Logs in through the real flow, then records the GM codes the game hears and the pay results
    // KingSDK hands its KingInitListener (each passed on to the listener it stands in front of).
    private OverSeaGameActivity loggedIn() throws Exception {
        OverSeaGameActivity game = AppHost.openGame();
        assertTrue(AppHost.loggedIn(game));
        // The static field is read with get(null); the listener found there is the game screen's
        // own, wrapped below.
        Field gm = GM.class.getDeclaredField("mGameListener");
        gm.setAccessible(true);
        GmListener gameListener = (GmListener) gm.get(null);
        GM.setListener(msg -> {
            gmCodes.add(msg.what);
            gameListener.onCallBack(msg);
        });
        // KingSDK's instance listener is swapped for a proxy of KingInitListener that records
        // onPayResult and forwards every call to the old listener, so the app's pay handling still
        // runs.
        Field king = KingSDK.class.getDeclaredField("listener");
        king.setAccessible(true);
        Object kingListener = king.get(KingSDK.getInstance());
        king.set(KingSDK.getInstance(), Proxy.newProxyInstance(KingInitListener.class.getClassLoader(),
                new Class<?>[]{KingInitListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPayResult")) {
                        payResults.add((Integer) args[0]);
                    }
                    return method.invoke(kingListener, args);
                }));
        return game;
    }

    // The server stand-in's answer whether it issued this KingSDK order number ("SUCCESS" if so).
    private static String serverKnowsKingOrder(String number) throws Exception {
        URL url = new URL("http://127.0.0.1:" + LocalServer.PORT + "/king/pay/complete?orderID=" + number);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
