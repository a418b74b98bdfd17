/*
 * Reads GMConfig.xml from the app's assets into a DOM tree on first need and serves single
 * settings from it. Each getter caches its own string field and, while that field is empty, asks
 * getValue for an attribute of the first gameinfo or sdkinfo element. getRootElement fills the
 * shared mRootElement lazily, and getValue, getThirdInfoByKey and readMiliModels call it again
 * while it is still null, so a failed parse is retried on the next lookup. Server endpoints are
 * built by appending fixed paths to getGssUrl. The channel id comes not from the XML but from a
 * META-INF entry name inside the installed APK.
 */
package com.gm88.gmcore;

import android.content.Context;

import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.UCommUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取assets下GMConfig.xml，获取一些配置信息
 */
public class SDKConfigManager {
    private static final String TAG = SDKConfigManager.class.getName();

    /**
     * Single shared instance, created by the first getInstance call and kept for the life of the
     * process.
     */
    private static SDKConfigManager mInstance = null;

    /**
     * Asset file opened by getRootElement; the NODE_ constants below are element names in it and
     * the ATTRS_ constants are attribute names.
     */
    private static final String CONFIG_NAME = "GMConfig.xml";
    private static final String NODE_MODULES = "modules";
    private static final String NODE_MODULE = "module";
    private static final String NODE_GAME = "gameinfo";
    private static final String NODE_MILISDKINFO = "sdkinfo";
    private static final String NODE_THRID_PARAM = "param";
    private static final String NODE_THIRD_INFO = "thirdInfo";

    private static final String ATTRS_MILI_VERSION_NAME = "versionName";
    private static final String ATTRS_MILI_VERSION_CODE = "versionCode";
    private static final String ATTRS_APP_MODE = "appMode";
    private static final String ATTRS_GAME_APP_ID = "gssAppId";
    private static final String ATTRS_GAME_APP_KEY = "gssAppKey";
    private static final String ATTRS_GAME_URL = "gssUrl";
    private static final String ATTRS_GAME_SERVERLIST_URL = "gssServerListUrl";
    private static final String ATTRS_GAME_CHANNEL_ID = "gssBid";



    /**
     * Attribute on each module element whose value readMiliModels collects.
     */
    private static final String MODULE_CLASS = "class";

    //获取渠道id使用内容
    private static final String TAG_CHANNEL = "channel_";
    /**
     * Further attribute names on the gameinfo element, each read through getValue.
     */
    private static final String BILI_SERVER_ID = "biliserverid";
    private static final String BILI_APP_ID = "biliappid";
    private static final String BILI_MERCHAN_ID = "merchantid";
    private static final String BILI_APP_KEY = "biliappkey";

    /**
     * Fallback bases chosen by getGssUrl only when gssUrl is absent or empty; both end in a slash,
     * which the path suffixes appended by getApiUrl and the other URL getters rely on.
     */
    private static final String GSS_URL_RELEASE = "https://m.gamehub.example/";
    private static final String GSS_URL_DEBUG = "https://demo.gamehub.example/";

    /**
     * Also gameinfo attributes, read by getmAliGameId and getmAliGameOrientation.
     */
    private static final String ALIGAMEID = "aligameid";
    private static final String ALIGAMEORIENTATION = "aligameorientation";

    private Context mContext;
    private String mMiliSdkVersionName;
    private String mMiliSdkVersionCode;
    private String mGssUrl;
    private String mServerListUrl;
    private String mAppId;
    private String mAppKey;
    private String mChannelId;
    private String mBILIServerId;
    private String mBILIAppId;
    private String mBILIMerchanId;
    private String mBILIAppKey;
    private String mAliGameId;
    private String mAliGameOrientation;

    /**
     * Root of the parsed config, shared by every lookup; stays null until a parse succeeds.
     */
    private Element mRootElement;

    /**
     * Lazily built map from thirdInfo param names to their values; once created it is never
     * rebuilt.
     */
    private Map<String, String> mThirdInfoMap;

    /**
     * Attribute on gameinfo read by getThirdSdkId.
     */
    private static final String THIRD_SDK_ID = "third_sdk_id";
    private String mThirdSdkId;

    private SDKConfigManager(Context context) {
        mContext = context;
        mRootElement = null;
    }

    /**
     * Only the context passed on the first call is kept; context arguments on later calls are
     * ignored.
     */
    public static SDKConfigManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new SDKConfigManager(context);
        }
        return mInstance;

    }

    // 读取GMConfig.xml的文件
    private void getRootElement() {
        // Parses the whole asset with DOM and keeps only its document element; a missing asset or
        // malformed XML is logged and leaves mRootElement null instead of throwing, so callers
        // fall back to empty results.
        try {
            InputStream inputStream = mContext.getAssets().open(CONFIG_NAME);
            DocumentBuilder builder = null;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                builder = factory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                SDKLog.e(TAG, "readConfigXml factory创建失败", e);
            }

            Document doc = null;
            try {
                doc = builder.parse(inputStream);
                mRootElement = doc.getDocumentElement();
            } catch (SAXException e) {
                SDKLog.e(TAG, "解析xml失败", e);
            }
            inputStream.close();
        } catch (IOException e) {
            SDKLog.e(TAG, "解析xml失败", e);
        }
    }

    /**
     * Endpoints are plain string suffixes, so the base from getGssUrl must end with a slash for
     * the path to join correctly.
     */
    public String getApiUrl() {
        return getGssUrl() + "api/";
    }

    public String getAppId() {
        // The cached value is re-read from gameinfo whenever UCommUtil.isStrEmpty reports it
        // empty, so a missing attribute is looked up again on every call; most getters below
        // follow this same pattern.
        if (UCommUtil.isStrEmpty(mAppId)) {
            mAppId = getValue(NODE_GAME, ATTRS_GAME_APP_ID);
        }
        return mAppId;
    }

    public String getAppKey() {
        if (UCommUtil.isStrEmpty(mAppKey)) {
            mAppKey = getValue(NODE_GAME, ATTRS_GAME_APP_KEY);
        }
        return mAppKey;
    }

    public String getBILIAppId() {
        if (UCommUtil.isStrEmpty(mBILIAppId)) {
            mBILIAppId = getValue(NODE_GAME, BILI_APP_ID);
        }
        return mBILIAppId;
    }

    public String getBILIAppKey() {
        if (UCommUtil.isStrEmpty(mBILIAppKey)) {
            mBILIAppKey = getValue(NODE_GAME, BILI_APP_KEY);
        }
        return mBILIAppKey;
    }

    public String getBILIMerchantId() {
        if (UCommUtil.isStrEmpty(mBILIMerchanId)) {
            mBILIMerchanId = getValue(NODE_GAME, BILI_MERCHAN_ID);
        }
        return mBILIMerchanId;
    }

    public String getBILIServerId() {
        if (UCommUtil.isStrEmpty(mBILIServerId)) {
            mBILIServerId = getValue(NODE_GAME, BILI_SERVER_ID);
        }
        return mBILIServerId;
    }

    public String getChannelId() {
        if (UCommUtil.isStrEmpty(mChannelId)) {
            // The APK scan yields -1 when no channel entry exists, and that non-empty value is
            // cached, so the APK is not scanned again.
            mChannelId = getBindInfoFromApk(mContext, TAG_CHANNEL);
        }
        return mChannelId;

    }

    public String getCreatOrderApiUrl() {
        return getGssUrl() + "api/index.php";
    }

    //获取gss(服务端)服务器地址
    public String getGssUrl() {
        // The first choice is the gssUrl attribute; appMode decides only if that is empty.
        if (UCommUtil.isStrEmpty(mGssUrl)) {
            mGssUrl = getValue(NODE_GAME, ATTRS_GAME_URL);
        }
        if (UCommUtil.isStrEmpty(mGssUrl)) {
            // appMode is compared case-insensitively: Release or RELEASE selects the release base,
            // while any other value selects the debug base, including a missing attribute that
            // getValue turns into "".
            if ((getValue(NODE_GAME, ATTRS_APP_MODE)).toUpperCase().equals("release".toUpperCase())) {
                mGssUrl = GSS_URL_RELEASE;
            } else {
                mGssUrl = GSS_URL_DEBUG;
            }
        }

        return mGssUrl;
    }

    public String getLoginCheckUrl() {
        return getGssUrl() + "gss/verify";
    }

    public String getMiliSdkVersionCode() {
        // Version values come from the sdkinfo element, not gameinfo.
        if (UCommUtil.isStrEmpty(mMiliSdkVersionCode)) {
            mMiliSdkVersionCode = getValue(NODE_MILISDKINFO, ATTRS_MILI_VERSION_CODE);
        }
        return mMiliSdkVersionCode;
    }

    public String getMiliSdkVersionName() {
        if (UCommUtil.isStrEmpty(mMiliSdkVersionName)) {
            mMiliSdkVersionName = getValue(NODE_MILISDKINFO, ATTRS_MILI_VERSION_NAME);
        }
        return mMiliSdkVersionName;
    }

    public String getOrderUrl() {
        return getGssUrl() + "gss/order/generate";
    }

    public String getServerListUrl() {
        // Unlike the other getters this caches on null only, so an empty string from getValue is
        // kept and the XML is not consulted again.
        if (null == mServerListUrl) {
            mServerListUrl = getValue(NODE_GAME, ATTRS_GAME_SERVERLIST_URL);
        }
        return mServerListUrl;
    }

    public String getSpotUrl() {
        return getGssUrl() + "gss/spot";
    }

    public String getThirdInfoByKey(String key) {
        // Built once from the param children of the first thirdInfo element, keyed by each param's
        // name attribute with its value attribute as the value; a later param with the same name
        // overwrites an earlier one.
        if (null == mThirdInfoMap) {
            mThirdInfoMap = new HashMap<String, String>();
            // The map is assigned before these checks, so an early return here leaves an empty map
            // in place, and every later call answers "" without reading the config again.
            if (null == mRootElement) {
                getRootElement();
            }
            if (null == mRootElement) {
                return "";
            }
            NodeList nodeList = mRootElement.getElementsByTagName(NODE_THIRD_INFO);
            if (null == nodeList || nodeList.getLength() <= 0) {
                SDKLog.w(TAG, "node is not exits, note name:" + NODE_THIRD_INFO);
                return "";
            }
            // Only direct children are examined; text and comment nodes between params have other
            // node names and fail the name check.
            NodeList subNodeList = nodeList.item(0).getChildNodes();
            for (int i = 0;i < subNodeList.getLength();++i){
                Node subNode = subNodeList.item(i);
                if (subNode.getNodeName().equals(NODE_THRID_PARAM)){
                    NamedNodeMap namedNodeMap = subNode.getAttributes();
                    mThirdInfoMap.put(namedNodeMap.getNamedItem("name").getNodeValue(), namedNodeMap.getNamedItem("value").getNodeValue());
                }
            }
        }
        // An unknown key gives "", never null.
        return mThirdInfoMap.containsKey(key) ? mThirdInfoMap.get(key) : "";
    }

    public String getThirdSdkId() {
        if (UCommUtil.isStrEmpty(mThirdSdkId)) {
            mThirdSdkId = getValue(NODE_GAME, THIRD_SDK_ID);
        }
        return mThirdSdkId;
    }

    /**
     * Returns the named attribute of the first element with tag nodeName anywhere under the root,
     * in document order; an unreadable config, an absent element or an absent attribute each yield
     * "".
     */
    public String getValue(String nodeName, String attrs) {

        if (null == mRootElement) {
            getRootElement();
        }
        if (null == mRootElement) {
            return "";
        }

        NodeList nodeList = mRootElement.getElementsByTagName(nodeName);
        if (null == nodeList || nodeList.getLength() <= 0) {
            SDKLog.w(TAG, "node is not exits, note name:" + nodeName);
            return "";
        }

        NamedNodeMap namedNodeMap = nodeList.item(0).getAttributes();
        Node node = namedNodeMap.getNamedItem(attrs);
        if (null == node) {
            return "";
        }

        return node.getNodeValue();
    }

    /**
     * Maps a game product id to the third-party id at the same position: with gameProductList
     * a|b|c and ThirdProductList x|y|z, the id b gives y. The pipe is escaped because split takes
     * a regular expression.
     */
    public String getWaresId(String gameProductId) {
        String[] gameProductList = getThirdInfoByKey("gameProductList").split("\\|");
        String[] thirdProductList = getThirdInfoByKey("ThirdProductList").split("\\|");
        for (int i = 0; i < gameProductList.length; i++) {
            if (gameProductId.equals(gameProductList[i])) {
                return thirdProductList[i];
            }
        }
        // No matching position gives "" after a warning.
        SDKLog.w(TAG, "get wresid empty...");
        return "";
    }

    public String getmAliGameId() {
        if (UCommUtil.isStrEmpty(mAliGameId)){
            mAliGameId = getValue(NODE_GAME, ALIGAMEID);
        }
        return mAliGameId;
    }

    public String getmAliGameOrientation() {
        if (UCommUtil.isStrEmpty(mAliGameOrientation)){
            mAliGameOrientation = getValue(NODE_GAME, ALIGAMEORIENTATION);
        }
        return mAliGameOrientation;
    }

    /**
     * Returns the class attribute of every module child of the first modules element, in document
     * order; null means the config could not be read, while an empty list means it has no modules
     * element.
     */
    public List<String> readMiliModels() {
        if (null == mRootElement) {
            getRootElement();
        }
        if (null == mRootElement) {
            return null;
        }

        List<String> modelList = new ArrayList<String>();
        NodeList nodeList = mRootElement.getElementsByTagName(NODE_MODULES);
        if (null == nodeList || nodeList.getLength() <= 0) {
            SDKLog.w(TAG, "node is not exits, note name:" + NODE_MODULES);
            return modelList;
        }
        // Direct children only; non-element nodes fail the name check.
        NodeList subNodeList = nodeList.item(0).getChildNodes();
        for (int i = 0; i < subNodeList.getLength(); i++) {
            Node subNode = subNodeList.item(i);
            if (subNode.getNodeName().equals(NODE_MODULE)) {
                NamedNodeMap namedNodeMap = subNode.getAttributes();
                modelList.add(namedNodeMap.getNamedItem(MODULE_CLASS).getNodeValue());
            }

        }

        return modelList;
    }

    /**
     * 从APK中读取渠道号
     */
    private static String getBindInfoFromApk(Context context, String findStr) {
        // Stays "" when no entry matches or the APK cannot be opened, which turns into -1 below.
        String bindInfo = "";
        // Path of the installed APK, opened as a zip only to list its entry names.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The first entry whose name starts with META-INF/ followed by findStr wins, for
                // example META-INF/channel_1024 when findStr is channel_.
                if (entryName.startsWith("META-INF/" + findStr)) {
                    bindInfo = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the zip handle is released whether or not the scan threw.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }

        if ("" != bindInfo) {
            // Keeps the text after the last underscore: META-INF/channel_1024 gives 1024, and
            // META-INF/channel_a_7 gives 7.
            bindInfo = bindInfo.substring(bindInfo.lastIndexOf("_") + 1);
        } else {
            bindInfo = "-1";
        }
        return bindInfo;
    }
}
