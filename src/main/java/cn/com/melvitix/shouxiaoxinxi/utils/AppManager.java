/*
 * Holds one static stack of activities shared by the whole app; callers push onto it through
 * getActivityStack.
 */
package cn.com.melvitix.shouxiaoxinxi.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用内的activity栈
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }
}
