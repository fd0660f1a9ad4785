package com.lordavia.doutu.constant;

/**
 * Name of the app's shared preferences and the keys shared by several screens.
 */
public class PreferencesConstant {
    public static final String PRE_NAME = "doutu_preferences";
    public static final String KEY_SHOW_PAGE_SWITCH_AD = "KEY_SHOW_PAGE_SWITCH_AD";
}
