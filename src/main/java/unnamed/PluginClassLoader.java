/*
 * Loads classes from one plugin dex file through a single shared loader instance. On its first
 * call, loadPlugin builds that instance, opens the dex with its optimized file placed under root,
 * and starts a background thread that runs updateDex to check the files and re-optimize when
 * needed. Later calls still check the paths but return the existing instance. findClass serves
 * classes from the open dex and caches them by name, and the background check lowers loaded when
 * verification fails. optimizeDex is a separate blocking path that only writes the optimized file
 * and records it through CrashRecovery.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 类加载器去加载插件
 */
class PluginClassLoader extends ClassLoader {
    /**
     * Classes already defined from dexFile, keyed by name. Cleared whenever a dex is opened, so
     * classes from an earlier dex are not served.
     */
    private final Map<String, Class<?>> loadedClasses = new HashMap<String, Class<?>>();
    /**
     * Stays null until loadDexFile succeeds; findClass and isLoaded both depend on it.
     */
    private DexFile                     dexFile       = null;

    /**
     * Starts true and is set false by updateDex on the background thread when the dex check fails.
     * It is volatile so other threads see that write.
     */
    volatile boolean                    loaded        = true;

    /**
     * Application context used for the CrashRecovery path lookups in verifyDex and checkDexFile.
     */
    private final Context               appContext;

    /**
     * Private, so instances come only from loadPlugin. The given loader becomes the parent that
     * ClassLoader delegates to first.
     */
    private PluginClassLoader(Context context, ClassLoader classLoader) {
        super(classLoader);
        appContext = context;
    }

    /**
     * load a plugin dex
     */
    static synchronized PluginClassLoader loadPlugin(Context context, PluginInfo config, String dexPath,
                                                     String root, String defaultOdex, ClassLoader loader) {
        // An empty dex path or root returns null before anything else runs, including the crash
        // handler setup.
        if (TextUtils.isEmpty(dexPath) || TextUtils.isEmpty(root)) {
            return null;
        }
        // 初始化异常处理
        CrashHandler.getInstance(context, config);
        File dexFile = new File(dexPath);
        dexFile.getParentFile();
        // A missing dex file also returns null, even when an instance already exists, because this
        // check comes before the instance check.
        if (!dexFile.exists()) {
            return null;
        }
        // Only the first call that gets this far builds the instance. The method is synchronized
        // on the class, so two threads cannot both create it.
        if (instance == null) {
            long start = new Date().getTime();
            try {
                instance = new PluginClassLoader(context.getApplicationContext(), loader);
                instance.pluginConfig = config;

                // 不管是否已经优化，先加载优化过的DEX
                String odexPath = root + File.separator + CrashRecovery.getOdexFileName(dexFile.getName());
                // loadDexFile prints its own errors, so a failed open still returns an instance,
                // whose isLoaded then reports false.
                instance.loadDexFile(dexPath, odexPath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            long end = new Date().getTime();
            // 启动自检
            new Thread() {

                @Override
                public void run() {
                    try {
                        // Runs on a new thread so loadPlugin returns without waiting. root is
                        // passed as updateDex's optimizedNativePath, the folder that holds the
                        // optimized file.
                        instance.updateDex(context, dexPath, root);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        // Null only if building the instance threw; otherwise the shared instance.
        return instance;
    }

    /**
     * 会阻塞
     */
    static synchronized void optimizeDex(Context context, PluginInfo config, String dexPath, String root,
                                         String defaultOdex, ClassLoader loader, String optimizedNativePath) {
        // Same empty-path guard as loadPlugin. This path never creates or reads the shared
        // instance.
        if (TextUtils.isEmpty(dexPath) || TextUtils.isEmpty(root)) {
            return;
        }
        try {
            File dexFile = new File(dexPath);
            // Same optimized file location that loadPlugin uses: the CrashRecovery name for the
            // dex, placed under root.
            String optimizedDexPath = root + File.separator + CrashRecovery.getOdexFileName(dexFile.getName());
            // Opening with an output path makes the runtime write the optimized file there, which
            // is why this call blocks.
            DexFile file = DexFile.loadDex(dexPath, optimizedDexPath, 0);
            if (file != null) {
                // The handle is closed at once because only the written file is needed; its
                // location is then recorded.
                file.close();
                saveOdexInfo(context, new File(optimizedDexPath), optimizedDexPath, optimizedNativePath, config);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves a PatchRequest in mode "useodex" for the source dex behind an optimized file, using
     * config.fileName as the version. Nothing is saved when optimizedNativePath is empty or when
     * no source dex name can be derived from the optimized path.
     */
    private static void saveOdexInfo(Context context, File optFile, String optFileAbsPath,
                                     String optimizedNativePath, PluginInfo config) {
        // 保存odex信息
        if (!TextUtils.isEmpty(optimizedNativePath)) {
            String srcDexName = DexPathUtils.getDexPathFromOdex(optFileAbsPath);
            if (!TextUtils.isEmpty(srcDexName)) {
                String optDexName = optFile.getName();
                String category = config.id;
                String version = config.fileName;
                PatchRequest request = new PatchRequest(srcDexName, version, optimizedNativePath);
                request.mode = "useodex";
                CrashRecovery.saveRequest(context, request);
            }
        }
    }

    /**
     * The one loader returned to every loadPlugin caller; it is assigned only inside the
     * synchronized loadPlugin.
     */
    private static PluginClassLoader instance      = null;
    private static boolean           firstLoad     = true;
    /**
     * Taken from a stored PatchRequest. If no request exists, it keeps its previous value, and
     * while it is empty checkDexFile and updateDex skip saving.
     */
    private String                   odexPath;

    /**
     * Copies odexPath from the request saved under this dex name, if there is one.
     */
    private void loadPluginInfo(Context context, String dexName) {
        PatchRequest info = CrashRecovery.getPatchRequest(context, dexName);
        if (null != info) {
            odexPath = info.odexPath;
        }
    }

    /**
     * @param odex
     *            opt file path
     */
    private void loadDexFile(String dexPath, String odex) {
        try {
            // The cache is cleared and the old handle closed before opening, so no class from a
            // previous dex survives a reload.
            loadedClasses.clear();
            closeDexFile();
            dexFile = DexFile.loadDex(dexPath, odex, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验完整性
     */
    private boolean verifyDex(Context context, PluginInfo config, String optimizedNativePath) {
        // Resolves the stored dex path from the plugin's fileName and lets CrashRecovery check it
        // against the given path.
        String path = CrashRecovery.getDexPath(appContext, config.fileName);
        boolean checkDex = CrashRecovery.checkOdex(context, path, optimizedNativePath, config);
        return checkDex;
    }

    /**
     * 优化前检查这次提交记录<br>
     * false: 需要去做优化 true: 本次不需要优化
     */
    private boolean checkDexFile(Context context, String optDexName, String optimizedNativePath) {
        // 看较验odex是否正确
        String absolutePath = CrashRecovery.getOdexPath(appContext, optDexName);
        // Returns false only when the check fails and a request already exists. Every other case
        // returns true; on a failed check with no request, a "useodex" request is saved first,
        // provided odexPath is set.
        boolean checkDex = CrashRecovery.checkOdex(context, optDexName, absolutePath, pluginConfig);
        if (!checkDex) {
            PatchRequest request = CrashRecovery.getPatchRequest(context, optDexName);
            if (null != request) {
                return false;
            } else {
                // 如果没有启过的记录则需要保存odex的信息
                if (!TextUtils.isEmpty(odexPath)) {
                    String srcDexName = DexPathUtils.getDexPathFromOdex(absolutePath);
                    String version = pluginConfig.fileName;
                    request = new PatchRequest(srcDexName, version, optimizedNativePath);
                    request.mode = "useodex";
                    CrashRecovery.saveRequest(context, request);
                }
            }
        }
        return true;
    }

    /**
     * Set by loadPlugin before the background thread starts, so updateDex can read it.
     */
    private PluginInfo pluginConfig;

    private void updateDex(Context context, String dexPath, String optimizedNativePath) {
        // 运行时,检查解压出来的dex文件是否有优化,若没有,则手动处理优化
        long start = new Date().getTime();
        try {
            File dexFile = new File(dexPath);
            // Runs first because checkDexFile and saveOdexInfo below both read odexPath.
            loadPluginInfo(context, dexFile.getName());
            boolean checkDex = verifyDex(context, pluginConfig, dexFile.getAbsolutePath());
            // A failed check lowers loaded and asks CrashRecovery to delete the dex. The existence
            // test below then ends the run if the file is gone.
            if (!checkDex) {
                loaded = false;
                CrashRecovery.deleteDexFile(appContext, dexFile.getName()); // 删除文件内容
            }

            if (!dexFile.exists()) {
                return;
            }
            // Uses the same naming as loadPlugin under the given folder. Nothing further happens
            // unless that optimized file already exists.
            String optimizedDexPath = optimizedNativePath + File.separator
                    + CrashRecovery.getOdexFileName(dexFile.getName());
            File optimizedDexFile = new File(optimizedDexPath);
            if (optimizedDexFile.exists()) {
                boolean ret = checkDexFile(context, CrashRecovery.getOdexFileName(dexFile.getName()),
                        odexPath);
                // Only then is the dex optimized again into the same path and the request saved
                // again, with odexPath as the native path, so an empty odexPath skips the save.
                if (!ret) {
                    optimizeDexFile(dexPath,
                            optimizedNativePath + File.separator
                                    + CrashRecovery.getOdexFileName(dexFile.getName()));
                    saveOdexInfo(context, optimizedDexFile, optimizedDexPath, odexPath,
                            pluginConfig);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        long end = new Date().getTime();
    }

    /**
     * 插件初始化时调用,做dex初期化优化工作
     */
    private void optimizeDexFile(String dexPath, String optimizedDexPath) {
        try {
            // Writes the optimized file and closes the handle right away, since no classes are
            // read from it.
            DexFile dex = DexFile.loadDex(dexPath, optimizedDexPath, 0);
            dex.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void closeDexFile() {
        // Close errors are printed and ignored.
        if (null != dexFile) {
            try {
                dexFile.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True once a dex handle has been stored. This is separate from loaded, which only the
     * background check lowers.
     */
    boolean isLoaded() {
        return dexFile != null;
    }

    /**
     * Called by ClassLoader.loadClass after the parent fails to find the class. It checks the
     * cache before the dex and turns every failure, including a missing dex or a null result, into
     * ClassNotFoundException after printing it.
     */
    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        try {
            if (null == this.dexFile) {
                throw new ClassNotFoundException(className);
            }
            Class<?> clazz = loadedClasses.get(className);
            if (null != clazz) {
                return clazz;
            }
            // Defines the class with this loader, so the classes it references are also resolved
            // through this loader.
            clazz = dexFile.loadClass(className, this);
            if (null == clazz) {
                throw new ClassNotFoundException(className);
            }
            // Cached so that later lookups return the same Class object without going to the dex.
            loadedClasses.put(className, clazz);
            return clazz;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ClassNotFoundException(className);
        }
    }
}
