package com.valdera.jz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.ixdevel.yunwx.activity.WxLoginActivity;
import com.ixdevel.yunwx.entity.BaseRequestBean;
import com.ixdevel.yunwx.entity.UserSession;
import com.ixdevel.yunwx.http.BaseObserver;
import com.ixdevel.yunwx.http.RetrofitFactory;
import com.ixdevel.yunwx.http.RxTransformer;

import session.AppSession;

/**
 * The program's start: fetches the user's session from the backend, then opens the login screen.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no layout of its own; it only waits for the reply.
        RetrofitFactory.getInstance().getHttpApi().userSession(new BaseRequestBean())
                .compose(RxTransformer.io_main())
                .compose(RxTransformer.handleResult())
                .subscribe(new BaseObserver<UserSession>() {
                    @Override
                    public void onSuccess(UserSession userSession) {
                        // Stored before WxLoginActivity starts, because later screens such as
                        // StreamViewActivity read AppSession.
                        AppSession.uid = userSession.getUid();
                        AppSession.cloudComputerInfo = userSession.getCloudComputerInfo();
                        startActivity(new Intent(LauncherActivity.this, WxLoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onFailure(String error) {
                        ToastUtils.showLong(error);
                        // No retry: after the message the app closes.
                        finish();
                    }
                });
    }
}
