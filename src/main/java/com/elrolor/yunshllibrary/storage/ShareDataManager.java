package com.elrolor.yunshllibrary.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，init 时指定文件名。
 * 字符串用 getPara 读取，数值（int 也按 long 保存）用 getParaLong 读取。
 */
public class ShareDataManager {

    private static final String DEFAULT_NAME = "yunshl_share_data";

    private static volatile ShareDataManager instance;

    private String name = DEFAULT_NAME;
    private SharedPreferences preferences;

    private ShareDataManager() {
    }

    public static ShareDataManager getInstance() {
        if (instance == null) {
            synchronized (ShareDataManager.class) {
                if (instance == null) {
                    instance = new ShareDataManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String name) {
        this.name = name;
        this.preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private SharedPreferences getPreferences(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void save(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public void save(Context context, String key, long value) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void delete(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * 读取字符串，没有时返回 null
     */
    public String getPara(String key) {
        if (preferences == null) {
            return null;
        }
        Object value = preferences.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 读取数值，没有时返回 0
     */
    public long getParaLong(String key) {
        if (preferences == null) {
            return 0;
        }
        Object value = preferences.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
