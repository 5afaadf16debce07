package com.valdera.jz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.ixdevel.yunwx.R;
import com.ixdevel.yunwx.activity.WxLoginActivity;
import com.ixdevel.yunwx.stub.PhoneBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import session.AppSession;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void launcherOpensTheLoginScreenWithTheUsersRegion() throws Exception {
        PhoneBackend backend = Launch.backend();
        // The values are set before the launcher starts so that its first replies carry them.
        backend.uid = "42";
        backend.region = "cn-shenzhen";
        backend.state = 7;
        try {
            Intent next = Launch.launcher();
            assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("42", AppSession.uid);

            // The screen is built from the launcher's intent, as the system would start it.
            WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class, next).setup().get();
            assertEquals("cn-shenzhen", ((TextView) login.findViewById(R.id.tv_location)).getText().toString());
            login.finish();
        } finally {
            backend.stop();
        }
    }
}
