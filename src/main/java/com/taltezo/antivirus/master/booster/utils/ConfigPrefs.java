/*
 * Wraps one lazily created SharedPreferences for the private "config" file behind static getters
 * and setters. Every method calls initPrefs first, so the instance is created on first use.
 * Methods without a Context use AntiVirusApplication.instance, which must already be set by then.
 * Every write is committed synchronously.
 */
package com.taltezo.antivirus.master.booster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;

public class ConfigPrefs {
    /**
     * Shared by all methods and set only once, so a Context passed later has an effect only if
     * this is still null.
     */
    private static SharedPreferences prefs;


    public static void initPrefs(Context context){
        if(prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value){
        initPrefs(AntiVirusApplication.instance);
        prefs.edit().putString(key, value).commit();
    }

    public static String getString(String key,String defaultValue){
        initPrefs(AntiVirusApplication.instance);
        return prefs.getString(key,defaultValue);
    }

    public static void putInt(String key, int value){
        initPrefs(AntiVirusApplication.instance);
        prefs.edit().putInt(key, value).commit();
    }

    public static int getInt(String key,int defaultValue){
        initPrefs(AntiVirusApplication.instance);
        return prefs.getInt(key,defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value){
        initPrefs(context);
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void putBoolean(String key, boolean value){
        initPrefs(AntiVirusApplication.instance);
        prefs.edit().putBoolean(key, value).commit();
    }


    public static boolean getBoolean(Context context, String key,boolean defaultValue){
        initPrefs(context);
        return prefs.getBoolean(key,defaultValue);
    }
    public static boolean getBoolean(String key,boolean defaultValue){
        initPrefs(AntiVirusApplication.instance);
        return prefs.getBoolean(key,defaultValue);
    }



    /**
     * The Long is unboxed for putLong, so a null value throws NullPointerException.
     */
    public static void putLong(Context context, String key, Long value){
        initPrefs(context);
        prefs.edit().putLong(key, value).commit();
    }


}
