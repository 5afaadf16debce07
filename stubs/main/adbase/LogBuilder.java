// Stand-in for adbase.LogBuilder of the ad core (not published): builds and writes log lines.
package adbase;

import jad.sdk.internal.common.util.LogUtil;

public class LogBuilder {

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static void log(StringBuilder builder, String text) {
        LogUtil.info(builder.append(text).toString());
    }
}
