/*
 * Loads the native "tracer" library when the class is initialized and exposes its entry points.
 * The add and addWithTiming wrappers turn the native status code into a boolean where 0 means
 * success. setup passes a TracerConfig's product, device and key fields into the native init. The
 * static initialized flag is set only when init returns 0, so a failed setup can be retried.
 */
package com.aliyun.wuying.tracer;

public class Tracer {

    /**
     * Shared by all callers in the process and never reset once set to true.
     */
    private static boolean initialized = false;

    static {
        // If the library cannot be loaded, this static block throws, and no method of the class
        // can be used.
        System.loadLibrary("tracer");
    }

    public native static int init(String productId, String deviceId, String deviceModel, String brand, String osName, String osVersion, String cpuArch, String resolution, String networkType, String channel, String productVersion, String buildId, String environment, String region, String accessKey, String accessSecret);
    public native static int addTrace(String info);
    public native static int addTraceWithTiming(String info, String tag, int timing);
    public native static LinkResult addLinkTraceWithTiming(String string, LinkSymbol linkSymbol, String string2, int n);
    public native static int updateUserLogin(String string, String string2, String string3, String string4, String string5);
    public native static int updateUserLogout();

    public static boolean add(String info) {
        return addTrace(info) == 0;
    }

    public static boolean addWithTiming(String info, String tag,
                                        int timing) {
        return addTraceWithTiming(info, tag, timing) == 0;
    }

    public static boolean setup(TracerConfig config) {
        if (config == null) return false;
        // A repeat call returns false even though tracing is already set up, so false does not
        // always mean it is unavailable.
        if (initialized) return false;
        // The sixteen strings are positional and must match the native init order exactly.
        // Swapping two compiles fine but sends the wrong values. A result of 0 means success
        // and sets the flag.
        initialized = init(
                config.getProductConfig().productId,
                config.getDeviceConfig().deviceId,
                config.getDeviceConfig().deviceModel,
                config.getDeviceConfig().brand,
                config.getDeviceConfig().osName,
                config.getDeviceConfig().osVersion,
                config.getDeviceConfig().cpuArch,
                config.getDeviceConfig().resolution,
                config.getDeviceConfig().networkType,
                config.getProductConfig().channel,
                config.getProductConfig().productVersion,
                config.getProductConfig().buildId,
                config.getProductConfig().environment,
                config.getProductConfig().region,
                config.getKeyConfig().accessKey,
                config.getKeyConfig().accessSecret) == 0;
        return initialized;
    }

}
