/*
 * Keeps one process-wide list of Activities in the order they were added, and closes them in
 * groups by class. Every public method synchronizes on the single instance. Each bulk close
 * iterates over a copy, because finish removes entries from the live list. Matching uses exact
 * class equality, so subclasses of the given class never match.
 */
package com.elrolor.yunshllibrary.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理当前开启的Activity（由Application的生命周期回调加入和移除），按开启顺序保存。
 */
public class MActivityManager {

    private static final MActivityManager instance = new MActivityManager();

    /**
     * Oldest first; the last element is the most recently added.
     */
    private final LinkedList<Activity> activities = new LinkedList<>();

    private MActivityManager() {
    }

    public static MActivityManager getInstance() {
        return instance;
    }

    /**
     * 加入新开启的Activity
     */
    public synchronized void addACT(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移除已销毁的Activity
     */
    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭该类的所有Activity
     */
    public synchronized void delACT(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                finish(activity);
            }
        }
    }

    /**
     * 关闭在该类最后一个Activity之上开启的所有Activity，使它回到栈顶
     */
    public synchronized void deleteTopThis(Class<?> cls) {
        Activity target = getActivity(cls);
        if (target == null) {
            return;
        }
        // Everything after the most recent instance of the class is closed. With [A, B, A, C] and
        // class A, only C is finished.
        List<Activity> above = new ArrayList<>(activities.subList(activities.lastIndexOf(target) + 1, activities.size()));
        for (Activity activity : above) {
            finish(activity);
        }
    }

    /**
     * 关闭除该类以外的所有Activity
     */
    public synchronized void delAllACTWithout(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != cls) {
                finish(activity);
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public synchronized void delAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finish(activity);
        }
    }

    public synchronized boolean haveActivity(Class<?> cls) {
        return getActivity(cls) != null;
    }

    /**
     * 该类最后开启的Activity，没有则返回null
     */
    public synchronized Activity getActivity(Class<?> cls) {
        // Scans from the end, so the most recent instance wins when several exist.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    private void finish(Activity activity) {
        // Removed before finishing, so any later remove call for it finds nothing and has no
        // effect.
        activities.remove(activity);
        activity.finish();
    }
}
