/*
 * Hosts an Egret native player in an Android activity and connects it to the GM and KingSDK calls.
 * onCreate builds the engine with a launch image and requests storage and phone-state permissions.
 * Once they are granted, right away or through onRequestPermissionsResult, it registers the GM
 * listener and calls GM.init. A LOGIN_SUCCESS message carrying a URL tears the engine down and
 * starts a new one on that URL, while a progress dialog counts up on a timer until the game calls
 * doCancelLoading. Game-side calls arrive as named external interfaces that turn JSON messages
 * into maps for GM.pay and GM.submitRoleInfo, or answer with a token read from the stored URL.
 */
package com.dz.ljxd;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dz.kingsdk.KingSDK;
import com.dz.kingsdk.platform.KingExitListener;
import com.dz.kingsdk.platform.KingPlatform;
import com.dz.ljxd.permission.PermissionUtils;
import com.dz.ljxd.permission.request.IRequestPermissions;
import com.dz.ljxd.permission.request.RequestPermissions;
import com.dz.ljxd.permission.requestresult.IRequestPermissionsResult;
import com.dz.ljxd.permission.requestresult.RequestPermissionsResultSetApp;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.GmStatus;
import com.gm88.gmutils.SDKLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaGameActivity extends BaseActivity {

    private static final String TAG = "_OverSeaGameActivity";
    /**
     * Current engine instance, replaced by initEgret and reload after the old one exits; the
     * interface callbacks read this field, so they always reach whichever engine is current.
     */
    private EgretNativeAndroid nativeAndroid;
    //游戏地址
    private String mGameUrl;

    private long mExitTime;


    //进度条
    private CustomProgressDialog dialog;
    /**
     * Drives the progress dialog. stopTimeTask cancels it and sets it to null, so startTimeTask
     * always makes a new Timer, because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Percentage shown in the dialog. It is reset to 0 by showLoading and by a restart, then
     * raised by one every 50 ms up to 99, so a full run takes about 99 × 50 = 4950 ms.
     */
    private int currentProgress = 0;

    /**
     * Non-null only between showLoadingView adding the launch image and hideLoadingView removing
     * it.
     */
    private ImageView launchScreenImageView = null;
    /**
     * Layout that the launch image is added to and removed from; only initEgret sets it.
     */
    private FrameLayout rootLayout = null;

    /**
     * Shared singletons, one that issues the permission request and one that judges the grant
     * results.
     */
    private static IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private static IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * Builds an engine instance (a previous one exits first) and the launch screen. If OpenGL ES
     * 2.0 is missing it returns early, so rootLayout stays null and no launch image is added.
     */
    private void initEgret() {
        // On the first call nativeAndroid is still null, so only later rebuilds exit a previous
        // engine.
        if (nativeAndroid != null) nativeAndroid.exitGame();
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 设置引擎参数
         */
        nativeAndroid.config.showFPS = false;
        // reload repeats these same five settings, so a change here must also be made there for
        // the engine built after login to match.
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // Interfaces are set on each new instance before initGame starts it, so every rebuild
        // registers them again.
        setExternalInterfaces();
        // Starts on a fixed address; the URL delivered with LOGIN_SUCCESS later replaces it
        // through reload.
        initGame("www.game.example");
        // The engine's root layout becomes the whole content view and is kept in rootLayout so
        // showLoadingView can lay the launch image over it.
        setContentView(nativeAndroid.getRootFrameLayout());
        rootLayout = nativeAndroid.getRootFrameLayout();
        showLoadingView();
    }

    private void initGame(String gameUrl) {
        SDKLog.e(TAG, "initGame--> "+gameUrl);

        // initialize runs on the UI thread because the LOGOUT_SUCCESS callback and doLogout may
        // call this from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure only a toast is shown; the engine object and the content view set by
                // the caller stay in place.
                if (!nativeAndroid.initialize(gameUrl)) {
                    Toast.makeText(OverSeaGameActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
    }

    /**
     * Clears the image from the view and the drawable's callback before dropping the view. The
     * null checks make a second call do nothing, as well as a call after initEgret returned early
     * without a layout.
     */
    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null && launchScreenImageView != null) {
                    rootLayout.removeView(launchScreenImageView);
                    Drawable drawable = launchScreenImageView.getDrawable();
                    launchScreenImageView.setImageDrawable(null);
                    drawable.setCallback(null);
                    launchScreenImageView = null;
                }
            }
        });
    }

    /**
     * Registers the GM callback before GM.init so no early message is lost. LOGOUT_SUCCESS rebuilds
     * the engine and logs in, LOGIN_SUCCESS carries the game URL in msg.obj, and INIT_SUCCESS only
     * logs in again.
     */
    private void init() {
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                // Message codes other than these three are ignored.
                switch (msg.what) {
                    case GmStatus.LOGOUT_SUCCESS:  //跳转到游戏app
                        initEgret();
                        GM.login();
                        break;
                    case GmStatus.LOGIN_SUCCESS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // msg.obj must be a String. Appending with '&' assumes the URL
                                // already has a query part, which doGetToken also relies on when
                                // it reads accessToken from mGameUrl.
                                String url = (String) msg.obj;
                                // For example, a URL ending in ?accessToken=abc gets &logo=… added
                                // after abc, while any URL containing "logo" anywhere is kept
                                // unchanged.
                                if(!url.contains("logo")){
                                    mGameUrl = url+"&logo=https://cdn.game.example/logo.png";
                                }else{
                                    mGameUrl = url;
                                }
                                // Order matters: the launch image goes first, then the dialog
                                // shows with its progress back at 0, and only then is the engine
                                // rebuilt on the new URL.
                                hideLoadingView();
                                showLoading();
                                reload(mGameUrl);
                            }
                        });
                        break;
                    case GmStatus.INIT_SUCCESS:
                        GM.login();
                        break;
                }
            }
        });
        GM.init(OverSeaGameActivity.this);
    }

    /**
     * Exits the current engine and creates a fresh one for gameUrl with the same settings as
     * initEgret but without a launch image. rootLayout still points at the previous engine's layout.
     */
    private void reload(String gameUrl) {
        SDKLog.d(TAG,gameUrl);
        // Unlike initEgret, this calls exitGame without a null check; it is reached only from
        // LOGIN_SUCCESS and the dialog's restart, both after onCreate has run initEgret.
        nativeAndroid.exitGame();
        nativeAndroid = new EgretNativeAndroid(this);
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 设置引擎参数
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // As in initEgret, the new instance needs its interfaces set again before it starts.
        setExternalInterfaces();
        initGame(gameUrl);
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /**
     * The boolean decides whether onCreate goes on to init now; when it is false, init waits for
     * onRequestPermissionsResult with the same ResultCode1.
     */
    private boolean requestPermissions(){
        String [] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        return requestPermissions.requestPermissions(this,permissions,PermissionUtils.ResultCode1);
    }

    private void setExternalInterfaces() {
        // A message that is not JSON or has no "error" field logs only the parse failure and
        // returns, skipping the raw-message log.
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    String error = json.getString("error");
                    SDKLog.e(TAG,error);
                } catch (JSONException e) {
                    SDKLog.e(TAG,"onError message failed to analyze");
                    return;
                }
                SDKLog.e(TAG, "Native get onError message: " + message);
            }
        });
        /**
         * 设置游戏直接调用gm进行支付的接口
         */
        nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doPay :  "+message);
                try {
                    JSONObject json = new JSONObject(message);
                    Map<String, String> payParams = new HashMap<>();
                    // Renames the game's fields for the map passed to GM.pay: price becomes
                    // productPrice, serverId and serverName become zoneId and zoneName, and extra
                    // becomes gameReceipts. Count, coin name and rate are fixed values.
                    payParams.put("productId", json.getString("productId"));
                    payParams.put("productName", json.getString("productName"));
                    payParams.put("productPrice", json.getString("price"));
                    payParams.put("productCount", "1");
                    payParams.put("productDesc", json.getString("productName"));
                    payParams.put("coinName", "灵玉");
                    payParams.put("coinRate", "1");
                    payParams.put("roleId", json.getString("roleId"));
                    payParams.put("roleName", json.getString("roleName"));
                    // The role grade, balance, VIP level and party name are always sent as empty
                    // strings.
                    payParams.put("roleGrade", "");
                    payParams.put("roleBalance", "");
                    payParams.put("vipLevel", "");
                    payParams.put("partyName", "");
                    payParams.put("zoneId", json.getString("serverId"));
                    payParams.put("zoneName", json.getString("serverName"));
                    payParams.put("gameReceipts", json.getString("extra"));
                    // Only notifyUrl is optional and goes under "ext". Every field read with
                    // getString is required, and a missing one throws before GM.pay, so no pay
                    // call is made.
                    if(json.has("notifyUrl")){
                        payParams.put("ext", json.getString("notifyUrl"));
                    }
                    GM.pay(payParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 设置游戏直接调用gm进行上报的接口
         */
        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "spot :  "+message);
                try {
                    JSONObject json = new JSONObject(message);
                    // extra is itself a JSON string, parsed again for each field. A missing
                    // roleName, roleServer, roleLevel or roleId stops the report before
                    // GM.submitRoleInfo.
                    String rName = new JSONObject(json.getString("extra")).getString("roleName");
                    String rServer = new JSONObject(json.getString("extra")).getString("roleServer");
                    String rLevel = new JSONObject(json.getString("extra")).getString("roleLevel");
                    String rid = new JSONObject(json.getString("extra")).getString("roleId");

                    //角色信息封装
                    Map<String, String> roleParams = new HashMap<>();
                    roleParams.put("dataType", json.getString("spotType"));
                    roleParams.put("roleLevel", rLevel);
                    roleParams.put("roleId", rid);
                    roleParams.put("roleName", rName);
                    // The single roleServer value fills both zoneName and zoneId.
                    roleParams.put("zoneName", rServer);
                    roleParams.put("zoneId", rServer);
                    GM.submitRoleInfo(roleParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 分享接口，目前只解析分享参数
         */
        nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "share: "+message);
                try {
                    JSONObject mes = new JSONObject(message);
                    String shareID = mes.getString("shareID");
                    String shareName = mes.getString("shareName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        /**
         * doGetToken接口设置，在游戏请求用户token时调用的接口
         */
        nativeAndroid.setExternalInterface("doGetToken", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doGetToken ");
                // The token is the accessToken query parameter of mGameUrl, so it exists only
                // after LOGIN_SUCCESS. With no URL or no such parameter, the game gets no
                // doGetTokenDone reply. For example, …?accessToken=abc&logo=… answers abc.
                if(!TextUtils.isEmpty(mGameUrl)){
                    Map<String, String> params = UrlUtils.URLRequest(mGameUrl);
                    if(params!=null && params.size()>0){
                        String token = params.get("accessToken");
                        if(!TextUtils.isEmpty(token)){
                            nativeAndroid.callExternalInterface("doGetTokenDone", token);
                        }
                    }
                }
            }
        });

        /**
         * 切换账号接口，在游戏用来实现退出功能，或切换用户使用
         */
        nativeAndroid.setExternalInterface("doLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doLogout");
                // Logout rebuilds the engine and the launch screen before asking GM to log in
                // again, on the UI thread since the game calls from the engine's thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initEgret();
                        GM.login();
                    }
                });
            }
        });

        /**
         * 关闭native加载界面的接口
         */
        nativeAndroid.setExternalInterface("doCancelLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doCancelLoading ");
                // The work is deferred to the main looper. Before the first game URL there is no
                // dialog yet, and only the timer is stopped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopTimeTask();
                        // cancel closes the dialog but keeps the instance, so the next showLoading
                        // shows the same dialog again.
                        if (dialog != null) dialog.cancel();
                    }
                }, 0);
            }
        });

        nativeAndroid.setExternalInterface("doBind", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });


        /**
         * 查询绑定信息的接口，目前只打印日志
         */
        nativeAndroid.setExternalInterface("doQuery", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "查询绑定");
            }
        });
        nativeAndroid.setExternalInterface("doLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doLanguage ---> ");
            }
        });
        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doEventInfo ---> ");
            }
        });
        nativeAndroid.setExternalInterface("doAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doAdShow ---> ");
            }
        });
        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String messages) {
                SDKLog.d(TAG, "openURL ---> "+messages);
            }
        });
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    String state = json.getString("state");
                    // The state string is passed to handleStateEvent, and the raw message is
                    // logged afterwards even when parsing failed.
                    handleStateEvent(state);
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });
    }

    /**
     * Only "start" and "running" produce a log line; any other state falls through the switch with
     * no effect.
     */
    private void handleStateEvent(String state) {
        switch (state) {
            case "start":
                Log.e(TAG, "stateEngineStarted");
                break;
            case "running":
                Log.e(TAG, "stateEngineRunning");
                break;
        }
    }

    private void showLoading() {
        // Restart action handed to the dialog. With a URL it resets the progress, restarts the
        // timer and rebuilds the engine; before any login URL exists it only shows a toast.
        DoRestart doRestart = new DoRestart() {
            @Override
            public void doRes() {
                if(mGameUrl!=null){
                    stopTimeTask();
                    currentProgress = 0;
                    dialog.setContent(currentProgress);
                    startTimeTask();
                    reload(mGameUrl);
                }else{
                    Toast.makeText(OverSeaGameActivity.this, "请关闭游戏重新进入", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The dialog is built once and kept, so the doRestart made on later calls is discarded.
        // The first one reads mGameUrl when it runs, so it still uses the latest URL.
        if (dialog == null) dialog = new CustomProgressDialog(this, doRestart);
        dialog.show();
        stopTimeTask();
        currentProgress = 0;
        // Progress is reset and displayed before the timer restarts, so the first tick moves it
        // from 0 to 1.
        dialog.setContent(currentProgress);

        startTimeTask();
    }

    /**
     * 显示加载界面
     */
    private void showLoadingView() {
        //创建一个启动画面ImageView
        launchScreenImageView = new ImageView(this);
        //获取图片资源
        Drawable drawable = getResources().getDrawable(R.drawable.web_background_);
        //给ImageView设置资源图片
        launchScreenImageView.setImageDrawable(drawable);
        // Runs only from initEgret, after rootLayout is set. CENTER_CROP fills the screen, keeps
        // the aspect ratio and clips the edges.
        launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //全屏填充
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //添加ImageView
        rootLayout.addView(launchScreenImageView, layoutParams);
        //ImageView的点击事件处理
        launchScreenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls GM.login, the same call that INIT_SUCCESS, LOGOUT_SUCCESS and
                // doLogout make.
                GM.login();
            }
        });
    }


    /**
     * The first tick runs at once and then every 50 ms. Each tick posts to the UI thread, so the
     * dialog and currentProgress are changed only there.
     */
    private void startTimeTask() {
        stopTimeTask();

        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                OverSeaGameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops at 99, not 100: starting from 0, the 99th tick shows 99 and the
                        // 100th stops the timer, leaving the bar one short until doCancelLoading
                        // closes the dialog.
                        if (currentProgress < 99) {
                            currentProgress++;
                            dialog.setContent(currentProgress);
                        } else {
                            stopTimeTask();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 0, 50);
    }

    /**
     * The null check lets this run before any start, twice in a row, or from inside a tick; cancel
     * also drops any tick still scheduled.
     */
    private void stopTimeTask() {
        SDKLog.d(TAG, "stopTimeTask");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to GM after the framework handles them.
        GM.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine and launch image are built before permissions are asked, so the screen shows
        // while the request is pending.
        initEgret();
        // When permissions are not yet granted, init, and with it GM.init, is left to
        // onRequestPermissionsResult.
        if(!requestPermissions()){
            return;
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GM.onDestroy();
        /**调用gm的onDestroy方法*/
        stopTimeTask();
        nativeAndroid.exitGame();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed. The process ends with System.exit only if the exit listener
            // gets onGameExit.
            KingPlatform.getInstance().exitSDK(new KingExitListener() {
                @Override
                public void onGameExit() {
                    // 游戏在这里执行退出游戏的操作
                    System.exit(0);
                }
            });

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GM.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // KingSDK sees every permission result before the app's own check.
        KingSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        //是否同意运行请求
        if(requestPermissionsResult.doRequestPermissionsResult(this,permissions,grantResults)){
            // init runs only for ResultCode1, the code requestPermissions uses. A denial shows a
            // toast, and init is not called.
            if(PermissionUtils.ResultCode1 == requestCode){
                init();
            }
        }else{
            Toast.makeText(this,"请授予相关权限给APP",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        // GM is notified before super and the engine is paused after it; onResume follows the same
        // order.
        GM.onPause();
        /**调用gm的onPause方法*/
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GM.onRestart();
        /**调用gm的onRestart方法*/
    }

    @Override
    protected void onResume() {
        GM.onResume();
        /**调用gm的onResume方法*/
        super.onResume();
        nativeAndroid.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GM.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GM.onStop();
        /**调用gm的onStop方法*/
    }

}
