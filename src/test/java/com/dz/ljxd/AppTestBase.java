package com.dz.ljxd;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.LocalServer;

/**
 * Robolectric makes a new Application for each test but keeps the classes' static state: the
 * SDK's singletons are cleared after each test, so the next one starts as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final Thread.UncaughtExceptionHandler ORIGINAL_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        // One server serves every test. The reset makes last() see only this test's requests.
        server = AppHost.server();
        server.reset();
        MiCommplatform.reset();
    }

    @After
    public void clearStatics() throws Exception {
        // The app's request threads of this test end first, so none of them meets the cleared state.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each wait is capped at 10 s, so a hung request thread delays the suite instead of
            // stopping it.
            if (thread.getName().startsWith("HttpInvoker") || thread.getName().startsWith("KingSDK-")) {
                thread.join(10000);
            }
        }
        clear("com.gm88.gmcore.GM", "mFlagHasInit", "mGameListener", "mMiliListener", "mContext");
        clear("com.gm88.gmcore.SDKUtil", "mISDKUser", "mISDKPay", "mISDKCentral");
        clear("com.gm88.gmcore.SDKConfigManager", "mInstance");
        clear("com.gm88.thirdskeleton.SDKCentral", "mInstance");
        clear("com.gm88.thirdskeleton.SDKUser", "mInstance");
        clear("com.gm88.thirdskeleton.SDKPay", "mInstance");
        clear("com.gm88.gmpush.GmPush", "mContext");
        clear("com.gm88.gmpush.SDKNativeNotificationDroadcast", "mHandler");
        clear("com.gm88.gmutils.CrashHandler", "mInstance");
        clear("com.dz.kingsdk.KingSDK", "instance");
        clear("com.dz.kingsdk.platform.KingPlatform", "instance");
        clear("com.dz.kingsdk.utils.StoreUtils", "sp");
        clear("com.dz.ljxd.BaseActivity", "faceActivity", "gameActivity");
        Thread.setDefaultUncaughtExceptionHandler(ORIGINAL_HANDLER);
    }

    private static void clear(String className, String... fields) throws Exception {
        for (String name : fields) {
            // getDeclaredField finds only fields declared in that class itself. A renamed field
            // throws here and fails every test.
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            // Only boolean primitives are handled: a primitive field of any other type cannot be
            // set to null and throws.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }
}
