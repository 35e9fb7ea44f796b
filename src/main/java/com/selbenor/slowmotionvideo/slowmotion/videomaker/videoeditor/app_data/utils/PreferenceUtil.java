/*
 * Lazily created, process-wide wrapper around the default SharedPreferences that offers typed
 * getters and setters. Every write goes through commit().
 */
package com.selbenor.slowmotionvideo.slowmotion.videomaker.videoeditor.app_data.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {

    private static PreferenceUtil instance;
    private SharedPreferences SP;

    private PreferenceUtil(Context context){
        this.SP = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PreferenceUtil getInstance(Context context){

        // The outer test skips locking once the instance exists. The inner test stops two racing
        // threads from both constructing it. Only the first caller's context is ever used.
        if (instance == null){
            synchronized (PreferenceUtil.class){
                if (instance == null){
                    instance = new PreferenceUtil(context);
                }
            }
        }

        return instance;
    }

    public SharedPreferences.Editor getEditor(){
        return SP.edit();
    }

    public void putString(String key, String value){
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        getEditor().putString(key, value).commit();
    }

    public String getString(String key, String defValue){
        return SP.getString(key, defValue);
    }

    public void putInt(String key, int value){
        getEditor().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue){
        return SP.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value){
        getEditor().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue){
        return SP.getBoolean(key, defValue);
    }

    public void remove(String key){
        getEditor().remove(key).commit();
    }

    public void clearPreferences(){
        // Removes every key in the default preferences file, including keys written outside this
        // class.
        getEditor().clear().commit();
    }
}
