/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the previous
 * default so it can chain to it. When a crash's stack trace contains both "amapdynamic" and
 * "com.amap.api", it runs CrashRecovery.recover with the stored config. It then hands the
 * exception to the previous handler if there was one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;
    private PluginInfo config;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context, PluginInfo config) {
        // The application context is kept so that the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.config = config;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call's context and config are used, and later calls return the same instance
     * and ignore their arguments. Being synchronized, the default handler is replaced only once.
     */
    synchronized static CrashHandler getInstance(Context context, PluginInfo config) {
        if (instance == null) {
            instance = new CrashHandler(context, config);
        }

        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String crashStackTrace = ThrowableUtils.getStackTrace(throwable);
        try {
            if (!TextUtils.isEmpty(crashStackTrace)
                    && crashStackTrace.contains("amapdynamic")
                    && crashStackTrace.contains("com.amap.api")) {
                CrashRecovery.recover(context, config);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
