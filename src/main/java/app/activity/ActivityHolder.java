/*
 * Keeps one lazily created shared holder with a weak reference to an Activity and a counter that
 * callers raise and lower.
 */
package app.activity;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ActivityHolder {
    /**
     * 当前activity的弱引用
     */
    public WeakReference<Activity> activityRef;
    public volatile static ActivityHolder instance;

    public static ActivityHolder getInstance(){
        if(instance == null){
            synchronized (ActivityHolder.class){
                // Rechecked under the lock so two threads that both saw null still create only one
                // instance.
                if(instance == null){
                    instance = new ActivityHolder();
                }
            }
        }
        return instance;
    }
    /**
     * activity计数器
     */
    public int refCount = 0;

    public int decrementCount() {
        return --refCount;
    }

    public int incrementCount() {
        return ++refCount;
    }

    public Activity getActivity(){
        // The local copy keeps the null check and get() on the same reference; the result is also
        // null once the Activity has been collected.
        Reference<Activity> ref = activityRef;
        return ref != null ? ref.get() : null;
    }


}
