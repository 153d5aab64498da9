/*
 * Installs a singleton as the process-wide uncaught-exception handler that stores each crash as an
 * ExceptionInfo row in the collection database and then ends the process. On a crash it starts a
 * thread that shows a toast through its own Looper. It then records every static field of Build
 * plus the stack trace and its causes, waits three seconds and kills the process. setAppContext
 * must be called before a crash, because saving reads the version code from it.
 */
package com.obvivex.analyticssdk.entry;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.obvivex.analyticssdk.support.CollectDatabase;
import com.obvivex.analyticssdk.support.ExceptionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler, Runnable {
    private Context context;
    private Map<String, String> infos;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    private AppContext appContext;

    /**
     * The previous default handler is captured before this one is installed, so it can still be
     * delegated to.
     */
    private CrashHandler(Context context){
        this.context = context;
        infos = new HashMap<String, String>();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The first caller's context is kept; later calls ignore their argument.
     */
    public static CrashHandler getInstance(Context context){
        if(instance == null){
            instance = new CrashHandler(context);
        }
        return instance;
    }

    /**
     * Returns false only for a null throwable, which is the only case that reaches the previous
     * handler.
     */
    private boolean handleException(Throwable e){
        if(e==null) return false;
        Thread trd=new Thread(this);
        trd.start();
        collectDeviceInfo(context, infos);
        saveCrashInfo(e);
        return true;
    }

    /**
     * The message is "key=value" lines followed by the stack traces, encoded as UTF-8. Any
     * failure, including appContext not yet being set, is caught and the crash goes unsaved.
     */
    private void saveCrashInfo(Throwable e){
        try{
            StringBuffer buf=new StringBuffer();
            for(Map.Entry<String, String> entry : infos.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                buf.append(key+"=" + value + "\n");
            }
            StringWriter sw=new StringWriter();
            PrintWriter printWriter = new PrintWriter(sw);
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while(cause!=null){
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result=sw.toString();
            buf.append(result);
            ExceptionInfo info=new ExceptionInfo();
            info.appVersionCode=appContext.getVerCode();
            info.errorTime=System.currentTimeMillis();
            info.message = buf.toString().getBytes("UTF-8");
            CollectDatabase.getInstance(context).insert(info);
        }catch(Exception ep){
            ep.printStackTrace();
        }
    }

    /**
     * Static fields are read with a null receiver. A field holding null throws in toString, which
     * ends the loop and keeps the entries gathered so far.
     */
    public void collectDeviceInfo(Context ctx, Map<String, String> infos){
        try{
            Field[] flds = Build.class.getDeclaredFields();
            for(Field fld : flds){
                fld.setAccessible(true);
                infos.put(fld.getName(), fld.get(null).toString());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try{
            if(context!=null){
                Looper.prepare();
                Toast.makeText(context, "出问题啦！程序即将退出。", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setAppContext(AppContext appContext){
        this.appContext=appContext;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        if(!handleException(e) && defaultHandler!=null){
            defaultHandler.uncaughtException(thread, e);
        }else{
            try {
                // The pause keeps the toast on screen before the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
