package com.valdera.jz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixdevel.yunwx.http.RetrofitFactory;
import com.ixdevel.yunwx.stub.PhoneBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part of starting the program: the backend stand-in on this machine, the launcher,
 * and a main looper that runs while the requests and polls go on in the background.
 */
public final class Launch {

    private Launch() {
    }

    /** Starts the backend stand-in and points the program's setting at it. */
    public static PhoneBackend backend() throws IOException {
        PhoneBackend backend = new PhoneBackend();
        // This must be set before launcher() runs so that the program's requests go to this
        // backend.
        System.setProperty(RetrofitFactory.BASE_URL, backend.url());
        return backend;
    }

    /** Starts the launcher and returns the intent of the screen it opens. */
    public static Intent launcher() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The one-element array lets the lambda hand back the intent.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept.
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void runUntil(BooleanSupplier done) {
        // Wall-clock time is used because the requests run on real background threads that the
        // looper clock does not drive.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The check comes before each idle, so the loop fails after about 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the background threads time to deliver to the looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
