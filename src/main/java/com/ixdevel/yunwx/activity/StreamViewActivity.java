package com.ixdevel.yunwx.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngineListener;
import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView;
import com.blankj.utilcode.util.ToastUtils;

import session.AppSession;

/**
 * 云手机串流界面：用 AppSession.cloudComputerInfo 的连接信息连接用户的云手机并显示画面，
 * 返回或连接断开时关闭
 */
public class StreamViewActivity extends AppCompatActivity {

    private StreamView streamView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        streamView = new StreamView(this);
        setContentView(streamView);
        // Set before start so that no connection event is missed. A failure shows the SDK's
        // description and closes the screen; a disconnect closes it without a message.
        streamView.setASPEngineListener(new IASPEngineListener() {
            @Override
            public void onConnectionSuccess(int connType) {
            }

            @Override
            public void onConnectionFailure(int error, String description) {
                ToastUtils.showLong(description);
                finish();
            }

            @Override
            public void onDisconnected(int reason) {
                finish();
            }

            @Override
            public void onEngineError(int errorCode, String errorMsg) {
            }

            @Override
            public void onPolicyUpdate(String msg) {
            }

            @Override
            public void onSessionSuccess() {
            }

            @Override
            public void onDisposed() {
            }

            @Override
            public void onFirstFrameRendered(long ts) {
            }

            @Override
            public void onReconnect(int reason) {
            }
        });

        Bundle bundle = new Bundle();
        // AppSession.cloudComputerInfo must be filled before this screen opens, as
        // LauncherActivity does, or these calls throw a NullPointerException.
        bundle.putString(StreamView.CONFIG_DESKTOP_ID, AppSession.cloudComputerInfo.getId());
        bundle.putString(StreamView.CONFIG_CONNECTION_TICKET, AppSession.cloudComputerInfo.getTicket());
        streamView.start(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stream view does not follow the activity's lifecycle by itself, so resume and pause
        // are passed on.
        streamView.onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        streamView.onHostPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the stream on every close, including the finish calls from the listener.
        streamView.dispose();
    }
}
