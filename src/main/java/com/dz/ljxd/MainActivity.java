/*
 * Demo screen that drives the GM SDK. onCreate first registers one listener that turns each
 * GmStatus callback code into a toast or an action, then calls GM.init, and then routes every
 * button to onClick, which maps each view id to a GM or GmPush call. Back presses go only to GM.
 * onActivityResult, onAttachedToWindow and the start, stop, pause, resume, restart, new-intent and
 * destroy callbacks call super and then the GM method of the same name. Push tests build their
 * schedules from the current time, and the payment request uses fixed sample values as strings.
 */
package com.dz.ljxd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.GmStatus;
import com.gm88.gmpush.GmPush;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Class.toString yields "class " followed by the full class name, so log lines carry that
     * prefix.
     */
    private static final String TAG = MainActivity.class.toString();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The listener is created on each onCreate and captures this activity, so toast and finish
        // act on the current instance.
        GM.setListener(new GmListener(){
            @Override
            public void onCallBack(Message msg) {
                // Each code is handled on its own, and codes not listed fall to default and are
                // ignored. The init codes cast msg.obj to String, so a payload that is not a
                // String would throw ClassCastException.
                switch (msg.what){
                    case GmStatus.INIT_SUCCESS: //初始化成功
                        String configStr = (String)msg.obj;
                        SDKLog.d(TAG,"初始化sdk成功回调  "+configStr);
                        toast(configStr);
                        break;
                    case GmStatus.INIT_FALIED: //初始化失败
                        String configStr2 = (String)msg.obj;
                        SDKLog.d(TAG,"初始化sdk失败回调  "+configStr2);
                        toast(configStr2);
                        break;
                    case GmStatus.LOGIN_SUCCESS: //登陆成功
                        toast("登陆成功回调");
                        // The login payload is read as a JSON object. A missing token or uid key
                        // makes getString throw JSONException, which is caught and printed so the
                        // callback returns normally.
                        String data = (String) msg.obj;
                        try {
                            JSONObject obj = new JSONObject(data);
                            String token = obj.getString("token");
                            String uid = obj.getString("uid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case GmStatus.LOGIN_FALIED: //登陆失败
                        toast("登陆失败回调");
                        break;
                    case GmStatus.LOGIN_CANCEL: //登陆取消
                        toast("登陆取消回调");
                        break;
                    case GmStatus.LOGOUT_SUCCESS: //注销登陆成功回调
                        toast("注销账号成功回调");
                        break;
                    case GmStatus.LOGOUT_FALIED: //注销登陆失败回调
                        toast("注销账号失败回调");
                        break;
                    case GmStatus.PAY_SUCCESS://支付成功回调
                        toast("支付成功回调");
                        break;
                    case GmStatus.PAY_FALIED: //支付失败回调
                        toast("支付失败回调");
                        break;
                    case GmStatus.PAY_CANCEL://支付失败回调
                        toast("支付失败回调");
                        break;
                    // ACTION_SHOW_QUIT_DIALOG asks for the quit dialog, and GAME_EXIT is the
                    // confirmation that ends this activity.
                    case GmStatus.ACTION_SHOW_QUIT_DIALOG://显示退出对话框
                        GM.showQuitDialg();
                        break;
                    case GmStatus.GAME_EXIT://退出游戏
                        finish();
                        break;
                    case GmStatus.REGIST_REALNAME_SUCC: //用户实名认证成功
                        toast("用户实名认证成功");
                        break;
                    case GmStatus.REGIST_REALNAME_FAILED: //用户实名认证失败
                        toast("用户实名认证失败");
                        break;
                    case GmStatus.ANTI_UNREGISTER: //用户未进行实名认证
                        toast("用户未进行实名认证");
                        break;
                    case GmStatus.ANTI_AUDLT: //用户已成年
                        toast("用户已成年");
                        break;
                    case GmStatus.ANTI_MINOR: //用户未成年，需要收到防沉迷系统限制
                        toast("用户未成年，需要收到防沉迷系统限制");
                        break;
                    default:
                        break;

                }
            }
        });
        // Init runs after setListener so that its callback codes INIT_SUCCESS and INIT_FALIED reach
        // the handler above.
        GM.init(this);

        // Login; like the other buttons, the click lands in onClick, which dispatches on the view
        // id.
        findViewById(R.id.button).setOnClickListener(this);
        // 登出
        findViewById(R.id.button2).setOnClickListener(this);
        // 支付
        findViewById(R.id.button3).setOnClickListener(this);
        // 显示悬浮框
        findViewById(R.id.button4).setOnClickListener(this);
        // 隐藏悬浮框
        findViewById(R.id.button6).setOnClickListener(this);
        // 切换账号
        findViewById(R.id.button5).setOnClickListener(this);
        // 启动推送
        findViewById(R.id.push).setOnClickListener(this);
        // 分享
        findViewById(R.id.share).setOnClickListener(this);

        //测试本地通知
        findViewById(R.id.button10).setOnClickListener(this);

        //开始录音
        findViewById(R.id.button11).setOnClickListener(this);

        //播放录音
        findViewById(R.id.button12).setOnClickListener(this);

        //停止录音
        findViewById(R.id.button13).setOnClickListener(this);

        // Role creation and beginner-guide completion.
        findViewById(R.id.creat_role).setOnClickListener(this);
        findViewById(R.id.over_beginner_gruid).setOnClickListener(this);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to GM after the base class handles it; no request code is filtered
        // here.
        GM.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // GM is told the window is attached, after the base class has done its part.
        GM.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this activity by itself. GM decides, for
        // example by sending ACTION_SHOW_QUIT_DIALOG to show the quit dialog.
        GM.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // A view id without a case is ignored.
        switch (view.getId()) {
            case R.id.button:
                SDKLog.d(TAG,"demo 点击了登陆");
                GM.login();
                break;
            case R.id.button2:
                SDKLog.d(TAG,"demo 点击了登出");
                GM.logout();
                break;
            case R.id.button3:
                SDKLog.d(TAG,"demo 点击了支付");
                pay();
                break;
            case R.id.button4:
                SDKLog.d(TAG,"demo 点击了显示悬浮框");
                GM.showToolBar();
                break;
            case R.id.button5:
                SDKLog.d(TAG,"demo 点击了切换账号");
                GM.loginSwitch();
                break;
            case R.id.button6:
                SDKLog.d(TAG,"demo 点击了隐藏悬浮框");
                GM.hideToolBar();
                break;
            case R.id.push:
                startPush();
                break;
            case R.id.share:
                share();
                break;
            case R.id.button10:
                testNotification();
                break;
            case R.id.button11:
                recordAudioStart();
                break;
            case R.id.button12:
                recordAudioPlay();
                break;
            case R.id.button13:
                stopAudioRecord();
                break;
            case R.id.creat_role:
                creatRole();
                break;
            case R.id.over_beginner_gruid:
                overBeginnerGruid();
                break;
        }

    }



    /******************  开始录音  *******************/
    private void recordAudioStart(){



    }

    /******************  播放录音  *******************/
    private void recordAudioPlay(){



    }

    /******************  停止录音  *******************/
    private void stopAudioRecord(){
    }

    /**
     * Tells GM the beginner guide is finished; bound to the over_beginner_gruid button.
     */
    private void overBeginnerGruid() {
        GM.overBeginnerGuide();
    }

    /**
     * Shared by the status callbacks to show each callback's message.
     */
    private void toast(String string){
        ToastHelper.toast(this,string);
    }


    /**
     * Schedules a push from a JSON string in which every value, numbers included, is put as a
     * string. Any exception from building or sending is logged under TAG and not rethrown.
     */
    private void startPush() {
        try {
            JSONObject object = new JSONObject();
            // id is fixed at "1", so repeated taps reuse the same id, unlike the counter used by
            // testNotification.
            object.put("id", "1");
            // The sum is computed as a long before "" turns it into text: with now = 1,000,000 the
            // value is "44200000", twelve hours later in milliseconds. intervalTimer becomes
            // "3600000", one hour.
            object.put("time", System.currentTimeMillis() + 12 * 3_600_000 + "");
            object.put("intervalTimer", 1 * 3_600_000 + "");
            object.put("title", "推送test Title");
            object.put("content", "推送test Content");
            object.put("subContent", "推送test subContent");
            object.put("icon", "push_icon");
            GmPush.startPush(object.toString());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void creatRole(){

    }

    private void share() {
    }

    /**
     * Per-instance counter for test notification ids; it starts at 0 and resets when the activity
     * is recreated.
     */
    private int id = 0;
    private void testNotification() {
        // Incremented before use, so the first call sends id "1" and the next sends "2", which
        // keeps the notifications distinct within this instance.
        id++;
        // Uses the Map overload of GmPush.startPush with the same keys that startPush puts in
        // JSON; the raw Map type accepts any key and value types without checks.
        Map map = new HashMap();
        // Fires six seconds after now: with now = 1,000,000 the time is "1006000". intervalTimer
        // is sent as "0" where startPush sends one hour.
        map.put( "time", System.currentTimeMillis() + 6_000 + "");
        map.put( "id", id + "");
        map.put( "title", "米粒");
        map.put( "content", "测试事实上四十四十");
        map.put( "subContent", "222222");
        map.put( "icon", "ic_launcher");
        map.put( "intervalTimer", "0");
        GmPush.startPush(map);
    }

    /**
     * Builds the payment request as a String-to-String map, so prices, counts and levels are sent
     * as text, not numbers.
     */
    private void pay(){
        Map<String, String> extraData = new HashMap<>();
        // 商品ID
        extraData.put("productId", "1");
        // 商品名称
        extraData.put("productName", "月卡");
        // 商品价格
        extraData.put("productPrice", "1");
        // 商品数量
        extraData.put("productCount", "1");
        // 商品描述
        extraData.put("productDesc", "月卡");
        // 游戏虚拟币名称
        extraData.put("coinName", "钻石");
        // 游戏虚拟币充值比率
        extraData.put("coinRate", "10");
        // 角色id
        extraData.put("roleId", "78713");
        // 角色名称
        extraData.put("roleName", "天下第一");
        // 角色等级
        extraData.put("roleGrade", "69");
        // 角色余额
        extraData.put("roleBalance", "120");
        // VIP等级
        extraData.put("vipLevel", "3");
        // 公会名称
        extraData.put("partyName", "青帮");
        // 区id
        extraData.put("zoneId", "1");
        // 服务器名称
        extraData.put("zoneName", "上海一区");
        // 订单号
        extraData.put("gameReceipts", System.currentTimeMillis() + "");
        // gameReceipts above is the current time in milliseconds, so each tap sends a new order
        // number unless two taps fall in the same millisecond.
        GM.pay(extraData);
    }

    /**
     * Reports the same role data twice, first as a Map and then as a JSON string. If building the
     * JSON throws, the Map report has already gone out and the error is only logged.
     */
    private void submitRoleInfo() {
        Map<String, String> map = new HashMap<>();
        //上报数据类型
        map.put("dataType", "1");
        // 角色id
        map.put("roleId", "7845");
        // 角色名称
        map.put("roleName", "天下第一");
        // 角色等级
        map.put("roleLevel", "22");
        // 区id
        map.put("zoneId", "1");
        // 区名
        map.put("zoneName", "上海一区");
        // 余额
        map.put("balance", "130");
        // 公会名称
        map.put("partyName", "青帮");
        // VIP等级
        map.put("vipLevel", "2");
        // 创建角色时间
        map.put("roleCTime", "-1");
        //升级时间
        map.put("roleLevelMTime", "-1");

        GM.submitRoleInfo(map);
        try {
            JSONObject object = new JSONObject();
            //上报数据类型
            object.put("dataType", "1");
            // 角色id
            object.put("roleId", "7845");
            // 角色名称
            object.put("roleName", "天下第一");
            // 角色等级
            object.put("roleLevel", "22");
            // 区id
            object.put("zoneId", "1");
            // 区名
            object.put("zoneName", "上海一区");
            // 余额
            object.put("balance", "130");
            // 公会名称
            object.put("partyName", "青帮");
            // VIP等级
            object.put("vipLevel", "2");
            // 创建角色时间
            object.put("roleCTime", "-1");
            //升级时间
            object.put("roleLevelMTime", "-1");
            // The JSON form carries the same eleven keys and values as the Map above.
            GM.submitRoleInfo(object.toString());

        } catch (Exception e) {
            Log.e(TAG, "build json error!!!", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here and in the callbacks below, super runs before GM, so the platform handles each
        // event before GM sees it.
        GM.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GM.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GM.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Permission results go only to the base class; GM is not told.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GM.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GM.onResume();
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
    }



}
