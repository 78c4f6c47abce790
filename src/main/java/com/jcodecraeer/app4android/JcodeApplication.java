/*
 * Application subclass that stores itself in a static field and builds the Dagger NetComponent
 * once at startup. It also exposes static boolean and long getters and setters over one private
 * preferences file.
 */
package com.jcodecraeer.app4android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jcodecraeer.app4android.di.AppModule;
import com.jcodecraeer.app4android.di.DaggerNetComponent;
import com.jcodecraeer.app4android.di.NetComponent;
import com.jcodecraeer.app4android.di.NetModule;

/**
 * 应用入口：持有依赖注入组件和简单的键值设置
 */
public class JcodeApplication extends Application {
    private static final String PREF_NAME = "jcode_pref";

    private static JcodeApplication instance;

    private NetComponent mNetComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the static preference helpers read it; calling them before onCreate
        // fails on a null instance.
        instance = this;
        mNetComponent = DaggerNetComponent.builder()
                .appModule(new AppModule(this))
                .netModule(new NetModule())
                .build();
    }

    public static JcodeApplication getInstance() {
        return instance;
    }

    public NetComponent getNetComponent() {
        return mNetComponent;
    }

    private static SharedPreferences getPreferences() {
        return instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An absent key returns defValue.
     */
    public static boolean get(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after sees the new value.
     */
    public static void set(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
