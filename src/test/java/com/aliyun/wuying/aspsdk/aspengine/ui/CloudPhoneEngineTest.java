package com.aliyun.wuying.aspsdk.aspengine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.aliyun.wuying.aspsdk.aspengine.LyncErrorCode;
import com.aliyun.wuying.aspsdk.aspengine.Tickets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudPhoneEngineTest {
    @Test
    public void phoneSessionStreamsThumbnails_andRunsAdbShellCommands() throws Exception {
        Bundle options = new Bundle();
        options.putString(CloudPhoneEngine.CONFIG_INSTANCEID, "phone-1");
        options.putString(CloudPhoneEngine.CONFIG_TICKET, Tickets.ticket("gw.cloud.test", "443"));
        options.putBoolean(CloudPhoneEngine.CONFIG_ENABLE_THUMBNAIL, true);
        options.putInt(CloudPhoneEngine.CONFIG_ENABLE_THUMBNAIL_WIDTH, 90);
        options.putInt(CloudPhoneEngine.CONFIG_ENABLE_THUMBNAIL_HEIGHT, 160);
        CloudPhoneEngine phone = new CloudPhoneEngine();
        phone.prepare(options, RuntimeEnvironment.getApplication());
        List<String> thumbnails = new ArrayList<>();
        phone.registerThumbnailListener((width, height, rgba) -> thumbnails.add(width + "x" + height + " " + rgba.length));
        List<String> shell = new ArrayList<>();
        phone.registerAdbShellListener(new IAdbShellListener() {
            @Override
            public void onReceiveRawData(byte[] data) {
            }

            @Override
            public void onReceiveSendCmdCode(String sessionId, LyncErrorCode code) {
                shell.add("sent " + code);
            }

            @Override
            public void onReceiveStringData(String data) {
                shell.add(data);
            }

            @Override
            public void onConnectStateChanged(boolean isSuccess) {
                shell.add("connected " + isSuccess);
            }
        });

        String session = phone.sendCmd("getprop ro.product.model");
        phone.start();
        phone.resumeThumbnailDisplay();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("90x160 57600", "90x160 57600"), thumbnails);
        assertEquals(Arrays.asList("sent LYNC_ERROR_OK", "connected true"), shell.subList(0, 2));
        JSONObject reply = new JSONObject(shell.get(2));
        assertEquals(session, reply.getString("id"));
        assertEquals("getprop ro.product.model", reply.getString("cmd"));
    }
}
