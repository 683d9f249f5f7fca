/*
 * Forwards SDK lifecycle, identity and analytics calls to optional tracking plugins
 * (GoatByteDance, GoatGDT, GoatBaidu, GoatGism, GoatKuaiShou and JPushAPI). Each forwarding method
 * first asks the matching enable helper, so a plugin is skipped unless its class is present and
 * its own enable(context) agrees. initApplication stores the GoatEnv that later callbacks reuse,
 * and most plugin init calls get a flag that is true only for SANDBOX or FEATURE. Each event goes
 * to a different subset of plugins, and each plugin receives a different set of fields.
 */
package com.nortevan.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.bean.GoatQueryOrder;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.lib.jpush.JPushAPI;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.CPluginIDispatcher;
import com.nortevan.plugin.baidu.GoatBaidu;
import com.nortevan.plugin.bytedance.GoatByteDance;
import com.nortevan.plugin.gdt.GoatGDT;
import com.nortevan.plugin.gism.GoatGism;
import com.nortevan.plugin.kuaishou.GoatKuaiShou;

import java.util.HashMap;

public class PluginCallback implements CPluginIDispatcher {
    /**
     * Set by initApplication and read again by initActivity, so initApplication has to run first;
     * while it is still null the flag passed to GoatKuaiShou.init is false.
     */
    private GoatEnv env;

    @Override
    public void initApplication(Application application, GoatEnv env, GoatActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this.env = env;
        Context context = application.getApplicationContext();
        // The second argument is true only for SANDBOX or FEATURE; GoatGDT.init is the only init
        // here that takes no such flag.
        if (enableByteDance(context)) {
            GoatByteDance.init(context, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }
        if (enableGDT(context)) {
            GoatGDT.init(context);
        }
        if (enableBaidu(context)) {
            GoatBaidu.init(context, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }
        if (enableGism(context)) {
            GoatGism.init(application, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }
        // JPushAPI is only initialised here; no other method in this class forwards anything to
        // it.
        if (enableJPush(context)) {
            JPushAPI.getInstance().init(application, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
        }
    }

    @Override
    public void initActivity(Activity activity) {
        // KuaiShou is initialised per activity rather than per application, and onAppActive
        // follows straight after init; Gism, already initialised in initApplication, only gets
        // onAppActive here.
        if (enableKuaiShou(activity)) {
            GoatKuaiShou.init(activity, env == GoatEnv.SANDBOX || env == GoatEnv.FEATURE);
            GoatKuaiShou.onAppActive();
        }
        if (enableGism(activity)) {
            GoatGism.onAppActive();
        }
    }

    @Override
    public void setUniqueId(Activity activity, String uniqueId) {
        if (enableByteDance(activity)) {
            GoatByteDance.setUniqueId(uniqueId);
        }
        if (enableGDT(activity)) {
            GoatGDT.setUniqueId(uniqueId);
        }
    }

    @Override
    public void trackEvent(Context context, String eventName) {
        // Delegates with an empty map, so both overloads end in the same forwarding, which reaches
        // only GoatByteDance.
        trackEvent(context, eventName, new HashMap<>(1));
    }

    @Override
    public void trackEvent(Context context, String eventName, HashMap<String, String> map) {
        Log.e("GoatEvent", eventName);
        if (enableByteDance(context)) {
            GoatByteDance.trackEvent(eventName);
        }
    }

    @Override
    public void trackRegisterEvent(Context context, GoatUser user) {
        Log.e("GoatEvent", "Register");
        // user.getUserType() is only called when ByteDance, GDT or Gism is enabled, so a null user
        // fails only in those cases; KuaiShou and Baidu get a register event with no user data.
        if (enableByteDance(context)) {
            GoatByteDance.trackRegisterEvent(user.getUserType());
        }
        if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRegisterEvent();
        }
        if (enableGDT(context)) {
            GoatGDT.trackRegisterEvent(user.getUserType());
        }
        if (enableBaidu(context)) {
            GoatBaidu.trackRegisterEvent();
        }
        if (enableGism(context)) {
            GoatGism.trackRegisterEvent(user.getUserType());
        }
    }

    @Override
    public void trackRevenueEvent(Context context, GoatQueryOrder order, HashMap<String, String> map) {
        Log.e("GoatEvent", "Revenue");
        // ByteDance gets the full order (sku id, description, pay way, amount, currency), KuaiShou
        // and Baidu only the amount, GDT amount and description, and Gism everything except the
        // sku id.
        if (enableByteDance(context)) {
            GoatByteDance.trackRevenueEvent(order.getSkuId(), order.getSkuDesc(), order.getPayWay(), order.getAmount(), order.getCurrency());
        }
        if (enableKuaiShou(context)) {
            GoatKuaiShou.trackRevenueEvent(order.getAmount());
        }
        if (enableGDT(context)) {
            GoatGDT.trackRevenueEvent(order.getAmount(), order.getSkuDesc());
        }
        if (enableBaidu(context)) {
            GoatBaidu.trackRevenueEvent(order.getAmount());
        }
        if (enableGism(context)) {
            GoatGism.trackRevenueEvent(order.getAmount(), order.getSkuDesc(), order.getPayWay(), order.getCurrency());
        }
    }

    @Override
    public void submitGameRole(Context context, GoatRole role) {
        // Only role creation is reported; any other role submission does nothing. ByteDance
        // receives the role id, KuaiShou and GDT the role name, and Baidu and Gism no role data.
        if (role.isCreate()) {
            if (enableByteDance(context)) {
                GoatByteDance.trackCreateRoleEvent(role.getGoatRoleId());
            }
            if (enableKuaiShou(context)) {
                GoatKuaiShou.trackCreateRoleEvent(role.getGoatRoleName());
            }
            if (enableGDT(context)) {
                GoatGDT.trackCreateRoleEvent(role.getGoatRoleName());
            }
            if (enableBaidu(context)) {
                GoatBaidu.trackCreateRoleEvent();
            }
            if (enableGism(context)) {
                GoatGism.trackCreateRoleEvent();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (enableByteDance(activity)) {
            GoatByteDance.onResume(activity);
        }
        if (enableKuaiShou(activity)) {
            GoatKuaiShou.onResume(activity);
        }
        // GDT gets onResume here, but onPause below sends it no matching call.
        if (enableGDT(activity)) {
            GoatGDT.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (enableByteDance(activity)) {
            GoatByteDance.onPause(activity);
        }
        if (enableKuaiShou(activity)) {
            GoatKuaiShou.onPause(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Gism is told the app is exiting whenever any activity passing through onDestroy has it
        // enabled.
        if (enableGism(activity)) {
            GoatGism.onExit();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    private boolean enableByteDance(Context context) {
        // The && short-circuits, so GoatByteDance.enable is only called after Clazz.isDependency
        // returns true for the class name; every enable helper below follows the same pattern.
        return Clazz.isDependency("com.nortevan.plugin.bytedance.GoatByteDance") && GoatByteDance.enable(context);
    }

    private boolean enableKuaiShou(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.kuaishou.GoatKuaiShou") && GoatKuaiShou.enable(context);
    }

    private boolean enableGDT(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.gdt.GoatGDT") && GoatGDT.enable(context);
    }

    private boolean enableBaidu(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.baidu.GoatBaidu") && GoatBaidu.enable(context);
    }

    private boolean enableGism(Context context) {
        return Clazz.isDependency("com.nortevan.plugin.gism.GoatGism") && GoatGism.enable(context);
    }

    private boolean enableJPush(Context context) {
        // Unlike the other plugins, which are reached through static methods, JPushAPI is reached
        // through its getInstance() object.
        return Clazz.isDependency("com.nortevan.lib.jpush.JPushAPI") && JPushAPI.getInstance().enable(context);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only to Baidu.
        if (enableBaidu(context)) {
            GoatBaidu.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
