/*
 * Keeps one app-wide SharedPreferences file behind an eagerly created singleton. init must run
 * before any save, delete or read, because every one of them uses the preferences field, which is
 * null until then. Writes go through apply, so they return at once and the file is written in the
 * background.
 */
package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，Application 启动时 init 指定文件名。
 * 字符串用 getPara 读取，数值（int 也按 long 保存）用 getParaLong 读取。
 */
public class ShareDataManager {

    private static final ShareDataManager instance = new ShareDataManager();

    private SharedPreferences preferences;

    private ShareDataManager() {
    }

    public static ShareDataManager getInstance() {
        return instance;
    }

    public void init(Context context, String name) {
        // Taking the application context means an Activity passed in is not held. Calling init
        // again with another name sends every later read and write to that file.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void save(Context context, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void save(Context context, String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void delete(Context context, String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * 读取字符串，没有时返回 null
     */
    public String getPara(String key) {
        return preferences.getString(key, null);
    }

    /**
     * 读取数值，没有时返回 0
     */
    public long getParaLong(String key) {
        // A stored 0 and a missing key both read as 0. A key saved as a String makes getLong throw
        // ClassCastException.
        return preferences.getLong(key, 0);
    }
}
