/*
 * Keeps one process-wide list of activities passed to addActivity; getInstance creates the holder
 * lazily under the class lock.
 */
package com.soldeza.sdk.game;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//记录SDK使用到的游戏activity
public class SysApplication {
    private static SysApplication instance;
    private final List<Activity> mList = new ArrayList<>();

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are kept, and nothing here ever removes an activity from the list.
        mList.add(activity);
    }
}
