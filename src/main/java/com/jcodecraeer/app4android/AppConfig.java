/*
 * Holds the preference key for the home page's data-saving switch.
 */
package com.jcodecraeer.app4android;

public class AppConfig {
    /**
     * 省流量首页开关
     */
    public static final String KEY_SAVE_FLOW = "save_flow";
}
