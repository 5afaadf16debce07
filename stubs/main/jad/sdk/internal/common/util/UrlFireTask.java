// Stand-in for jad.sdk.internal.common.util.UrlFireTask of the ad core (not published), which fires
// the report urls; only its request ids are used.
package jad.sdk.internal.common.util;

import java.util.UUID;

public class UrlFireTask {

    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }
}
