/*
 * Connects a Cocos2d-x Lua game to Android device services, sharing, analytics and install data.
 * Most static entry points take a Lua function id, store it in a field or in the Message, and post
 * a Message to m_hHandler, whose switch does the work on the main thread. Results return through
 * toLuaFunC, which calls the Lua function on the GL thread and then releases it, so each id
 * answers once. A battery receiver, a Wi-Fi timer and a cellular listener keep static status
 * fields current for the polling getters, and onActivityResult continues the image and contact
 * pick flows. onCreate must run before any static call, because those calls go through instance
 * and m_hHandler.
 */
package woaa.woab.woac;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import c.a.a.g0;
import c.a.a.h;
import c.a.a.l0;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.e_2;
import com.facebook.f0.g;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.MP3Recorder;
import org.cocos2dx.utils.PermissionsUtils;
import org.cocos2dx.utils.ScreenShotListenManager;
import org.cocos2dx.utils.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import woaa.woab.thirdparty.ThirdDefine;
import woaa.woab.thirdparty.ThirdParty;

public class woacAcvcvty extends Cocos2dxActivity {

    /**
     * Holds the application context rather than the activity, so code reached through getContext
     * does not keep the activity alive.
     */
    public static Context STATIC_REF;
    /**
     * Set in onCreate. Every static entry point goes through it, so a call made before onCreate
     * throws a NullPointerException.
     */
    public static woacAcvcvty instance;
    public static final String g_LuaToastFun = "g_NativeToast";
    public static final String g_LuaTakeScreenShot = "g_takeScreenShot";
    private static final String AF_DEV_KEY = "AF_DEV_KEY_PLACEHOLDER";

    private Handler m_hHandler = null;

    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Stays 100 until the first battery broadcast arrives, then holds the broadcast's raw level
     * extra.
     */
    private static int  m_nBatteryLevel = 100;
    /**
     * Ranges from 1 to 3, where 3 is the strongest band (handler case 22) and 1 the weakest (case
     * 24). The Wi-Fi timer and the cellular listener both write it, so the last report wins.
     */
    private static int  m_nNetStatus = 3;    //网络状态

	private static native boolean nativeIsDebug();
	
	private static native boolean nativeIsLandScape();

    public static native void nativeLogData(String data);

    private ThirdParty.OnLoginListener m_LoginListener = null;
    private ThirdParty.OnShareListener m_ShareListener = null;

    private BatteryChangedReceiver batteryChangedReceiver = null;
    public CellularSignalListener __CellularListener = null;

    /**
     * Each field holds a Lua function id waiting for a result. -1 means no callback is pending,
     * and toLuaFunC skips it.
     */
    private int m_nPickImgCallFunC     = -1;
    private int m_nThirdPayCallFunC    = -1;
    private int m_nThirdLoginFunC      = -1;
    private int m_nShareFunC           = -1;
    private int m_nPayListFunC         = -1;
    private int m_nLocationFunC         = -1;
    private int m_nContactFunC         = -1;
    private int m_nDelAuthorizationFunC = -1;
    private int m_nGetCopyDataFunC     = -1;
    /**
     * Used only by the Wi-Fi timer task, which reads the connection info on its own thread every 5
     * seconds.
     */
    private WifiInfo wifiInfo = null;
    private WifiManager wifiManager = null;
    private Timer wifiTimer = null;

    private ScreenShotListenManager mScreenListenManager = null;

    private static final int PICK_PERMS_REQUEST = 0;
    public static final int PERMISSIONS_GRANTED = 0; // Permission is granted
    public static final int PERMISSIONS_DENIED = 1;  // Permission is denied

    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Query string of the last ACTION_VIEW launch intent, filled by getURLData and emptied by
     * getLaunchData after one read.
     */
    private String m_szLaunchData   = "";
    private String m_szDeviceToken  = "";
    private int    m_nsetDragButton = -1;
    /**
     * Parsed copy of the JSON given to setDragButtonAndCallBack. backButtonClick reads the alert
     * texts from it.
     */
    private JSONObject m_alertJson = null;

    /**
     * Storage permissions checked once in onCreate with request code PICK_PERMS_REQUEST.
     */
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Both callbacks are empty, so the outcome of the storage check changes nothing in this
     * activity.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void forbitPermissons() {
        }

        @Override
        public void passPermissons() {
        }
    };

    private InstallReferrerClient referrerClient;
    /**
     * Stays null until the install referrer connection reports code 0 and its details are read.
     */
    private static String referrerUrl;

    private static String stringStatus;
    private static String stringType;

    /**
     * Captured once in onCreate and returned by getLocalIpAddress. getHostAdress computes a fresh
     * value on each call instead.
     */
    public static String hostIPAdress = "0.0.0.0";

    /**
     * Filled asynchronously by the callback in getDataUserAdid and read by getUserAdid. It reads
     * "" until that callback has run.
     */
    public static String sdfsdg = "";

    /**
     * Created lazily by the first startRecord call and shared by cancelRecord and stopRecord.
     */
    private static MP3Recorder recorder;

    public e_2 callbackManager;
    private g logger;

    /**
     * Set at the end of onCreate to four comma-joined country values, e.g. "in,in,IN,India".
     */
    private static String UserNation = "";

    public static Context getContext() {
        return STATIC_REF;
    }
    
    /**
     * Posts message 10003 with obj "api=timeout", e.g. "login=30", and the Lua id in arg1.
     */
    public static void setTimesout(String _api, String _timeout, int nLuaFunId) {
        Log.d("MyTest", "setTimesout");

        Message msg = Message.obtain();
        msg.what = 10003;
        msg.obj  = _api + "=" + _timeout;
        msg.arg1 = nLuaFunId;
        instance.sendMessageWith(msg);
    }

    public static void GetServerInfo(String host, int port, int nLuaFunId) {

        Message msg = Message.obtain();
        msg.what = 10001;
        msg.obj  = host + ":" + port;
        msg.arg1 = nLuaFunId;
        instance.sendMessageWith(msg);
    }

    /**
     * Posts message 10000 with obj "key:id" and the Lua id in arg1.
     */
    public static void initWithKeyAndID(String key, String id, int nLuaFunId) {
        Message msg = Message.obtain();
        msg.what = 10000;
        msg.obj  = key + ":" + id;
        msg.arg1 = nLuaFunId;
        instance.sendMessageWith(msg);
    }

    /**
     * Posts message 10002 carrying only the Lua id in arg1.
     */
    public static void getSelfClient(int nLuaFunId) {
        Log.d("MyTest", "getSelfClient");

        Message msg = Message.obtain();
        msg.what = 10002;
        msg.arg1 = nLuaFunId;
        instance.sendMessageWith(msg);
    }
    
    // 获取剪切板内容
    public static void getCopyBoardData(int nLuaFunId) {
        // The id is stored before posting, because handler case 19 reads it from the field rather
        // than from the message and then resets it to -1.
        instance.m_nGetCopyDataFunC = nLuaFunId;
        Message msg = Message.obtain();
        msg.what = 19;
        instance.sendMessageWith(msg);
    }

	// 复制到剪切板
	public static boolean copyToClipboard(String msg) {
        // Returns true as soon as the message is posted. The clipboard write and the "Copy
        // successfully!" toast happen later in handler case 17.
        Log.d("MyTest", "复制到剪贴板:" + msg);

        Message messageTo = Message.obtain();
        messageTo.what = 17;
		messageTo.obj = msg;
        instance.sendMessageWith(messageTo);
        return true;
	}

    /**
     * Handler case 16 opens the url with ACTION_VIEW. An empty string does nothing.
     */
    public static void openBrowser(String url) {
        Log.d("MyTest", "启动浏览器:" + url);

        Message msg = Message.obtain();
        msg.what = 16;
        msg.obj = url;
        instance.sendMessageWith(msg);
	}

    /**
     * Handler case 3005 records a share event with this value as the platform.
     */
    public static void onDescription(String data){
        Log.d("MyTest", "onDescription:" + data);
        Message msg = Message.obtain();
        msg.what = 3005;
        msg.obj = data;
        instance.sendMessageWith(msg);
    }

    /**
     * Handler case 5 maps platform to a ThirdParty.PLATFORM and passes the JSON to
     * configThirdParty. Null or empty JSON shows a toast, and an unknown platform is ignored.
     */
    public static void thirdPartyConfig(int platform, String jsondata) {

        Message msg = Message.obtain();
        msg.what = 5;
        msg.arg1 = platform;
        msg.obj = jsondata;
        instance.sendMessageWith(msg);
    }

    /**
     * Stores the callback id and posts message 18 with the platform in arg1.
     */
    public static void deleteThirdPartyAuthorization(int plat, int thirdAuthoCall) {

        instance.m_nDelAuthorizationFunC = thirdAuthoCall;
        Message msg = Message.obtain();
        msg.what = 18;
        msg.arg1 = plat;
        instance.sendMessageWith(msg);
    }

    /**
     * The callback id waits in m_nThirdLoginFunC until the login listener reports cancel, failure
     * or success, and then it is reset to -1.
     */
    public static void thirdLogin(int platform, int nLuaFun) {

        Message msg = Message.obtain();
        msg.what = 8;
        msg.arg1 = platform;
        instance.m_nThirdLoginFunC = nLuaFun;
        instance.sendMessageWith(msg);
    }

    /*手机拨打*/
    public static void systemCall(String phoneNumber) {
        // Handler case 21 opens the dialer with the trimmed number filled in. It does not place
        // the call, and a blank number does nothing.
        Log.d("MyTest", "拨号:" + phoneNumber);

        Message msg = Message.obtain();
        msg.what = 21;
        msg.obj = phoneNumber;
        instance.sendMessageWith(msg);
    }

    /**
     * Runs synchronously on the caller's thread. Returns false only on FileNotFoundException from
     * insertImage; other exceptions reach the caller. The scan broadcast asks the media scanner to
     * index the file at picpath.
     */
    public static boolean saveImgToSystemGallery(String picpath,String picTitle) {
        boolean  ret = false;
        try {
            MediaStore.Images.Media.insertImage(instance.getContentResolver(), picpath, picTitle, null);
            instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+picpath)));
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return  ret;
    }

    /**
     * Builds the share request on the calling thread and passes it through handler case 12 to
     * ThirdParty.targetShare. The share listener later answers "true" or "false" to nshareFun.
     */
    public static void shareToTarget(int target, String title, String content, String targetURL, String media, String bImageOnly, int nshareFun) {
        ThirdDefine.ShareParam tParam = new ThirdDefine.ShareParam();
        tParam.nTarget = target;
        tParam.sTitle = title;
        tParam.sContent = content;
        tParam.sTargetURL = targetURL;
        tParam.sMedia = media;

        // Only the exact string "true" sets image-only mode; "TRUE" or "1" leave it false, and a
        // null value throws.
        if (bImageOnly.equals("true"))
        {
            tParam.bImageOnly = true;
        }

        instance.m_nShareFunC = nshareFun;
        instance.sendMessageWithObj(12, tParam);
    }

    /**
     * The same JSON serves two readers: handler case 2001 reads filepath, cloudMove and width to
     * show the button, and m_alertJson keeps the alert texts for backButtonClick.
     */
    public static void setDragButtonAndCallBack(String jsonData, int nLuaFun){

        instance.m_nsetDragButton = nLuaFun;

        Message msg = Message.obtain();
        msg.what = 2001;
        msg.obj = jsonData;
        instance.sendMessageWith(msg);

        // A parse failure here leaves m_alertJson as it was, so backButtonClick keeps using the
        // previous alert JSON, or returns early when there was none.
        try {
            instance.m_alertJson = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("MyTest","DragButton 设置图片以及回调");
    }

    /**
     * Both branches open the gallery picker. true selects case 1, which crops to 96x96 and saves a
     * PNG, while false selects case 4, which returns the picked file's path directly.
     */
    public static void pickImg(int nLuaFun, boolean useCamera) {
        instance.m_nPickImgCallFunC = nLuaFun;
        if(useCamera){
            instance.sendMessage(1);
        }
        else {
            instance.sendMessage(4);
        }
    }

    /**
     * Reads the connection state when called, unlike getWIFIStatus, which returns the last cached
     * signal band.
     */
    public static boolean isNetworkAvailable(){
        return Utils.isNetworkAvailable(instance);
    }

    private boolean isNetworkConnected() {
        return Utils.isNetworkConnected(this);
    }
    
    @Override
    public void disShowDragbutton()
    {
        super.disShowDragbutton();
    }

    @Override
    public void setDrabuttonAndShow(Bitmap bitmap, int cloudMove, int width) {
        Log.i("MyTest", "DragButton setDrabuttonAndShow");
        super.setDrabuttonAndShow(bitmap, cloudMove, width);
    }

    @Override
    public void backButtonClick() {
        String cancelString = "";
        // Without a prior setDragButtonAndCallBack there is no JSON, and the click does nothing.
        JSONObject alertJson = instance.m_alertJson;
        if (alertJson == null) {
            Log.i("MyTest", "DragButton instance.m_alertJson\u662f\u7a7a\u7684");
            return;
        }

        // Defaults apply when parsing stops early. If isShowAlert is missing it stays 0 and the
        // back path runs at once. If only a later string is missing, the dialog still shows with
        // empty texts.
        int isShowAlert = 0;
        String titleString = "";
        String contentString = "";
        String sureString = "";
        try {
            isShowAlert = alertJson.getInt("isShowAlert");
            titleString = instance.m_alertJson.getString("titleString");
            contentString = instance.m_alertJson.getString("contentString");
            sureString = instance.m_alertJson.getString("sureString");
            cancelString = this.m_alertJson.getString("cancleString");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With isShowAlert 1 the back action waits for the positive button, and the negative
        // button only closes the dialog.
        if (isShowAlert == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(titleString);
            builder.setMessage(contentString);
            builder.setPositiveButton(sureString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("MyTest", "DragButton \u6309\u94ae\u70b9\u51fb\u65b9\u6cd5\u7684\u91cd\u5199");
                    Message msg = Message.obtain();
                    msg.what = 2000;
                    msg.obj = "back";
                    instance.sendMessageWith(msg);
                    instance.disShowDragbutton();
                }
            });
            builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i("MyTest", "DragButton \u53d6\u6d88\u4e86AlertDialog");
                }
            });
            builder.create().show();
            return;
        }

        // Without the alert, the back action runs at once: "back" goes to the Lua callback through
        // case 2000 and the drag button is hidden.
        Log.i("MyTest", "DragButton \u6309\u94ae\u70b9\u51fb\u65b9\u6cd5\u7684\u91cd\u5199");
        Message msg = Message.obtain();
        msg.what = 2000;
        msg.obj = "back";
        instance.sendMessageWith(msg);
        instance.disShowDragbutton();
    }

    /**
     * Returns the cached band from 1 to 3, not a connection type; getNetWorkType reports the type.
     */
    public static int getWIFIStatus(){
	    return m_nNetStatus;
    }
    
	// 设置屏幕方向
	public static void setScreenOrientation(String orientation) {
        // Handler case 9999 parses the string as an integer: "1" gives landscape, "2" portrait and
        // "3" user-chosen, and any other integer leaves the orientation unchanged.
        Log.d("MyTest", "设置屏幕方向:" + orientation);

        Message msg = Message.obtain();
		msg.what = 9999;
		msg.obj = orientation;
        instance.sendMessageWith(msg);
	}

    /**
     * Stores the callback id and posts message 14, which carries no other data.
     */
    public static void requestLocation(int nLocationFun)
    {
        instance.m_nLocationFunC = nLocationFun;
        Message msg = Message.obtain();
        msg.what = 14;
        instance.sendMessageWith(msg);
    }

    /**
     * Handler case 15 opens the contacts picker. contactPickEnd answers the stored id with a JSON
     * name and number and then resets it to -1.
     */
    public static void requestContact(int nContactFun)
    {
        instance.m_nContactFunC = nContactFun;
        Message msg = Message.obtain();
        msg.what = 15;
        instance.sendMessageWith(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STATIC_REF must be set early, because code reached through getContext during the rest of
        // onCreate may need it.
        STATIC_REF = getApplicationContext();
        // Full screen plus sensor landscape is the start state; setScreenOrientation can change
        // the orientation later.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The system restores the bars on some interactions, so the listener hides them again
        // after each visibility change.
        hideNavigationBar();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                hideNavigationBar();
            }
        });

         logger = g.i(this);

        callbackManager = e_2.a_2.a();

        // Computed before instance is assigned, because the instance method reads from this.
        hostIPAdress = this.getHostIpAddress();
        // instance must be set before initHandler and before the listeners below, which all reach
        // the activity through it.
        instance = this;
        // The handler must exist before the receiver, the timer and the cellular listener start,
        // because they post to it.
        initHandler();

        batteryChangedReceiver = new BatteryChangedReceiver();
        // Battery changes are a sticky broadcast, so registering delivers the current level right
        // away.
        this.registBatter();

        initLoginListener();
        initShareListener();
        // The result goes to onRequestPermissionsResult, which forwards it to PermissionsUtils.
        PermissionsUtils.getInstance().checkPermissions(this, permissions, PICK_PERMS_REQUEST, permissionsResult);

        // Each screenshot path is passed to the Lua global function g_takeScreenShot on the GL
        // thread.
        ScreenShotListenManager.getInstance().init(this);
        ScreenShotListenManager.getInstance().setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {

                woacAcvcvty.this.toLuaGlobalFunC(woacAcvcvty.g_LuaTakeScreenShot, imagePath);
            }
        });
        ScreenShotListenManager.getInstance().startListen();

        // Reads a deep link in the launch intent. onResume reads it again and then clears the
        // intent.
        this.getURLData();

        // The null check keeps a second onCreate call on this object from registering a second
        // listener.
        if(__CellularListener == null) {
            __CellularListener = new CellularSignalListener();
            TelephonyManager mTelephonyManager = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(__CellularListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        ThirdParty.getInstance().init(this);

        // The Wi-Fi manager comes from the application context, and the timer below reads it from
        // a background thread.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiTimer = new Timer();
        // The first check runs after 1 second and then every 5 seconds on the Timer thread, and
        // posts the result to the main-thread handler.
        wifiTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Only a Wi-Fi connection (type 1) reports here; cellular signal comes from
                // CellularSignalListener.
                if(getNetWorkType(instance) == 1) {
                    wifiInfo = wifiManager.getConnectionInfo();
                    // RSSI in dBm maps to messages: 0 to -50 gives 22 (status 3), below -50 down
                    // to -80 gives 23 (status 2), and anything lower or positive gives 24 (status
                    // 1). For example, -65 gives status 2.
                    int level = wifiInfo.getRssi();

                   /*
                    [0,-50]：饱和的，不能再高。
				    [-50,-70]：非常好的信号。
				    [-70,-80]：好信号。
				    [-80,-100]：弱信号。
				    接近-100：信号已经几乎和噪音一样了。
                    */

                    if (level <= 0 && level >= -50) {
                        Message msg = new Message();
                        msg.what = 22;

                        instance.m_hHandler.sendMessage(msg);
                    } else if (level < -50 && level >= -70) {
                        Message msg = new Message();
                        msg.what = 23;
                        instance.m_hHandler.sendMessage(msg);
                    } else if (level < -70 && level >= -80) {
                        Message msg = new Message();
                        msg.what = 23;
                        instance.m_hHandler.sendMessage(msg);
                    } else if (level < -80 && level >= -100) {
                        Message msg = new Message();
                        msg.what = 24;
                        instance.m_hHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 24;
                        instance.m_hHandler.sendMessage(msg);
                    }
                }

            }
        }, 1000, 5000);

        // Analytics and install-channel lookup start after the handler exists, because the event
        // cases use mFirebaseAnalytics.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.initInstallByChannel();

        // Network, SIM and locale countries are combined because any one of them can be empty,
        // e.g. when there is no SIM.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        String simCountryIso = tm.getSimCountryIso();

        String networkCountryIso = tm.getNetworkCountryIso();

        String languageCountry = this.getResources().getConfiguration().locale.getCountry();

        String languageDisName = this.getResources().getConfiguration().locale.getDisplayCountry();

        // Order: network country, SIM country, locale country code, locale display name.
        UserNation = networkCountryIso + "," + simCountryIso + "," + languageCountry + "," + languageDisName; //移动用户所在  手机设置国家 地区设置
        getDataUserAdid();
    }

    // 隐藏导航栏，沉浸式全屏
    private void hideNavigationBar() {
        // Both flag sets keep the layout stable and hide the navigation and status bars. From
        // KitKat the bars stay hidden in sticky immersive mode; before it, low profile is added.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // The flags are reapplied on focus gain and on visibility changes, because the system
        // clears them.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Handler case 4001 builds a c.a.a.g with this value and "production" and passes it to
     * c.a.a.e_2.c. A null value is ignored.
     */
    public static void adjustID(String _adjustID) {
        Log.d("MyTest", "adjustID:" + _adjustID);

        Message msg = Message.obtain();
        msg.what = 4001;
        msg.obj = _adjustID;
        instance.sendMessageWith(msg);
    }

    /**
     * Handler case 4002 wraps the value in an h and passes it to c.a.a.e_2.d.
     */
    public static void adjustEvent(String _adjustEvent) {
        Log.d("MyTest", "adjustEvent:" + _adjustEvent);

        Message msg = Message.obtain();
        msg.what = 4002;
        msg.obj = _adjustEvent;
        instance.sendMessageWith(msg);
    }


    /**
     * Posts message 3008 with the channel string in obj.
     */
    public static void userChannel(String _userChannel) {
        Log.d("MyTest", "userChannel:" + _userChannel);
        Message msg = Message.obtain();
        msg.what = 3008;
        msg.obj = _userChannel;
        instance.sendMessageWith(msg);
    }

    /**
     * Handler case 3001 logs "sign_up" with item_name "Phone" and logs
     * "fb_mobile_complete_registration".
     */
    public static void onRegistration() {
        Log.d("MyTest", "onRegistration");
        Message msg = Message.obtain();
        msg.what = 3001;
        instance.sendMessageWith(msg);
    }

    /**
     * Posts message 3000 with no data.
     */
    public static void onLogin() {
        Log.d("MyTest", "onLogin");
        Message msg = Message.obtain();
        msg.what = 3000;
        instance.sendMessageWith(msg);
    }

    /**
     * Handler case 3007 logs "bonus_claimed" and sends an h event built from the bonusClaimed
     * string resource.
     */
    public static void onBouns() {
        Log.d("MyTest", "onBouns");
        Message msg = Message.obtain();
        msg.what = 3007;
        instance.sendMessageWith(msg);
    }

    /**
     * The string must be a decimal number, e.g. "9.99", because handler case 3002 parses it as a
     * BigDecimal on the main thread.
     */
    public static void onRevenue(String _onRevenue) {
        Log.d("MyTest", "onRevenue:" + _onRevenue);
        Message msg = Message.obtain();
        msg.what = 3002;
        msg.obj = _onRevenue;
        instance.sendMessageWith(msg);
    }
    /**
     * The string must be a decimal integer, e.g. "12", because handler case 3003 parses it with
     * Integer.parseInt.
     */
    public static void onGetLevel(String _onGetLevel) {
        Log.d("MyTest", "onGetLevel:" + _onGetLevel);

        Message msg = Message.obtain();
        msg.what = 3003;
        msg.obj = _onGetLevel;
        instance.sendMessageWith(msg);
    }
    /**
     * Handler case 3004 logs "tutorial_complete" with this value as game_id.
     */
    public static void onPlayGame(String _onPlayGame) {
        Log.d("MyTest", "onPlayGame:" + _onPlayGame);

        Message msg = Message.obtain();
        msg.what = 3004;
        msg.obj = _onPlayGame;
        instance.sendMessageWith(msg);
    }
    // Facebook登陆
    public static void onFacebookLogon(final int nLoginFunc) {
        // Posts message 20000 with the login callback id in arg1.
        Log.d("MyTest", "onFacebookLogon");
        Message msg = Message.obtain();
        msg.what = 20000;
        msg.arg1 = nLoginFunc;
        instance.sendMessageWith(msg);
    }

    /**
     * Returns the cached level from the receiver. It is 100 before the first broadcast and -1 if a
     * broadcast lacked the extra.
     */
    public static int getBatteryLevel()
	{
		return m_nBatteryLevel;
	}
	
	/**
	 * Does nothing for an empty name or a missing file. Otherwise it shows an ACTION_VIEW for the
	 * APK through a file Uri.
	 */
	public static void installClient(String fileName) {
        if(!"".equals(fileName)) {
            File file = new File(fileName);
            if(file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				instance.startActivity(intent);
            }	
        }
	}

    /**
     * Starts the launcher activity of the fixed package and component in a new task. Without that
     * app, startActivity throws.
     */
    public static void goToWeChat() {
        Intent lh = new Intent();
        ComponentName cn = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        lh.setAction(Intent.ACTION_MAIN);
        lh.addCategory(Intent.CATEGORY_LAUNCHER);
        lh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lh.setComponent(cn);
        instance.startActivity(lh);
    }


    /**
     * Returns "" if reading the package name throws.
     */
    public static String getClientPackageName()
    {
        String pkgName = "";

        try {
            pkgName = instance.getPackageName();
        }catch (Exception e){

        }
        return pkgName;
    }
    
    // 0->none; 1->wifi; 2->gprs;
    public static int getNetWorkType(Context context){
        // Returns 0 when there is no network or it is not connected, 1 for a "WIFI" type name, 2
        // for "MOBILE", and -1 for any other connected type, such as ethernet.
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        int netType = 0;
        if(networkInfo != null && networkInfo.isConnected())
        {
            if(networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                netType = 1;
            }
            else if(networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                netType = 2;
            }
            else {
                netType = -1;
            }	
        }
        return netType;
    }
    
    // 获取本机IP
	public static String getHostAdress() {
		// Computes the address on each call, unlike getLocalIpAddress, which returns the value
		// captured in onCreate.
		return Utils.getHostIpAddress(instance);
	}

    /**
     * Can be stale if the network changed after onCreate.
     */
    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

    public static String getNation() {
        return UserNation;
    }

    public static String getStringStatus() {
        return stringStatus;
    }

    public static String getStringType() {
        return stringType;
    }

	public static String getSDCardDocPath() {
		Log.i("MyTest", "getSDCardDocPath tag " + Utils.getSDCardDocPath(instance));
        return Utils.getSDCardDocPath(instance);
	}
	/**
	 * Returns "" until the callback from getDataUserAdid has stored a value.
	 */
	public static String getUserAdid() {
		Log.d("MyTest", "getUserAdid:" + sdfsdg);
		return sdfsdg;
	}
	
	public static String getUUID() {
		return Utils.getDeviceUUID(instance);
	}
	// 通用Toast
	private void toLuaToast(String log) {
		// The 500 ms delay sends the toast through case 20 to the Lua global g_NativeToast a
		// little later, not in the same handler pass.
		Message msg = Message.obtain();
		msg.what = 20;
		msg.obj = log;
        m_hHandler.sendMessageDelayed(msg, 500);

	}
	/**
	 * Calls the Lua function on the GL thread, because the Lua state is not used from the main
	 * thread.
	 */
	public void  toLuaFunC(final int nLuaFunId, final String strData) {

		// -1 marks "no callback". The null check covers calls made before onCreate.
		if( (-1 != nLuaFunId) && (null != instance) ) {
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
					// The function is released right after the call, so each id gets exactly one
					// answer; a later call with the same id reaches a released function.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nLuaFunId, strData);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(nLuaFunId);
                }
            });
		}
	}

	/**
	 * Global functions are called by name and are never released, so they can be called any number
	 * of times, as with screenshots and toasts.
	 */
	public void  toLuaGlobalFunC(final String nLuaFunId, final String strData) {
	    instance.runOnGLThread(new Runnable() {
	    	@Override
	    	public void run() {
	    		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(nLuaFunId, strData);
	    	}
	    });
	}

    public static void schemeGo(final String schemeURL) {
        Log.d("MyTest", "schemeGo");

        Message msg = Message.obtain();
        msg.what = 20100;
        msg.obj = schemeURL;
        instance.sendMessageWith(msg);
    }

    /**
     * Opens the system settings screen directly from the calling thread.
     */
    public static void goToSetting() {
        instance.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Does nothing if no recording has started.
     */
    public static void cancelRecord() {
        if (recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * The path and the 44100 Hz rate are used only when the recorder is first created; later calls
     * reuse it and ignore their path.
     */
    public static void startRecord(String path) {
        Log.d("MyTest", "startRecord" + ":" + path);
        if (recorder == null) {
            recorder = new MP3Recorder(path, 44100);
            recorder.init();
        }
        recorder.start(instance);
    }

    public static void stopRecord() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Checks whether the microphone can open: 44100 Hz mono 16-bit with twice the minimum buffer.
     * The finally block stops and releases the recorder, and nothing is returned.
     */
    public static void testRecordService() {
        int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
        try {
            Log.i("MyTest", " testRecordService start test");
            record.startRecording();
        } catch (IllegalStateException e) {
            Log.i("MyTest", " testRecordService illegal stop");
            record.release();
        } finally {
            Log.i("MyTest", " testRecordService stop test");
            // stop runs only if recording actually started, because stopping an AudioRecord that
            // is not recording throws IllegalStateException.
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                record.stop();
            }
            record.release();
        }
    }

    /**
     * Checks the granted state through PackageManager for this package.
     */
    public static boolean isHaveRecordPermission() {
        PackageManager pm = instance.getPackageManager();
        int permission = pm.checkPermission("android.permission.RECORD_AUDIO",instance.getPackageName());
        Log.i("MyTest","Permission pstate ==> " + permission );

        return (permission == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reads once: the stored query is cleared, so a second call returns "" until a new deep link
     * arrives.
     */
    public static String getLaunchData() {
        String szData = instance.m_szLaunchData;
        // Can return null when the launch Uri had no query, because getURLData stores getQuery as
        // it is.
        instance.m_szLaunchData = "";

        return szData;
    }

    /**
     * Always returns "" here, because no code in this class assigns m_szDeviceToken.
     */
    public static String getDeviceToken() {
        return instance.m_szDeviceToken;
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return filter;
    }
    
    /**
     * Must pair with unRegistBatter in onDestroy, because the receiver is registered on the
     * activity context.
     */
    public void registBatter() {
        IntentFilter filter = getFilter();
        this.registerReceiver(batteryChangedReceiver, filter);
        
    }
    /**
     * These three helpers post to the main-thread handler and need initHandler to have run.
     */
    public void sendMessage(int msg) {
        Message message = Message.obtain();
		message.what = msg;
    	m_hHandler.sendMessage(message);
    }
    
    public void sendMessageWith(Message message) {
    	m_hHandler.sendMessage(message);
    }
    
    public void sendMessageWithObj(int msgID, Object obj) {
        Message message = Message.obtain();
		message.what = msgID;
		message.obj  = obj;
        m_hHandler.sendMessage(message);
    }

    public String getHostIpAddress() {
        return  Utils.getHostIpAddress(this);
    }

    /**
     * The handler runs on the main looper, so every case may touch views and start activities no
     * matter which thread posted the message.
     */
    private void initHandler() {

        // A case that calls return leaves handleMessage at once, which here has the same effect as
        // break.
        m_hHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Intent intentUri = null;
                String data = "";

                switch (msg.what)
                {
                    // Gallery pick whose result (PICK_IMAGE) goes to the crop step and then to
                    // photoClipEnd.
                    case 1:
                        intentUri = new Intent(Intent.ACTION_PICK,null);
                        intentUri.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PICK_IMAGE_TYPE);
                        instance.startActivityForResult(intentUri,PICK_IMAGE);
                        break;
                    // Gallery pick whose result (PICK_IMAGE2) returns the file path without
                    // cropping, through photoPickEnd.
                    case 4:
                        intentUri = new Intent(Intent.ACTION_PICK,null);
                        intentUri.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PICK_IMAGE_TYPE);
                        instance.startActivityForResult(intentUri,PICK_IMAGE2);
                        break;
                    // Posted by photoClipEnd with the saved PNG path, which goes to the stored
                    // pick callback.
                    case 3:
                        data = (String)msg.obj;
                        instance.toLuaFunC(instance.m_nPickImgCallFunC, data);
                        break;
                    // Configuration JSON for a platform. An empty value shows a toast and stops
                    // before the platform lookup.
                    case 5:
					    // 第三方配置
						data = (String)msg.obj;
						if(null == data || "".equals(data)) {
						    instance.toLuaToast("配置信息异常");
						    return;
						}
                        // Platform ids that ThirdParty maps to INVALIDPLAT are ignored without a
                        // reply.
                        ThirdParty.PLATFORM platform = ThirdParty.getInstance().getPlatform(msg.arg1);
                        if(platform != ThirdParty.PLATFORM.INVALIDPLAT) {
                            ThirdParty.getInstance().configThirdParty(platform, data);
                        }
                        break;
                    // Login starts only for a known platform. An unknown platform never answers
                    // m_nThirdLoginFunC.
                    case 8:
                        ThirdParty.PLATFORM thirdParty = ThirdParty.getInstance().getPlatform(msg.arg1);
                        if(thirdParty != ThirdParty.PLATFORM.INVALIDPLAT) {
                            ThirdParty.getInstance().thirdPartyLogin(thirdParty, m_LoginListener);
                        }
                        break;
                    // The ShareParam built in shareToTarget. The share listener answers the stored
                    // Lua id.
                    case 12:
                        ThirdDefine.ShareParam sData = (ThirdDefine.ShareParam)msg.obj;
                        ThirdParty.getInstance().targetShare(m_ShareListener, sData);
                        break;
                    // Opens the contacts picker; onActivityResult sends the chosen contact to
                    // contactPickEnd.
                    case 15:
                        intentUri = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        instance.startActivityForResult(intentUri, PICK_CONTACT);
                        break;
                    // An empty url is skipped. A url no app can handle makes startActivity throw
                    // on the main thread.
                    case 16:
                        data = (String)msg.obj;
                        if(!"".equals(data)) {
                            intentUri = new Intent();
                            intentUri.setAction(Intent.ACTION_VIEW);
                            intentUri.setData(Uri.parse(data));
                            instance.startActivity(intentUri);
                        }
                        break;
                    // The clip is written even when empty, but the toast shows only for non-empty
                    // text.
                    case 17: {
                        data = (String) msg.obj;
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("txt copy", data);
                        cmb.setPrimaryClip(clip);

                        if(!data.equals(""))
                        instance.toLuaToast("Copy successfully!");
                    }
                        break;
                    // Only the first clip item is read. Non-text content gives "", so the callback
                    // always receives a string.
                    case 19:
                        ClipboardManager clipboard = (ClipboardManager)instance.getSystemService(Context.CLIPBOARD_SERVICE);
                        String clipText ="";
                        if (clipboard.hasPrimaryClip())
                        {
                            ClipData clip = clipboard.getPrimaryClip();
                            if(clip != null)
                            {
                                ClipData.Item item = clip.getItemAt(0); //得到剪贴板上的数据
                                if(item.getText() != null)
                                {
                                    clipText = item.getText().toString();
                                }

                            }
                        }

                        // The id is reset to -1 after use, so a second reply needs a new
                        // getCopyBoardData call.
                        instance.toLuaFunC(instance.m_nGetCopyDataFunC, clipText);

                        Log.i("MyTest","ClipboardManager ==> " + clipText);
                        instance.m_nGetCopyDataFunC = -1;
                        break;
                    // Delayed toast from toLuaToast. The text goes to the Lua global
                    // g_NativeToast.
                    case 20:
						data = (String)msg.obj;
                        if(null != data) {
                            instance.toLuaGlobalFunC(g_LuaToastFun, data);
                        }
                        break;
                    // Trimming matters: "  123 " dials "tel:123".
                    case 21:
                        data = (String)msg.obj;
                        if(data == null || data.trim().length() == 0) {
                            return;
                        }
                        // ACTION_DIAL opens the dialer without calling, so no call permission is
                        // needed.
                        intentUri = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.trim()));
                        instance.startActivity(intentUri);
                        break;
					// Sent with "back" by backButtonClick. The text goes to the drag-button
					// callback id.
					case 2000:
						data = (String)msg.obj;
						if(null != data) {
                            instance.toLuaFunC(instance.m_nsetDragButton, data);
                        }
						break;
						
					// Defaults apply when the JSON is incomplete: with only filepath given,
					// cloudMove stays 0 and width 50. A missing or unreadable file gives a null
					// bitmap.
					case 2001:
						data = (String)msg.obj;
                        String filePath = "";
                        int cloudMove = 0;
                        int width = 50;
						try {
							JSONObject jsonObject = new JSONObject(data);
                            filePath = jsonObject.getString("filepath");
                            cloudMove = jsonObject.getInt("cloudMove");
                            width = jsonObject.getInt("width");
						} catch (JSONException e) {
							e.printStackTrace();
						}

                        instance.setDrabuttonAndShow(BitmapFactory.decodeFile(filePath), cloudMove, width);
						break;

					// The string becomes the second argument of c.a.a.g, with "production" and
					// true as the other two.
					case 4001:
						data = (String)msg.obj;
						if(data != null){
							c.a.a.g adjustConfig = new c.a.a.g(instance, data, "production", true);
							adjustConfig.f(g0.VERBOSE);
							adjustConfig.h(true);
							c.a.a.e_2.c(adjustConfig);
						}
						break;

					// The string becomes the argument of the h constructor.
					case 4002:
						data = (String)msg.obj;
						if(data != null){
							h adjustEvent = new h(data);
							c.a.a.e_2.d(adjustEvent);
						}
						break;
                    // The same bundle goes to mFirebaseAnalytics.a and logger.g under different
                    // event names.
                    case 3001:
                        Bundle bundle = new Bundle();
                        bundle.putString("item_name", "Phone");
                        mFirebaseAnalytics.a("sign_up", bundle);
                        logger.g("fb_mobile_complete_registration", bundle);
                        break;
                    // Only the score comes from Lua. Currency, quantity, price and ids are fixed
                    // strings.
                    case 3002:
                        data = (String)msg.obj;
                        if(data != null){
                            // The revenue string must be a decimal number, such as "9.99". Otherwise
                            // the exception escapes handleMessage on the main thread. The level in
                            // case 3003 and the orientation value in case 9999 must be decimal
                            // integers, for the same reason.
                            BigDecimal score = new BigDecimal(data);
                            Bundle bundle2 = new Bundle();
                            // A BigDecimal keeps the text form, so "9.99" is stored as "9.99" and
                            // not as a rounded double.
                            bundle2.putString("score", score + "");
                            bundle2.putString("CURRENCY", "INR");
                            bundle2.putString("quantity", "1");
                            bundle2.putString("price", "001");
                            bundle2.putString("order_id", "9999");
                            bundle2.putString("transaction_id", "9999");
                            mFirebaseAnalytics.a("purchase", bundle2);
                            // The currency code is fixed to INR, and the parsed score goes to
                            // logger.h as the amount.
                            Currency currency = Currency.getInstance("INR");
                            logger.h(score, currency, bundle2);
                        }
                        break;
                    // "12" becomes level 12, stored as the string "12" in the bundle.
                    case 3003:
                        data = (String)msg.obj;
                        if(data != null){
                            int level = Integer.parseInt(data);
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("level", level + "");
                            mFirebaseAnalytics.a("level_up", bundle3);
                            logger.g("fb_mobile_level_achieved", bundle3);
                        }
                        break;
                    // The Lua value becomes game_id, and success and content are fixed.
                    case 3004:
                        data = (String)msg.obj;
                        if(data != null){
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("success", "true");
                            bundle4.putString("game_id", data);
                            bundle4.putString("content", "Game Started");
                            mFirebaseAnalytics.a("tutorial_complete", bundle4);
                            logger.g("fb_mobile_tutorial_completion", bundle4);
                        }
                        break;
                    // The Lua value becomes platform, and content is fixed.
                    case 3005:
                        data = (String)msg.obj;
                        if(data != null){
                            Bundle bundle5 = new Bundle();
                            bundle5.putString("content", "Good Game");
                            bundle5.putString("platform", data);
                            mFirebaseAnalytics.a("share", bundle5);
                            logger.g("share", bundle5);
                            
                        }
                        break;
                    // Logs the bonus through both loggers and then sends an h event whose text
                    // comes from the bonusClaimed string resource.
                    case 3007:
                        Bundle bundle6 = new Bundle();
                        bundle6.putString("bouns_type", "coins");
                        mFirebaseAnalytics.a("bonus_claimed", bundle6);
                        logger.g("bonus_claimed", bundle6);
                        
                        // The event text comes from resources, so it follows the device locale.
                        String message = getString(R.string.bonusClaimed);

                        h bonusEvent = new h(message);
                        c.a.a.e_2.d(bonusEvent);

						break;

                    // A non-numeric string throws NumberFormatException here on the main thread.
                    case 9999:
                        int value = Integer.parseInt((String)msg.obj);

                        if(1 == value){
                            instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        else if(2 == value){
                            instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else if(3 == value){
                            instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
						break;
						
					// Cases 22 to 24 come from the Wi-Fi timer and the cellular listener and map
					// to cached bands 3, 2 and 1.
					case 22:
						m_nNetStatus = 3;
						break;

					case 23:
						m_nNetStatus = 2;
						break;

					case 24:
						m_nNetStatus = 1;
						break;

					// Any exception is caught, including a missing "list" or "url" key or no
					// activity for the scheme, so a bad request is only logged.
					case 20100:
						try {
							data = (String)msg.obj;
							if(data != "") {
								List<String> packages = new ArrayList<String>();

                                JSONObject jsObject = new JSONObject(data);
                                JSONArray jsonArray = jsObject.getJSONArray("list");
                                String scheme = jsObject.getString("url");

                                //初始化
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    packages.add(jsonArray.getString(i));
                                }

                                // The first match follows PackageManager's order, not the order of
                                // the Lua list.
                                List<PackageInfo> packageInfos = instance.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                                Iterator<PackageInfo> itr = packageInfos.iterator();
                                while (itr.hasNext()) {
                                    PackageInfo packageInfo = itr.next();
                                    String pkgName = packageInfo.packageName;

                                    // setPackage forces the chosen app to handle the url, and the
                                    // loop stops at the first match.
                                    if (packages.contains(pkgName)) {
                                        intentUri = new Intent();
                                        intentUri.setAction(Intent.ACTION_VIEW);
                                        intentUri.setData(Uri.parse(scheme));
                                        intentUri.setPackage(pkgName);

                                        // onActivityResult has no case for request code 20100, so
                                        // the result only reaches super and callbackManager.
                                        instance.startActivityForResult(intentUri, 20100);

                                        Log.i("MyTest","getURLData ==> " + scheme);
                                        break;
                                    }
								}
							}
						 } catch (Exception e) {
							 e.printStackTrace();
						 }						
						break;
                }
            }
        };
    }

    /**
     * Cancel, failure and success each send the result string and reset the id. Start sends
     * nothing, so the id stays set for the final outcome.
     */
    private void initLoginListener()
    {
        m_LoginListener = new ThirdParty.OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdParty.PLATFORM platform, String result) {
                //用户取消
                instance.toLuaFunC(m_nThirdLoginFunC, result);
                m_nThirdLoginFunC = -1;
            }

            @Override
            public void onLoginFail(ThirdParty.PLATFORM platform, String result) {
                //登录失败
                instance.toLuaFunC(m_nThirdLoginFunC, result);
                m_nThirdLoginFunC = -1;
            }

            @Override
            public void onLoginStart(ThirdParty.PLATFORM platform, String result) {
                //开始登录
            }

            @Override
            public void onLoginSuccess(ThirdParty.PLATFORM platform, String result) {
                //登录成功
                instance.toLuaFunC(m_nThirdLoginFunC, result);
                m_nThirdLoginFunC = -1;
            }
        };
    }

    /**
     * Cancel and error send "false" and completion sends "true". Each resets m_nShareFunC to -1.
     */
    private void initShareListener()
    {
        m_ShareListener = new ThirdParty.OnShareListener() {
            @Override
            public void onCancel(ThirdParty.PLATFORM platform) {
                instance.toLuaFunC(m_nShareFunC, "false");
                m_nShareFunC = -1;
            }

            @Override
            public void onComplete(ThirdParty.PLATFORM platform, int st, String resultjs) {
                instance.toLuaFunC(m_nShareFunC, "true");
                m_nShareFunC = -1;
            }

            @Override
            public void onError(ThirdParty.PLATFORM platform, String res) {
                instance.toLuaFunC(m_nShareFunC, "false");
                m_nShareFunC = -1;
            }
        };
    }

    /**
     * Request codes for onActivityResult. 1001, used by the crop step, has no constant.
     */
    private static final int PICK_IMAGE = 1000;
    private static final int PICK_IMAGE2 = 1002;
    private static final int PICK_CONTACT = 1003;
    
    private static final String PICK_IMAGE_TYPE = "image/*";
    private static final String IMG_HEAD_NAME = "/@ci_";
    private static final String IMG_HEAD_TYPE = ".png";
    
    /**
     * Asks the system crop activity for a 1:1 crop at 96x96 and for the bitmap itself in the
     * result extras. Without a crop app, startActivityForResult throws.
     */
    private void photoClipZIP(Uri imgUri) {
        Log.v("photo", "clip start");
        
        Intent intentUriCrop = new Intent("com.android.camera.action.CROP");
        intentUriCrop.setDataAndType(imgUri, PICK_IMAGE_TYPE);
        intentUriCrop.putExtra("crop", "true");
        intentUriCrop.putExtra("aspectX", 1);
        intentUriCrop.putExtra("aspectY", 1);
        intentUriCrop.putExtra("outputX", 96);
        intentUriCrop.putExtra("outputY", 96);
        intentUriCrop.putExtra("return-data", true);
        instance.startActivityForResult(intentUriCrop, 1001);
    }
    
    /**
     * Saves the bitmap from the "data" extra as PNG and posts the path to case 3. A null extras
     * bundle does nothing, so Lua never gets an answer.
     */
    private void photoClipEnd(Bundle extras){
        Log.v("photo", "clip end");
        if(extras != null)
        {
            Bitmap bitMap = extras.getParcelable("data");
            try {          	
            	// imgName starts with "/", so imgPathDir + imgName forms a valid absolute path for
            	// Lua.
            	String imgName = IMG_HEAD_NAME + getPackageName() + IMG_HEAD_TYPE;
            	String imgPathDir = this.getFilesDir().getPath();
            	String imgPath = imgPathDir + imgName;
            	File headFile = new File(imgPathDir, imgName);
            	
                // 保存头像
                BufferedOutputStream headOS = new BufferedOutputStream(new FileOutputStream(headFile));
                try {
                    bitMap.compress(Bitmap.CompressFormat.PNG, 100, headOS);
                    headOS.flush();
                } finally {
                    headOS.close();
                }

                // The path goes through the handler to case 3, which answers m_nPickImgCallFunC.
                instance.sendMessageWithObj(3, imgPath);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MyTest", "Head " + "保存头像错误");
            }
        }  
    }
    
    /**
     * Reads the DATA column of the picked image to get a file path. managedQuery leaves the
     * cursor's lifecycle to the activity.
     */
    private void photoPickEnd(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA },  
        		  							 null, null, null);  
        
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        cursor.moveToFirst();  
  
        String path = cursor.getString(index);  

        Log.i("MyTest","path " + path);

        // The id is reset after answering, so each pickImg call gets one path.
        instance.toLuaFunC(m_nPickImgCallFunC, path);
        m_nPickImgCallFunC = -1;
    }

    /**
     * Reads the contact's display name, then looks up the first phone row for that contact's id,
     * e.g. {"contactName":"Ann","contactNumber":"555 0100"}.
     */
    private void contactPickEnd(Uri uri) {
        ContentResolver contentResolver = this.getContentResolver();
        Cursor contactCursor = contentResolver.query(uri, null, null, null, null);  
        String contactName = "";
        String contactNumber = "";
        if(contactCursor != null) {
            contactCursor.moveToFirst();
            contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Phone rows are tied to the contact by CONTACT_ID, so a contact without a number
            // gives no row and the number stays "".
            Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                    null, null);  
            if(phones != null){
                try {
                    // The number is read only when the column index is above 0.
                    if (phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) > 0) {
                        phones.moveToFirst();
                        contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            phones.close();
            contactCursor.close();
        }
        
        // Both keys are always present, as empty strings when nothing was found.
        JSONObject contactJson = new JSONObject();

        try {
            contactJson.put("contactName", contactName);
            contactJson.put("contactNumber", contactNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String contactInfoStr = contactJson.toString();


        // Answers the id stored by requestContact and resets it.
        instance.toLuaFunC(m_nContactFunC, contactInfoStr);
        m_nContactFunC = -1;
    }

    /**
     * Only RESULT_OK results continue the pick flows. A cancelled pick leaves the stored Lua id
     * unanswered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if( Activity.RESULT_OK == resultCode ){
            switch( requestCode ){
                case PICK_IMAGE:
                    photoClipZIP(data.getData());
                    break;
                case 1001:
                    photoClipEnd(data.getExtras());
                    break;
                case PICK_IMAGE2:
                    photoPickEnd(data.getData());
                    break;
                case PICK_CONTACT:
                    contactPickEnd(data.getData());
                    break;
                default:
                    break;
            }
        }

        // Every result, including cancelled ones and code 20100, also goes to super and, if set,
        // to callbackManager.a.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null){
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    /**
     * setIntent makes the new intent visible to getURLData when onResume runs next.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.getURLData();
        // Clearing the intent keeps the same deep link from being read again on a later resume.
        this.setIntent(null);

        final PackageManager pm = getPackageManager();
        pm.checkPermission(Manifest.permission.READ_PHONE_STATE, "com."+"rmyMtU0Nz.gp");
    }

	@Override
	protected void onPause() {
        super.onPause();
	}

    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Undoes onCreate's registrations: the screenshot listener, the Wi-Fi timer, the battery
     * receiver and the signal listener.
     */
    @Override
    protected void onDestroy() {
    	ScreenShotListenManager.getInstance().stopListen();
        // Cancelling the timer stops further Wi-Fi posts to a handler of a destroyed activity.
        wifiTimer.cancel();
        this.unRegistBatter();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(__CellularListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Focus gain, e.g. after a dialog closes, is another point where the bars must be hidden
     * again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideNavigationBar();
        }
    }
    
    /**
     * Accepts only ACTION_VIEW intents with a data Uri. Any other launch leaves m_szLaunchData
     * unchanged.
     */
    private void getURLData() 
    {
        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) 
        {
            return;
        }
        
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) 
        {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null)
        {
            return;
        }

        String hostType = uri.getQuery();
        Log.i("MyTest", "getURLData ==> " + hostType);
        
        m_szLaunchData = hostType;
    }
    
    /**
     * Inner, not static, because it is created from the activity. It writes only the static level
     * field.
     */
    public class BatteryChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
            	// Stores the raw level extra, which equals a percentage only when the broadcast's
            	// scale is 100. A missing extra stores -1.
            	m_nBatteryLevel = intent.getIntExtra("level", -1);
            }
        }
    }

    /**
     * Throws IllegalArgumentException if the receiver is not registered, so it must run only after
     * registBatter.
     */
    public void unRegistBatter() {
        unregisterReceiver(batteryChangedReceiver);
    }

    /**
     * Maps the GSM signal value to the same messages as the Wi-Fi timer. Above 30, which includes
     * 99, sends 22.
     */
    private class CellularSignalListener extends PhoneStateListener
    {
        @Override
        public void onSignalStrengthsChanged(SignalStrength sStrength)
        {
            super.onSignalStrengthsChanged(sStrength);

            int gsmss =sStrength.getGsmSignalStrength();
            Log.d("MyTest", "PhoneStatListener------ gsm signal --> " + gsmss);
            Message msg = null;

            // 21 to 29 and 4 to 19 both send 23, and 0 to 2 sends 24. Exactly 3, 20 or 30 send
            // nothing and keep the previous status.
            if(gsmss <= 30) {
                if(gsmss > 20 && gsmss < 30) {
                    msg = new Message();
                    msg.what = 23;
                }
                else if(gsmss < 20 && gsmss > 3) {
                    msg = new Message();
                    msg.what = 23;
                }
                else if(gsmss < 3){
                    msg = new Message();
                    msg.what = 24;
                }
                else {
                    return;
                }
            }
            else
            {
                msg = new Message();
                msg.what = 22;
            }

            // Posts to the main-thread handler, because the telephony callback can run off the
            // main thread.
            instance.m_hHandler.sendMessage(msg);
        }
    }

    /**
     * Passes an l0 callback to c.a.a.e_2.b. The string it receives in a is stored in sdfsdg for
     * getUserAdid.
     */
    public void getDataUserAdid() {
        c.a.a.e_2.b(this, new l0() {
            @Override
            public void a(String adId) {
                woacAcvcvty.sdfsdg = adId;
            }
        });
    }

    /**
     * Connects to the install referrer client. On response code 0 it stores the value from the
     * details' d() in referrerUrl and logs the other fields.
     */
    public void initInstallByChannel() {
        referrerClient = InstallReferrerClient.b(this).a();
        referrerClient.c(new InstallReferrerStateListener() {
            @Override
            public void a(int responseCode) {
                // Response codes other than 0 are ignored, so referrerUrl stays null.
                switch (responseCode) {
                    case 0: // 连接成功
                        try {
                            ReferrerDetails response = referrerClient.a();
                            // referrerClient is read inside the callback, so the field must keep
                            // the client created above.
                            referrerUrl = response.d();
                            Log.v("MyTest", "referrerUrl:" + referrerUrl);
                            
                            Log.v("MyTest", "referrerClickTime:" + response.f());
                            Log.v("MyTest", "appInstallTime:" + response.b());

                            Log.v("MyTest", "referrerClickServerTime:" + response.g());
                            Log.v("MyTest", "appInstallServerTime:" + response.c());

                            Log.v("MyTest", "installversion:" + response.e());
                            Log.v("MyTest", "instantExperienceLaunched:" + response.a());

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            // b() is empty, so a disconnect does not trigger a reconnect.
            @Override
            public void b() { }
        });
    }

    /**
     * Returns null until the referrer callback has succeeded.
     */
    public static String referrerUrl() {
        return referrerUrl;
    }

    /**
     * Pulls project, client, API key and OAuth values out of the google-services JSON for one
     * package. With package "com.x", the matching client's mobilesdk_app_id becomes ApplicationId.
     */
    public static Map<String, String> parse(String jsonString, String packageName) {
        // Returns null for empty input, for an empty client array, when no client has the package
        // name or for an empty oauth_client array. A JSONException returns whatever was collected
        // before it.
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Keys filled: ProjectId, DatabaseUrl, GcmSenderId, StorageBucket, ApplicationId, ApiKey
        // and client_id.
        Map<String, String> map = new HashMap<String, String>();
        try {
            Log.v("MyTest", "FirebaseAnalytics初始化 成功4");
            JSONObject rootObject = new JSONObject(jsonString); //解析根目录
            Log.v("MyTest", "FirebaseAnalytics初始化 成功6");
            JSONObject projectInfoObject = rootObject.getJSONObject("project_info");  // 解析项目id等
            map.put("ProjectId", projectInfoObject.getString("project_id"));
            map.put("DatabaseUrl", projectInfoObject.getString("firebase_url"));
            map.put("GcmSenderId", projectInfoObject.getString("project_number"));
            map.put("StorageBucket", projectInfoObject.getString("storage_bucket"));
            Log.v("MyTest", "FirebaseAnalytics初始化 成功5");
            JSONArray clientArray = rootObject.getJSONArray("client"); // 解析客户端
            if (null == clientArray || clientArray.length() <= 0) {
                return null;
            }

            JSONObject clientObject = null;

            // The first client whose android_client_info.package_name equals packageName wins. A
            // missing client_info or android_client_info throws and ends parsing.
            for (int i = 0; i < clientArray.length(); i++) {
                clientObject = clientArray.getJSONObject(i);
                JSONObject clientinfo = clientObject.getJSONObject("client_info");
                JSONObject androidClientInfo = clientinfo.getJSONObject("android_client_info");
                // clientObject is set back to null on each mismatch, so after the loop a null
                // value means no client matched.
                if(!packageName.equals(androidClientInfo.optString("package_name"))) {
                    clientObject = null;
                    continue;
                }
                map.put("ApplicationId", clientinfo.getString("mobilesdk_app_id"));
                break;
            }
            Log.v("MyTest", "FirebaseAnalytics初始化 成功7");
            if (null == clientObject) {
                return null;
            }
            Log.v("MyTest", "FirebaseAnalytics初始化 成功8");
            // Only the first api_key entry's current_key is used.
            JSONArray array = clientObject.getJSONArray("api_key");
            map.put("ApiKey", array.getJSONObject(0).getString("current_key"));
            JSONArray oauthClientJSONArray = clientObject.getJSONArray("oauth_client");
            if (null == oauthClientJSONArray || oauthClientJSONArray.length() <= 0) {
                return null;
            }
            Log.v("MyTest", "FirebaseAnalytics初始化 成功9");
            // client_id comes from the first OAuth client with client_type 3. If none has that
            // type, the map is returned without client_id.
            for (int i = 0; i < oauthClientJSONArray.length(); i++) {
                JSONObject oauthClientJSONObject = oauthClientJSONArray.getJSONObject(i);
                if(oauthClientJSONObject.getInt("client_type") != 3) {
                    continue;
                }
                map.put("client_id", oauthClientJSONObject.getString("client_id"));
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both after full parsing and after a JSONException, so the map can be partial.
        Log.v("MyTest", "FirebaseAnalytics初始化 成功11");
        return map;
    }
    /**
     * Reads the asset base/res/google-services.json and parses it for this app's package. Returns
     * null if the asset cannot be read.
     */
    public static Map<String, String> readJsonFile(Context context) {
        String fileJson = null;
        try {
            InputStream is = context.getResources().getAssets().open("base/res/google-services.json");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readBytes = 0;
            // Copies in 1 KB chunks until read returns -1, so files of any size are read whole.
            while ((readBytes = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, readBytes);
            }
            byteArrayOutputStream.flush();
            // ISO-8859-1 maps each byte to one char, so ASCII JSON keeps its text.
            fileJson = new String(byteArrayOutputStream.toByteArray(), "ISO-8859-1");
            byteArrayOutputStream.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("MyTest", "FirebaseAnalytics初始化 成功2");
        // fileJson stays null only when opening or reading the asset threw.
        if (null == fileJson) {
            Log.v( "MyTest", "FirebaseAnalytics初始化 成功3");
            return null;
        }

        return parse(fileJson, context.getPackageName());
    }
}
