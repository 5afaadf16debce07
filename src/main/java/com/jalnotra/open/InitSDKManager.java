/*
 * Loads an ad jar bundled in the app's assets at runtime and splices its classes into the app's
 * own class loader, then exposes static setters for fields of a class from that jar. init clears
 * an outdated copy based on a version kept in shared preferences, copies the asset into a private
 * directory and builds a DexClassLoader over it. It then prepends that loader's dex elements to
 * the host PathClassLoader through reflection on BaseDexClassLoader's pathList. Whether
 * OuterValueTable resolves is the test for a finished load, so init after a successful load does
 * no copying.
 */
package com.jalnotra.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.jalnotra.utils.OuterValueTable;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * describe: 用来启动热加载；
 */
public class InitSDKManager {
    private Context context;
    /**
     * Lazily created shared instance. init locks on it, so getInstance has to run before init;
     * destroy only clears this reference.
     */
    private static InitSDKManager instance;

    /**
     * Reads a possibly private field by reflection, looking first on the given class and, if that
     * lookup throws, on its direct superclass only; deeper ancestors are not searched.
     */
    private static Object getFieldValue(Object obj, Class<?> clazz, String field)
            throws IllegalAccessException, NoSuchFieldException {
        Field declaredField;
        try {
            declaredField = clazz.getDeclaredField(field);
        } catch (Throwable e) {
            declaredField = clazz.getSuperclass().getDeclaredField(field);
        }
        declaredField.setAccessible(true);
        return declaredField.get(obj);
    }

    /**
     * Builds a new dexElements array for the host loader in which the loaded jar's element comes
     * first, so its classes win lookups over the app's own.
     */
    private void injectDexElements(ClassLoader classLoader, Context context) {
        ClassLoader pathClassLoader = context.getClassLoader();
        try {
            Object hostDexElements = getDexElements(getPathList(pathClassLoader));
            Object newDexElements = getDexElements(getPathList(classLoader));

            Class<?> elementType = hostDexElements.getClass().getComponentType();
            int hostLength = Array.getLength(hostDexElements);
            int newLength = Array.getLength(newDexElements);
            int totalLength = hostLength + newLength;

            Object result = Array.newInstance(elementType, totalLength);
            // Host element i goes to slot i + 1 while a loaded element goes to slot 0; with two
            // host elements and one loaded element the result is [loaded, host0, host1].
            for (int index = 0; index < totalLength; index++) {
                if (index < hostLength) {
                    Array.set(result, index + 1, Array.get(hostDexElements, index));
                } else {
                    Array.set(result, 0, Array.get(newDexElements, index - hostLength));
                }
            }
            // PathClassLoader
            Object hostPathList = getPathList(pathClassLoader);
            // Writing the merged array into the host loader's pathList is what lets classes
            // resolved through context.getClassLoader() find the jar. Any reflection failure
            // leaves the old array in place and is only printed.
            Field dexElementsField = hostPathList.getClass().getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            dexElementsField.set(hostPathList, result);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the version saved under lastVersion with 416. At or above it nothing happens; below
     * it files[0] is deleted if present and 416 is saved, so the next launch skips deletion. Only
     * files[0] is examined before the loop returns.
     */
    private void checkLoaderVersion(File... files) {
        try {
            int i = 0;
            int lastVersion = getSavedVersion();
            Log.i("InitSDkManager", "当前版本为:" + lastVersion + ";最新版为：416");
            if (lastVersion >= 416) {
                Log.i("InitSDkManager", "与本地LoaderVersion一致：" + lastVersion);
                return;
            }

            Log.i("InitSDkManager", "本地loadversion版本=" + lastVersion + "与库版本=416不符,删除旧版");
            while (true) {
                if (i > 0) {
                    try {
                        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("sp_dex_info", Context.MODE_PRIVATE).edit();
                        sharedPreferencesEditor.putInt("lastVersion", 416);
                        sharedPreferencesEditor.apply();
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                }

                File f = files[i];
                if (f.exists()) {
                    f.delete();
                }
                i += 1;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks and closes both streams. Any error returns false instead of throwing.
     */
    private static boolean copyStreamToFile(InputStream inputStream, String name) {
        try (inputStream; FileOutputStream fileOutputStream = new FileOutputStream(new File(name))) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.flush();
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    /**
     * Creates an AssetManager through its no-arg constructor, adds the jar path via the hidden
     * addAssetPath method, and wraps it in Resources using the host's display metrics and
     * configuration. Any reflection failure yields null.
     */
    private static Resources loadResourcesFromPath(Context context, String path) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            @SuppressWarnings("JavaReflectionMemberAccess") Method addAssetPath = assetManager.getClass().getMethod("addAssetPath",
                    String.class);
            addAssetPath.invoke(assetManager, path);
            Resources hostResources = context.getResources();
            return new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Class.forName through this class's loader succeeds once the jar's dex elements sit in the
     * host loader, so this serves as a check for both an earlier and a just-finished load.
     */
    private static boolean isSdkLoaded() {
        try {
            Class.forName("com.jalnotra.utils.OuterValueTable");
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns 0 when nothing is saved or reading fails, which counts as older than 416 and
     * triggers deletion. It needs context to be set, which init does first.
     */
    private int getSavedVersion() {
        try {
            return context.getSharedPreferences("sp_dex_info", Context.MODE_PRIVATE).getInt("lastVersion", 0);
        } catch (Throwable th) {
            th.printStackTrace();
            return 0;
        }
    }

    private Object getPathList(Object obj)
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchFieldException {
        // PathClassLoader and DexClassLoader both inherit pathList from BaseDexClassLoader, so
        // looking the field up on that class works for either loader.
        return getFieldValue(obj, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * 广告管理
     *
     * @return InitSDKManager
     */
    public static InitSDKManager getInstance() {
        if (instance == null) {
            instance = new InitSDKManager();
        }
        return instance;
    }

    private Object getDexElements(Object obj) throws IllegalAccessException, NoSuchFieldException {
        return getFieldValue(obj, obj.getClass(), "dexElements");
    }

    /**
     * 设置点击确认方式
     *
     * @param confirm 点击确认状态
     */
    public static void needConfirmClicked(int confirm) {
        try {
            // Catching Throwable also covers OuterValueTable not resolving because init has not
            // loaded the jar yet; the value is then dropped with a stack trace.
            OuterValueTable.clickConfirmStatus = confirm;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 设置OAID
     *
     * @param OAID 获取到的OAID
     */
    public static void setOaid(String OAID) {
        try {
            OuterValueTable.OAID = OAID;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * 下载控制是否开启
     *
     * @param enabled 是否开启下载控制
     */
    public static void setDownloadControlEnable(boolean enabled) {
        try {
            OuterValueTable.downloadControl = enabled;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void destroy() {
        instance = null;
    }

    /**
     * SDK初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        synchronized (instance) {
            // Stored before checkLoaderVersion runs, because getSavedVersion and the preference
            // write read this field. The application context avoids holding on to an Activity.
            this.context = context.getApplicationContext();
            File targetLoaderFile = new File(context.getDir("dex_load", Context.MODE_PRIVATE), "ad_adview.jar");
            // The jar lives under the private dex_load directory, while DexClassLoader writes its
            // optimized output to the separate private dex directory.
            File targetLoaderOptFile = context.getDir("dex", Context.MODE_PRIVATE);
            /*1. 如果有SDK，就不再重复加载1*/
            if (!isSdkLoaded()) {
                try {
                    /*2. 判断是否需要删除旧文件，如果本地版本较旧就删除旧文件2*/
                    checkLoaderVersion(targetLoaderFile);
                    /*3. 加载资产目录下的文件，并复制到指定目录3*/
                    InputStream jarStream = context.getAssets().open("ad_adview.jar");
                    // A missing asset makes open throw, which is handled by the catch below.
                    if (jarStream != null) {
                        copyStreamToFile(jarStream, targetLoaderFile.getAbsolutePath());
                    } else {
                        Log.i("InitSDkManager", "SDK file damaged");
                    }

                    /*4.实例化DexClassLoader 对象，DexClassLoader可以加载未安装的jar 4*/
                    List<File> jarFiles = new ArrayList<>();
                    jarFiles.add(targetLoaderFile);
                    // The parent is the app's class loader, so classes the jar shares with the
                    // host resolve there first; the null argument means no native library path.
                    DexClassLoader dexClassLoader = new DexClassLoader(targetLoaderFile.getAbsolutePath(), targetLoaderOptFile.getAbsolutePath(), null, context.getClassLoader());

                    /*5.调用DexClassLoader 合并方法,解压并加载包 5*/
                    loadResourcesFromPath(context, targetLoaderFile.getAbsolutePath());
                    injectDexElements(dexClassLoader, context.getApplicationContext());
                } catch (Throwable th) {
                    th.printStackTrace();
                    Log.i("InitSDkManager", "SDK load failed");
                }
            }

            // This second check tells apart a load that ran but still left OuterValueTable
            // unreachable.
            if (!isSdkLoaded()) {
                Log.i("InitSDkManager", "SDK load error");
            }
        }
    }
}
