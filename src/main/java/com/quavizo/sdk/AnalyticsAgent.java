/*
 * Records login, register, purchase and lifecycle events and sends them down two paths: a Tea path
 * that packs each event into an Intent and launches a fixed activity in a separate package, and
 * Umeng game analytics. initTeaAgent and initUmeng only store settings and raise the flags that
 * init and each reporting method check, so they must be called before init. init stores the
 * context and the package-derived tag that sendToTsGame reads later. All of this state lives in
 * one lazily created shared instance.
 */
package com.quavizo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.bdtracker.u;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.quavizo.sdk.model.AppConfig;
import com.quavizo.sdk.utils.logger.SdkLogger;

public class AnalyticsAgent {
    /**
     * Marked volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * built object.
     */
    private static volatile AnalyticsAgent instance;

    private boolean teaEnabled = false;
    private boolean umengEnabled = false;

    private Context context;
    private String packageName;

    private String sdkTag;

    private String appName;
    private int aid = 0;

    private String umengAppKey;

    private AnalyticsAgent() {
    }

    /**
     * Uses double-checked locking: the lock is taken only while the instance is still null, and
     * the second check stops two threads from each creating one.
     */
    public static AnalyticsAgent getInstance() {
        if (instance == null) {
            synchronized (AnalyticsAgent.class) {
                if (instance == null) {
                    instance = new AnalyticsAgent();
                }
            }
        }
        return instance;
    }

    public void initTeaAgent(String appName, int aid) {
        this.appName = appName;
        this.aid = aid;
        this.teaEnabled = true;
    }

    public void initUmeng(String umengAppKey) {
        this.umengAppKey = umengAppKey;
        this.umengEnabled = true;
    }

    /**
     * Must run before any report method. Without the stored context, sendToTsGame hits a
     * NullPointerException that its own catch absorbs, so the event is lost.
     */
    public void init(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();

        // For a host package "com.example.game" this gives "sdk_com.example.game", which each
        // forwarded event carries as sdk_tag.
        this.sdkTag = "sdk_" + packageName;

        if (teaEnabled) {
            SdkLogger.debug("TeaAgent init------TeaAgent_AppName = " + appName
                    + "\n" +
                    "TeaAgent_Aid = " + aid
            );
        }

        if (umengEnabled) {
            UMConfigure.init(context, umengAppKey, "CHANNAL_" + u.a(context),
                    UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);
            UMGameAgent.init(context);
            UMGameAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);

            SdkLogger.debug("UMeng init------UMeng_AppKey = " + umengAppKey);
        }
    }

    public void reportLogin() {
        if (teaEnabled) {
            SdkLogger.debug("TeaAgent Login------sdk_" + packageName);
            Intent intent = new Intent();
            intent.putExtra("action", "login");
            sendToTsGame(intent);
        }
    }

    public void reportRegister() {
        if (teaEnabled) {
            SdkLogger.debug("TeaAgent Register------sdk_" + packageName);
            Intent intent = new Intent();
            intent.putExtra("action", "register");
            sendToTsGame(intent);
        }
    }

    public void onPurchase(String payWay, String orderId, String amount) {
        if (teaEnabled) {
            SdkLogger.debug("TeaAgent Purchase------pay_way = " + payWay);
            Intent intent = new Intent();
            intent.putExtra("action", "purchase");
            intent.putExtra("pay_way", payWay);
            intent.putExtra("purchase_order_id", orderId);
            intent.putExtra("purchase_order_amount", amount);
            // The limit is read from AppConfig when the event is sent, not when init runs.
            intent.putExtra("limit_amount", AppConfig.getInstance().getLimitAmount());
            sendToTsGame(intent);
        }
        if (umengEnabled) {
            // UMeng payment source: 11 for WeChat, 10 otherwise
            int type = 10;
            if (payWay.equalsIgnoreCase("alipay")) {
                type = 10;
            } else if (payWay.equalsIgnoreCase("wechat")) {
                type = 11;
            } else {
                type = 10;
            }
            // A numeric string such as "6.00" reaches Umeng as 6.0f. A value like "abc" throws
            // NumberFormatException, which is caught here, so that purchase is not reported to
            // Umeng.
            try {
                UMGameAgent.pay(Float.parseFloat(amount), 0, type);
                SdkLogger.debug("UMeng Purchase------pay_way = " + payWay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume(Context context) {
        if (teaEnabled) {
        }
        if (umengEnabled) {
            // Should be paired with onPause from the same screen's lifecycle so Umeng can measure
            // session length.
            MobclickAgent.onResume(context);
            UMGameAgent.onResume(context);
            SdkLogger.debug("UMeng onResume");
        }
    }

    public void onPause(Context context) {
        if (teaEnabled) {
        }
        if (umengEnabled) {
            MobclickAgent.onPause(context);
            UMGameAgent.onPause(context);
            SdkLogger.debug("UMeng onPause");
        }
    }

    /**
     * 将数据传递给我们游戏
     */
    public void sendToTsGame(Intent intent) {
        try {
            // When the target package is absent, the event is dropped without notice.
            if (isPackageInstalled(context, "com.tsjisu.tsgame")) {
                //安装
                intent.setAction(Intent.ACTION_VIEW);

                // Each event gets the same extras added to it, so callers supply only the
                // event-specific ones.
                intent.putExtra("sdk_tag", sdkTag);
                //获取当前渠道号
                String tgid = u.a(context);
                intent.putExtra("sdk_tgid", tgid);

                SdkLogger.debug("打开AppActivity");
                startTargetActivity(intent, "com.tsjisu.tsgame");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name. The explicit component fixes the target
     * activity, so the ACTION_VIEW set earlier does not pick the receiver.
     */
    private void startTargetActivity(Intent intent, String packageName) {
        intent.setComponent(new ComponentName(packageName, "com.quavizo.app.core.view.ReportTouTiaoDataActivity"));
        context.startActivity(intent);
    }

    /**
     * 检测手机指定应用是否已安装
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            } else {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
