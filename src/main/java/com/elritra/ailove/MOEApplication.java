/*
 * Application subclass that sets up process-wide services once at start-up and exposes some of
 * them statically. onCreate publishes the instance in application, initialises MMKV before it is
 * read, stores a per-install id, applies a global media-metadata config, opens the greenDAO
 * session that getDaoSession returns, creates the WeChat API handle, registers two JPush
 * notification builders and installs crash handlers. showPop separately adds a floating circle
 * that a self-rescheduling Handler recolours every second from the network client's state.
 */
package com.elritra.ailove;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.elritra.ailove.db.DuckDBOpenHelper;
import com.elritra.ailove.db.greendao.DaoMaster;
import com.elritra.ailove.db.greendao.DaoSession;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.www.MoeUncauthtException;
import com.elritra.ailove.utils.HLog;
import com.mm.video.R;
import com.mysiga.lib.view.CircleTextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import in.xiandan.mmrc.IMediaMetadataRetriever;
import in.xiandan.mmrc.MediaMetadataConfig;
import in.xiandan.mmrc.datasource.DataSource;

import java.util.UUID;

public class MOEApplication extends Application {

    /**
     * Assigned first in onCreate so static helpers such as AtUtils can reach resources through it;
     * it is null before that.
     */
    public static MOEApplication application;
    /**
     * Static so other code can use the WeChat API without a Context; set only by registToWX.
     */
    public static IWXAPI mWxApi;

    /**
     * Created once in onCreate from a writable database, so every caller of getDaoSession shares
     * this one session.
     */
    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Must run before initUUID, which reads MMKV.defaultMMKV().
        MMKV.initialize(this);
        initUUID();

        LogUtils.getConfig().setBorderSwitch(false).setLogHeadSwitch(true).setStackOffset(1);

        //初始化视频第一帧
        initVideoFirstFrame();
        // 初始化数据库
        DuckDBOpenHelper openHelper = new DuckDBOpenHelper(this, "moe-db-05.db", null);
        // The database is opened synchronously on the main thread, so start-up waits until it is
        // ready.
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        mDaoSession = daoMaster.newSession();
        // 注册微信
        registToWX();
        // jpush
        JPushInterface.init(this);
        // Runs after JPushInterface.init so the builders are registered with an initialised SDK.
        jpushSet();
        //崩溃
        new MoeUncauthtException().init(this);

        //腾讯崩溃
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        // Set after initCrashReport; the reported channel is the app_name string resource.
        CrashReport.setAppChannel(this, getString(R.string.app_name));

    }

    /**
     * Logs the screen size in density-independent pixels, pixels divided by density: 1080 x 1920
     * at density 3.0 logs width:360,height:640.
     */
    private void initScreen() {

        // 得到Android 窗口管理器接口
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);  //mDisplayMetrics 里面就有长宽了

        int mScreenWidth = mDisplayMetrics.widthPixels;
        int mScreenHeight = mDisplayMetrics.heightPixels;
        float mScreenDensity = mDisplayMetrics.density;
        int mScreenDensityDpi = mDisplayMetrics.densityDpi;
        {
            Log.i("Screen", "width:" + (int)(mScreenWidth / mScreenDensity) + ",height:" + (int)(mScreenHeight / mScreenDensity));
        }
    }

    /**
     * 自定义初始化视频第一帧
     */
    private void initVideoFirstFrame() {
        // The custom data-source callback has an empty body, so this config leaves the retriever
        // and its data source as they are.
        MediaMetadataConfig.newBuilder()
                .setCustomDataSourceCallback(new MediaMetadataConfig.CustomDataSourceCallback() {
                    @Override
                    public void setCustomDataSource(IMediaMetadataRetriever retriever, DataSource dataSource) {
                    }
                })
                .build()
                //设置成静态全局配置
                .apply();
    }

    /**
     * 初始化uuid
     */
    private void initUUID() {
        MMKV kv = MMKV.defaultMMKV();
        // Writes only when the key is absent, so the id is generated once and kept across restarts
        // until app data is cleared.
        if (!kv.contains("ccid")) {
            String uuid = UUID.randomUUID().toString();
            Log.i("TAG", uuid);
            kv.encode("ccid", uuid);
        }
    }

    /**
     * jpush配置
     */
    private void jpushSet() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = com.moe.pddaren.R.drawable.app_icon;
        // The three defaults are bit flags, so OR-ing them asks for sound, vibration and lights
        // together.
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  // 设置为铃声、震动、呼吸灯闪烁都要
        // Pushes that name builder id 1 use this plain style.
        JPushInterface.setPushNotificationBuilder(1, builder);

        //指定定制的 Notification Layout
        CustomPushNotificationBuilder builder1 = new CustomPushNotificationBuilder(this, com.moe.pddaren.R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
        //指定下拉状态栏时显示的通知图标
        builder1.layoutIconDrawable = com.moe.pddaren.R.drawable.app_icon;
        // This sets the argument on builder1 before it is registered as id 2.
        builder1.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder1);
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HLog.e("app-life", " MOEApplication - onLowMemory  == " + getPackageName());
    }

    /**
     * 方法数解决方案
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are loaded before any
        // start-up code touches their classes.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        HLog.e("app-life", " MOEApplication - onTerminate  == " + getPackageName());
        super.onTerminate();
    }

    /**
     * 注册微信
     */
    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID", true);
    }


    /**
     * 悬浮窗显示连接状态
     */
    CircleTextView tv;

    /**
     * The null check on tv makes repeated calls do nothing. The circle is 100 by 100 at (0,100),
     * also shown over the desktop, and the first empty message starts the refresh loop in handler.
     */
    public void showPop() {
        if (tv != null) {
            return;
        }
        tv = new CircleTextView(this);
        tv.setTextColor(Color.WHITE);
        tv.setCircleBackgroundColor(Color.GREEN);
        FloatWindow
                .with(getApplicationContext())
                .setView(tv)
                .setWidth(100)                               //设置控件宽高
                .setHeight(100)
                .setX(0)                                   //设置控件初始位置
                .setY(100)
                .setDesktopShow(true)                        //桌面显示
                .setViewStateListener(mViewStateListener)    //监听悬浮控件状态改变
                .setPermissionListener(mPermissionListener)  //监听权限申请结果
                .build();

        handler.sendEmptyMessage(0);
    }

    /**
     * Each message redraws tv from the client state, then schedules the next message one second
     * later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (tv != null) {
                StringBuilder sb = new StringBuilder();
                // Only the AUTH state counts as connected and is drawn dark green; every other
                // state shows the reconnecting label on red.
                if (ClientManager.getClient().getState() == NettyClient.ClientState.AUTH) {
                    sb.append("已连接");
                    tv.setCircleBackgroundColor(Color.parseColor("#006400"));
                } else {
                    sb.append("正在重连..");
                    tv.setCircleBackgroundColor(Color.RED);
                }
                tv.setText(sb.toString());
            }
            // Re-posted even when tv is null, so once started the loop runs for the life of the
            // process.
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    };

    /**
     * This listener and the view-state listener below only log the floating window's events and
     * change no state.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {

        @Override
        public void onSuccess() {
            Log.d("TAG", "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d("TAG", "onFail");
        }
    };

    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d("TAG", "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d("TAG", "onShow");
        }

        @Override
        public void onHide() {
            Log.d("TAG", "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d("TAG", "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d("TAG", "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("TAG", "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d("TAG", "onBackToDesktop");
        }
    };

}
