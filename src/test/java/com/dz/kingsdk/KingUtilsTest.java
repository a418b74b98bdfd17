/*
 * Exercises the kingsdk helpers directly and KingProxy's server calls against the local server
 * that AppTestBase resets before each test. The signing and preference tests compare exact
 * outputs. The device test sets Robolectric shadows first so the collected fields are known. The
 * KingProxy tests read back what the server recorded with server.last(path), and
 * server.refuse(path) makes the server refuse that path on later calls. The pay test logs in
 * through the app's own launch flow, then takes the order number the server put in the order's
 * extend JSON and sends it back for completion.
 */
package com.dz.kingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dz.kingsdk.analytics.KDManager;
import com.dz.kingsdk.analytics.KDevice;
import com.dz.kingsdk.utils.RequestParamUtil;
import com.dz.kingsdk.utils.ResourceHelper;
import com.dz.kingsdk.utils.StoreUtils;
import com.dz.kingsdk.verify.KingOrder;
import com.dz.kingsdk.verify.KingProxy;
import com.dz.kingsdk.verify.KingTime;
import com.dz.ljxd.AppHost;
import com.dz.ljxd.AppTestBase;
import com.dz.ljxd.R;

import standin.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** The com.dz.kingsdk utilities and the KingProxy server calls. */
public class KingUtilsTest extends AppTestBase {

    /**
     * Appended with no separator after the sorted pairs when the expected digest is built, so it
     * must match the configured key or the first assertion fails.
     */
    private static final String KEY = "kingsdk-request-key";

    // RequestParamUtil: md5 of sorted k=v joined by & plus the request key from kingsdk.properties
    @Test
    public void requestParamStringSignsSortedPairs() throws Exception {
        // Keys go in as time, client, game_id, not in alphabetical order, so the match below holds
        // only if the util sorts them itself: client < game_id < time.
        Map<String, String> p = new HashMap<>();
        p.put("time", "1700000000");
        p.put("client", "1");
        p.put("game_id", "34");
        // Worked: sorted pairs give "client=1&game_id=34&time=1700000000", the key is appended,
        // and the md5 is compared as 32 lowercase hex digits.
        assertEquals(md5("client=1&game_id=34&time=1700000000" + KEY), RequestParamUtil.getRequestParamString(p));
        // An empty map yields the empty string, not the digest of the key alone.
        assertEquals("", RequestParamUtil.getRequestParamString(new HashMap<String, String>()));
    }

    // StoreUtils (kept in "<package>king_preferences", empty values ignored) and ResourceHelper by name
    @Test
    public void storeUtilsAndResourceHelper() {
        Context app = AppHost.app();
        StoreUtils.putString(app, "account", "a1");
        // An empty value does not overwrite "a1", and an empty key writes nothing; the getAll
        // check below proves only one entry exists.
        StoreUtils.putString(app, "account", "");
        StoreUtils.putString(app, "", "x");
        assertEquals("a1", StoreUtils.getString(app, "account"));
        // A key never stored reads back as "", not null.
        assertEquals("", StoreUtils.getString(app, "missing"));
        // The file name is the package plus "king_preferences" with no separator: com.dz.ljxd
        // gives com.dz.ljxdking_preferences.
        assertEquals("{account=a1}", app.getSharedPreferences("com.dz.ljxdking_preferences", 0).getAll().toString());

        assertEquals(R.layout.activity_main, ResourceHelper.getResource(app, "R.layout.activity_main"));
        // Unknown names and names without the leading "R." both resolve to 0 rather than throwing.
        assertEquals(0, ResourceHelper.getResource(app, "R.layout.missing"));
        assertEquals(0, ResourceHelper.getResource(app, "layout.activity_main"));
        assertEquals(R.layout.progress_dialog, ResourceHelper.getIdentifier(app, "R.layout.progress_dialog"));
        assertEquals(0, ResourceHelper.getIdentifier(app, "R.drawable.missing"));
        // getIdentifier also returns 0 for a missing name and for null.
        assertEquals(0, ResourceHelper.getIdentifier(app, null));
    }

    // KDManager.collectDeviceInfo: client 1, the device id (IMEI), model and OS version
    @Test
    public void collectDeviceInfo() {
        // Permission and device id are set on the shadows before collecting, so the IMEI read back
        // is this one.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KDevice device = KDManager.getInstance().collectDeviceInfo(activity, 720, 1280, 320);
        // The four fields are joined with "|" so one assertion shows every mismatch at once.
        assertEquals("1|860000000000002|" + Build.MODEL + "|" + Build.VERSION.RELEASE, device.getClient() + "|"
                + device.getDevice_id() + "|" + device.getDevice_type() + "|" + device.getOs_version());
    }

    // KingProxy.postTime (the server's msg; the server checks the sign) and realName (signed, age optional)
    @Test
    public void postTimeAndRealName() throws Exception {
        // A null time returns "" and sends nothing, which the next assertion confirms.
        assertEquals("", KingProxy.postTime(null));
        assertNull(server.last("/king/user/online"));

        KingTime time = new KingTime();
        time.setTimeUp("1700000000");
        time.setTimeDown("1700000600");
        assertEquals("ok", KingProxy.postTime(time));
        Map<String, String> sent = server.last("/king/user/online").params;
        // With no login in this test the user_id sent is 0; game_id and channel_id are filled in
        // by the SDK, not by the test.
        assertEquals("1700000000|1700000600|0|34|12", sent.get("time_up") + "|" + sent.get("time_down") + "|"
                + sent.get("user_id") + "|" + sent.get("game_id") + "|" + sent.get("channel_id"));
        server.refuse("/king/user/online");
        // After a refusal postTime returns the server's msg as it stands.
        assertEquals("refused", KingProxy.postTime(time));

        assertEquals("", KingProxy.realName("18"));
        sent = server.last("/king/user/realname").params;
        assertEquals("18", sent.get("user_age"));
        assertEquals("0", sent.get("channel_uid"));
        // The age goes out as user_age, and the request carries a signature the local server
        // accepts.
        assertTrue(LocalServer.signed(sent));
        KingProxy.realName("");
        // An empty age leaves the user_age key out entirely.
        assertFalse(server.last("/king/user/realname").params.containsKey("user_age"));
    }

    // KingProxy.completePay: true only when the server answers SUCCESS for an order it made
    @Test
    public void completePayTrueOnlyForServersOrder() throws Exception {
        // A null PayParams is rejected as false.
        assertFalse(KingProxy.completePay(null));
        login();
        PayParams pay = new PayParams();
        pay.setPrice(600);
        pay.setProductId("ljxd.gem.60");
        pay.setExtend("gss-10001");
        KingOrder order = KingProxy.getOrder(pay);
        assertNotNull(order.getExtend());
        String number = new JSONObject(order.getExtend()).getString("pay_order_number");

        // An order number the server never issued is refused, so completePay returns false.
        pay.setOrderID("K0");
        assertFalse(KingProxy.completePay(pay));
        pay.setOrderID(number);
        pay.setChannelOrderID("mi-1");
        // The server's own number plus a channel order id completes; the request carries orderID,
        // channelOrderID and channelID.
        assertTrue(KingProxy.completePay(pay));
        Map<String, String> sent = server.last("/king/pay/complete").params;
        assertEquals(number + "|mi-1|12", sent.get("orderID") + "|" + sent.get("channelOrderID") + "|" + sent.get("channelID"));
        server.refuse("/king/pay/complete");
        // A refused completion turns the same valid order into false.
        assertFalse(KingProxy.completePay(pay));
    }

    // The real launch → login run, until the engine's URL carries the access token.
    private static void login() throws Exception {
        // openGame drives launch to the game screen; loggedIn must be true before the token in
        // KingSDK is checked.
        assertTrue(AppHost.loggedIn(AppHost.openGame()));
        assertNotNull(KingSDK.getInstance().getKToken());
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // %032x restores leading zeros BigInteger drops: a digest starting with byte 0x0f would
        // otherwise print only 31 digits.
        return String.format("%032x", new BigInteger(1, d));
    }
}
