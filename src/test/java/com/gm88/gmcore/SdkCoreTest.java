package com.gm88.gmcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.dz.ljxd.AppHost;
import com.dz.ljxd.AppTestBase;
import com.gm88.thirdskeleton.SDKUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.LocalServer;

/** SDKUtil, SDKConfigManager on the shipped GMConfig.xml, GM getters and getServerList. */
public class SdkCoreTest extends AppTestBase {

    /**
     * Fifteen digits, the device id imei() installs and the tests expect back.
     */
    private static final String IMEI = "860000000000001";

    // SDKUtil.sign: nonce added, values in key order, branch appended, MD5
    @Test
    public void signAndSignedParams() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("z", "26");
        p.put("a", "1");
        // sign adds the nonce into the map passed in, which is why it is read back from p.
        String sign = SDKUtil.sign(p, "BR");
        String nonce = p.get("nonce");
        assertTrue(nonce, nonce.matches("[A-Za-z0-9]{10}"));
        // Keys sort as a, nonce, z, so the signed text is "1", the nonce, "26", then "BR".
        assertEquals(md5("1" + nonce + "26" + "BR"), sign);

        Map<String, String> item = new HashMap<>();
        item.put("productId", "p1");
        item.put("productName", "Gem");
        item.put("productPrice", "6");
        item.put("gameReceipts", "gr1");
        // Read before building the order; a ts within two seconds of it counts as current.
        long now = System.currentTimeMillis() / 1000;
        Map<String, String> order = SDKUtil.buildOrderParams(SDKUtil.buildSDKPayInfoBean(item), "branch");
        // gss_uid is empty since nobody is logged in; gss_appid 34 comes from the config.
        assertEquals("gr1|34||p1|6|Gem", String.join("|", order.get("game_receipts"), order.get("gss_appid"),
                order.get("gss_uid"), order.get("item_id"), order.get("item_price"), order.get("item_name")));
        assertTrue(Math.abs(Long.parseLong(order.get("ts")) - now) <= 2);
        // The sign must equal a recomputation over every other entry, ts and nonce included.
        assertEquals(signOf(order, "branch"), order.get("sign"));

        // Needed before the login params, whose deviceid comes from the telephony service.
        imei();
        Map<String, String> login = new HashMap<>();
        login.put("uid", "u1");
        SDKUtil.buildLoginVerifyParams(login, "lb", AppHost.app());
        assertEquals(IMEI + "|34", login.get("deviceid") + "|" + login.get("gss_appid"));
        assertEquals(signOf(login, "lb"), login.get("sign"));
    }

    // getValidateInfo, buildSDKPayInfoBean (JSON stops at a missing key; map), handlerLoginResult
    @Test
    public void payInfoValidateInfoAndLoginResult() throws Exception {
        Map<String, String> info = new HashMap<>();
        // An 80-character value makes the encoding longer than 76 characters; Base64.DEFAULT
        // breaks lines there, so the regex without newlines shows the output has none.
        info.put("role", String.join("", Collections.nCopies(40, "ab")));
        info.put("zone", "5");
        String b64 = SDKUtil.getValidateInfo(info);
        assertTrue(b64.matches("[A-Za-z0-9+/=]+"));
        JSONObject back = new JSONObject(new String(Base64.decode(b64, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(info.get("role") + "|5", back.getString("role") + "|" + back.getString("zone"));

        // coinName is missing, so reading stops before coinRate '10' and zoneId '7': coin name and
        // rate stay empty and zoneId keeps "1".
        SDKPayInfoBean partial = SDKUtil.buildSDKPayInfoBean(
                "{productId:'p1',productName:'Gem',productPrice:'6',productCount:'1',productDesc:'d',coinRate:'10',zoneId:'7'}");
        assertEquals("p1|Gem|6|1|d", partial.getProductId() + "|" + partial.getProductName() + "|"
                + partial.getProductPrice() + "|" + partial.getProductCount() + "|" + partial.getProductDes());
        assertEquals("||1", partial.getCoinName() + "|" + partial.getCoinRate() + "|" + partial.getZoneId());

        SDKPayInfoBean fromMap = SDKUtil.buildSDKPayInfoBean(Collections.singletonMap("productId", "p2"));
        // From a map, unset fields stay null, unlike the JSON path's "1" for zoneId.
        assertEquals("p2|null|null", fromMap.getProductId() + "|" + fromMap.getZoneId() + "|" + fromMap.getEXT());

        SDKUserInfo user = new SDKUserInfo().setUid("old");
        SDKUser.getInstance().setUserInfo(user);
        SDKUtil.handlerLoginResult(new JSONObject("{userid:'acc1',username:'Ann',extra:'{\"x\":1}'}"));
        // extra without thirdid leaves the uid "old"; account and name are still replaced.
        assertEquals("acc1|Ann|old", user.getAccount() + "|" + user.getUserName() + "|" + user.getUid());
        SDKUtil.handlerLoginResult(new JSONObject("{userid:'acc2',username:'Bob',extra:'{\"thirdid\":\"t9\"}'}"));
        // thirdid from extra replaces the uid.
        assertEquals("acc2|Bob|t9", user.getAccount() + "|" + user.getUserName() + "|" + user.getUid());
        SDKUser.getInstance().setUserInfo(null); // no user info yet: the result is kept in a new one
        SDKUtil.handlerLoginResult(new JSONObject("{userid:'acc3',username:'Cy',extra:'{\"thirdid\":\"t3\"}'}"));
        user = SDKUser.getInstance().getUserInfo();
        assertEquals("acc3|Cy|t3", user.getAccount() + "|" + user.getUserName() + "|" + user.getUid());
    }

    // SDKConfigManager reading the shipped GMConfig.xml
    @Test
    public void configManagerReadsShippedConfig() {
        SDKConfigManager config = SDKConfigManager.getInstance(AppHost.app());
        // A missing attribute and a missing node both read as an empty string.
        assertEquals("200||", config.getValue("sdkinfo", "versionCode") + "|" + config.getValue("sdkinfo", "missing")
                + "|" + config.getValue("nonode", "versionCode"));
        // The list is pipe-separated, hence the escaped split; the second entry is checked.
        assertEquals("ljxd.gem.60", config.getThirdInfoByKey("ThirdProductList").split("\\|")[1]);
        assertEquals("", config.getThirdInfoByKey("missing")); // a missing key reads as empty, as a missing node does
        // An unknown wares key reads as empty.
        assertEquals("ljxd.gem.300|", config.getWaresId("3") + "|" + config.getWaresId("9"));
        assertEquals(Collections.singletonList("com.gm88.gmpush.GmPush"), config.readMiliModels());

        String gss = "http://127.0.0.1:" + LocalServer.PORT + "/gm/";
        assertEquals(gss, config.getGssUrl());
        assertEquals(gss + "api/", config.getApiUrl());
        assertEquals(gss + "gss/spot", config.getSpotUrl());
        // The list URL still holds the placeholders versionname and appid, which getServerList
        // fills with 1.0.0 and 34.
        assertEquals("http://127.0.0.1:" + LocalServer.PORT + "/serverlist?version=versionname&game=appid",
                config.getServerListUrl());
        assertEquals("-1", config.getChannelId());
    }

    // GM.getServerList → GET_SERVERLIST (150) with the server's answer to the filled-in URL
    @Test
    public void serverListArrivesThroughListener() throws Exception {
        final List<Message> got = Collections.synchronizedList(new ArrayList<Message>());
        // Synchronized, so the listener can add while waitFor polls.
        GM.setListener(got::add);
        // The call returns "" at once; the list only arrives later as message 150.
        assertEquals("", GM.getServerList());
        assertTrue(AppHost.waitFor(() -> !got.isEmpty(), 10000));
        assertEquals(150, got.get(0).what);
        JSONObject answer = new JSONObject((String) got.get(0).obj);
        assertEquals("1.0.0", answer.getString("version"));
        assertEquals("34", answer.getString("appid"));
        assertEquals("S1-34", answer.getJSONArray("servers").getJSONObject(0).getString("name"));
        LocalServer.Request request = server.last("/serverlist");
        assertEquals("1.0.0", request.params.get("version"));
        assertEquals("34", request.params.get("game"));
    }

    // GM getters before login: app id, device id, SD card path, user, session, isLogin
    @Test
    public void gmGettersBeforeLogin() {
        assertEquals("34", GM.getAppId());
        assertFalse(GM.isLogin());
        // Before login the user and session ids read as empty strings, not null.
        assertEquals("", GM.getUserId());
        assertEquals("", GM.getSesssionId());

        imei();
        assertEquals(IMEI, GM.getDeviceID());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage gives its path; removed storage gives "".
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), GM.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", GM.getSDCardPath());
    }

    private static void imei() {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(IMEI);
    }

    // The signature recomputed: values but "sign" in key order, then the branch, MD5.
    private static String signOf(Map<String, String> params, String branch) throws Exception {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys; the "sign" entry adds nothing but leaves the order of the rest
        // intact.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey().equals("sign") ? "" : e.getValue());
        }
        return md5(sb + branch);
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // %032x pads with leading zeros so the digest is always 32 hex characters.
        return String.format("%032x", new BigInteger(1, d));
    }
}
