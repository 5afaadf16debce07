/*
 * Drives a login screen that polls a server for an app's login state and shows a QR-code,
 * quick-login, confirm, loading or verifying layout to match the state number returned. onCreate
 * binds the views, arms a 30-second timer that reveals the anomaly layout, and starts the first
 * poll and a single proxy-status check. Each known state either schedules the next poll through
 * pollAfterDelay, loads a QR image whose handler schedules it, opens a code dialog whose dismissal
 * schedules it, or leaves the screen; any other state number ends polling. pollTask holds the most
 * recently scheduled poll, so only one chain of polls advances, and onDestroy clears it along with
 * the timer.
 */
package com.ixdevel.yunwx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.ixdevel.yunwx.R;
import com.ixdevel.yunwx.dialog.VerifyCodeDialog;
import com.ixdevel.yunwx.entity.AppStateInfo;
import com.ixdevel.yunwx.entity.BaseRequestBean;
import com.ixdevel.yunwx.entity.ProxyStatusInfo;
import com.ixdevel.yunwx.http.BaseObserver;
import com.ixdevel.yunwx.http.BaseResponse;
import com.ixdevel.yunwx.http.RetrofitFactory;
import com.ixdevel.yunwx.http.RxTransformer;
import com.ixdevel.yunwx.view.BitmapCoordinateView;
import com.valdera.data.xandroid.repository.DataRepository;

import java.util.ArrayList;

import codec.BitmapCodec;
import session.AppSession;

import okhttp3.ResponseBody;

public class WxLoginActivity extends AppCompatActivity {

    private ImageView backImage, qrCodeImage;
    private TextView confirmText, locationText, secondLocationText;
    private TextView changeAccountText;
    private LinearLayout qrCodeLoginLayout, loginConfirmLayout, verifyingLayout;
    private RelativeLayout quickLoginLayout;
    private LinearLayout loadingLayout;
    private BitmapCoordinateView quickLoginBitmapView;
    /**
     * Replaced by every accepted poll answer and passed as the "position" extra when the stream
     * view is opened; it is null until the first answer arrives.
     */
    private ArrayList<Float> position;

    /**
     * State number from the last accepted poll answer.
     */
    private int state = 0;

    /**
     * Made visible by the 30-second timer or by a state-9 answer while the stream view is not on
     * top; nothing in this class hides it again.
     */
    private LinearLayout loginAnomalyLayout;

    /**
     * This view and loginAddressOverlay always get the same visibility: hidden at start, shown
     * when the proxy check fails or reports a proxy that is not normal.
     */
    private LinearLayout loginAddressLayout;

    private RelativeLayout loginAddressOverlay;

    private Button loginButton;

    /**
     * Kept in a field so onDestroy removes the very instance that onCreate posted.
     */
    private Runnable timeoutRunnable;

    /**
     * The poll that pollAfterDelay scheduled last; an older one that wakes up does not poll, and
     * the answer to an older one's request is dropped.
     */
    private ThreadUtils.SimpleTask<Object> pollTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        backImage = findViewById(R.id.im_back);
        qrCodeImage = findViewById(R.id.im_qrcode);
        confirmText = findViewById(R.id.tv_login_confirm);
        locationText = findViewById(R.id.tv_location);
        secondLocationText = findViewById(R.id.tv_location2);
        qrCodeLoginLayout = findViewById(R.id.ll_qrcode_login);
        quickLoginLayout = findViewById(R.id.ll_quick_login);
        loginConfirmLayout = findViewById(R.id.ll_login_confirm);
        loadingLayout = findViewById(R.id.ll_loading);
        verifyingLayout = findViewById(R.id.ll_verifying);
        quickLoginBitmapView = findViewById(R.id.bitmapQuickLogin);
        changeAccountText = findViewById(R.id.tv_change_account);

        loginAnomalyLayout = findViewById(R.id.ll_login_anomaly);

        loginAddressLayout = findViewById(R.id.ll_login_address);
        loginAddressOverlay = findViewById(R.id.rl_login_address);

        // Both start hidden, so the address warning appears only after loadProxyStatus answers.
        loginAddressLayout.setVisibility(View.INVISIBLE);
        loginAddressOverlay.setVisibility(View.INVISIBLE);

        // Opens the stream view with the latest position list, which is still null if no poll
        // answer has arrived yet.
        findViewById(R.id.tv_connect_yun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WxLoginActivity.this, StreamViewActivity.class);
                intent.putExtra("position", position);
                ActivityUtils.startActivity(intent);
            }
        });


        timeoutRunnable = this::showAnomalyView;

        backImage.setOnClickListener(this::onBackClick);

        locationText.setText(AppSession.cloudComputerInfo.getRegion());
        secondLocationText.setText(AppSession.cloudComputerInfo.getRegion());

        // Sends an empty request bean; only an ok response gives feedback, as a short toast, and
        // polling is not touched.
        changeAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRequestBean requestBean = new BaseRequestBean();

                RetrofitFactory.getInstance()
                        .getHttpApi()
                        .switchAccount(requestBean)
                        .compose(RxTransformer.io_main())
                        .subscribe(new BaseObserver<BaseResponse>(WxLoginActivity.this) {
                            @Override
                            public void onFailure(String error) {

                            }

                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                if (baseResponse.isOk()) {
                                    ToastUtils.showShort("操作成功");
                                }
                            }
                        });
            }
        });

        // The tapped coordinates are sent as they come from BitmapCoordinateView. Polling resumes
        // 2000 ms after the server accepts them, in place of the poll the state-4 branch scheduled.
        quickLoginBitmapView.setOnImageClickListener(new BitmapCoordinateView.OnImageClickListener() {
            @Override
            public void onImageClick(float x, float y) {
                BaseRequestBean requestBean = new BaseRequestBean();
                requestBean.setX(x);
                requestBean.setY(y);

                RetrofitFactory.getInstance()
                        .getHttpApi()
                        .appConfirm(requestBean)
                        .compose(RxTransformer.io_main())
                        .subscribe(new BaseObserver<Object>(WxLoginActivity.this) {
                            @Override
                            public void onFailure(String error) {

                            }

                            @Override
                            public void onSuccess(Object o) {
                                // This replaces the poll the state-4 branch already scheduled, so
                                // one poll chain goes on.
                                pollAfterDelay(2000);
                            }
                        });
            }
        });

        // Fires once after 30000 ms and shows the anomaly layout whatever login state was reached
        // by then, unless onDestroy has removed it first.
        ThreadUtils.getMainHandler().postDelayed(timeoutRunnable, 30000);

        // pollTask is still null here, and pollAppState captures that null, so this first answer
        // is accepted as long as no pollAfterDelay call has happened in between.
        pollAppState();
        loadProxyStatus();
        DataRepository.requestDataWithPosition(58);
    }

    /**
     * 轮询获取 app 的登录状态
     */
    private void pollAppState() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appType", "wechat");
        jsonObject.addProperty("uid", AppSession.uid);
        BaseRequestBean requestBean = new BaseRequestBean();
        // The poll this request belongs to; once a later poll has been scheduled, its answer is
        // left to that poll.
        final ThreadUtils.SimpleTask<Object> poll = pollTask;
        // handleResult sits after io_main, so onSuccess receives an AppStateInfo rather than a raw
        // response.
        RetrofitFactory.getInstance().getHttpApi().appState(requestBean)
                .compose(RxTransformer.io_main())
                .compose(RxTransformer.handleResult())
                .subscribe(new BaseObserver<AppStateInfo>() {
                    @Override
                    public void onFailure(String error) {
                        // A failed poll closes any open stream view, shows the error and finishes
                        // this screen, so polling stops.
                        ActivityUtils.finishActivity(StreamViewActivity.class);
                        ToastUtils.showLong(error);
                        finish();
                    }

                    @Override
                    public void onSuccess(AppStateInfo appStateInfo) {
                        if (poll != pollTask) {
                            return;
                        }
                        // Stored before the switch so the connect button opens the stream view
                        // with the newest position list.
                        position = appStateInfo.getPosition();
                        state = appStateInfo.getState();
                        LogUtils.d("position:" + position);
                        // Only states 1, 2, 3, 4, 5, 6, 8 and 9 are handled; any other number
                        // schedules nothing, and polling stops there.
                        switch (appStateInfo.getState()) {
                            case 1:
                                // 二维码登录
                                showLayoutForState(1);
                                // No poll is scheduled in this branch; loadQrCode schedules the
                                // next one after its request finishes.
                                loadQrCode();
                                break;
                            case 2:
                                // 二维码界面
                                showLayoutForState(1);
                                // Same layout as state 1 but no new QR request, so the image
                                // already shown stays in place.
                                pollAfterDelay(2000);
                                break;
                            case 3:
                                // 确认登录界面
                                showLayoutForState(3);
                                pollAfterDelay(2000);
                                break;
                            case 4: {
                                // 一键登录
                                String screenshot = appStateInfo.getScreenshot();
                                // A null screenshot keeps the bitmap from an earlier state-4
                                // answer.
                                if (screenshot != null) {
                                    Bitmap bitmap = BitmapCodec.base64ToBitmap(screenshot);
                                    quickLoginBitmapView.setBitmap(bitmap);
                                }
                                // 隐藏二维码，显示一键登录
                                showLayoutForState(2);
                                pollAfterDelay(2000);
                                break;
                            }
                            case 5:
                                // This branch schedules no poll; the dialog's dismiss listener
                                // resumes polling 5000 ms after it closes, so no poll runs while
                                // the dialog is open.
                                showLayoutForState(1);
                                // 短信验证码
                                showCodeDialog();

                                break;
                            case 6: {
                                // 窗口状态为 2 时进入联系人页面，否则退出流屏继续轮询
                                if (appStateInfo.getWindowState() == 2) {
                                    DataRepository.requestDataWithPosition(64);
                                    // This path schedules no further poll; polling ends when the
                                    // screen moves to ContactActivity.
                                    ActivityUtils.startActivity(ContactActivity.class);
                                    finish();
                                } else {
                                    // For any other window state the stream view is closed and the
                                    // poll repeats after 3000 ms.
                                    ActivityUtils.finishActivity(StreamViewActivity.class);
                                    pollAfterDelay(3000);
                                }
                                break;
                            }
                            case 8:
                                // 退出流屏，显示Loading界面
                                ActivityUtils.finishActivity(StreamViewActivity.class);
                                showLayoutForState(4);
                                pollAfterDelay(3000);
                                break;
                            case 9:
                                // 验证设备
                                showLayoutForState(1);

                                // Here the screenshot goes into the QR image view, not the
                                // quick-login view, and a null screenshot keeps the current image.
                                String screenshot = appStateInfo.getScreenshot();
                                if (screenshot != null) {
                                    Bitmap bitmap = BitmapCodec.base64ToBitmap(screenshot);
                                    qrCodeImage.setImageBitmap(bitmap);
                                }
                                // The hint and anomaly layout are shown only while the user is not
                                // already in the stream view and this activity still exists.
                                if (!(ActivityUtils.getTopActivity() instanceof StreamViewActivity)
                                        && !WxLoginActivity.this.isDestroyed()) {
                                    ToastUtils.showLong("请连接设备进行操作验证！");
                                    loginAnomalyLayout.setVisibility(View.VISIBLE);
                                }

                                pollAfterDelay(5000);
                                break;
                        }
                    }
                });
    }

    /**
     * 加载二维码
     */
    private void loadQrCode() {
        BaseRequestBean requestBean = new BaseRequestBean();
        // There is no handleResult step here: onSuccess receives the raw ResponseBody and decodes
        // image bytes from its stream.
        RetrofitFactory.getInstance().getHttpApi().appQrCode(requestBean)
                .compose(RxTransformer.io_main())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onFailure(String error) {
                        // 继续轮询，状态仍为 1 时重新加载二维码
                        pollAfterDelay(2000);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        // A null body ends polling. A failed request or an image that can't be
                        // decoded polls again, and state 1 then loads the QR code again.
                        if (responseBody != null) {

                            // ImageUtils.getBitmap gives null when the bytes don't decode, and the
                            // old image then stays in the view.
                            Bitmap bitmap = ImageUtils.getBitmap(responseBody.byteStream());
                            if (bitmap != null) {
                                LogUtils.d(String.format("图片尺寸: %d x %d", bitmap.getWidth(), bitmap.getHeight()));

                                qrCodeImage.setImageBitmap(bitmap);
                            }
                            // Runs whether or not decoding worked, so state 1 reloads the image on
                            // the next poll.
                            pollAfterDelay(2000);
                        }
                    }
                });
    }

    /**
     * 提交校验码
     */
    private void submitSecurityCode(String securityCode) {
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.setSecurityCode(securityCode);
        // Both callbacks are empty, so the result of this request changes nothing on screen; the
        // flow goes on through the poll that the dialog's dismissal schedules.
        RetrofitFactory.getInstance().getHttpApi().appCode(requestBean)
                .compose(RxTransformer.io_main())
                .compose(RxTransformer.handleResult())
                .subscribe(new BaseObserver<AppStateInfo>() {
                    @Override
                    public void onFailure(String error) {
                    }

                    @Override
                    public void onSuccess(AppStateInfo appStateInfo) {
                    }
                });
    }

    /**
     * Called once, from onCreate. Trace: a proxy reported normal hides both address views; false,
     * a null info or a failed request shows them.
     */
    private void loadProxyStatus() {
        BaseRequestBean requestBean = new BaseRequestBean();
        RetrofitFactory.getInstance().getHttpApi().proxyStatus(requestBean)
                .compose(RxTransformer.io_main())
                .compose(RxTransformer.handleResult())
                .subscribe(new BaseObserver<ProxyStatusInfo>() {
                    @Override
                    public void onFailure(String error) {
                        loginAddressLayout.setVisibility(View.VISIBLE);
                        loginAddressOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(ProxyStatusInfo proxyStatusInfo) {
                        int visibility = View.VISIBLE;
                        if (proxyStatusInfo != null && proxyStatusInfo.isProxyNormal()) {
                            visibility = View.INVISIBLE;
                        }

                        loginAddressLayout.setVisibility(visibility);
                        loginAddressOverlay.setVisibility(visibility);
                    }
                });
    }

    /**
     * The 30-second timer can fire while the activity is finishing, so the layout is only touched
     * on a live activity.
     */
    private void showAnomalyView() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            loginAnomalyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The argument is a layout number from 1 to 5, not a server state: server state 4 maps to
     * layout 2, and state 8 to layout 4. Any other value changes nothing. Each branch shows
     * exactly one of the five layouts and hides the other four.
     */
    private void showLayoutForState(int state) {
        if (state == 1) {
            // 扫码登录布局
            qrCodeLoginLayout.setVisibility(View.VISIBLE);
            quickLoginLayout.setVisibility(View.GONE);
            loginConfirmLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            verifyingLayout.setVisibility(View.GONE);
        } else if (state == 2) {
            // 一键登录布局
            qrCodeLoginLayout.setVisibility(View.GONE);
            quickLoginLayout.setVisibility(View.VISIBLE);
            loginConfirmLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            verifyingLayout.setVisibility(View.GONE);
        } else if (state == 3) {
            // 确认登录界面
            qrCodeLoginLayout.setVisibility(View.GONE);
            quickLoginLayout.setVisibility(View.GONE);
            loginConfirmLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            verifyingLayout.setVisibility(View.GONE);
        } else if (state == 4) {
            // 登录中布局
            qrCodeLoginLayout.setVisibility(View.GONE);
            quickLoginLayout.setVisibility(View.GONE);
            loginConfirmLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            verifyingLayout.setVisibility(View.GONE);
        } else if (state == 5) {
            // 验证中布局
            qrCodeLoginLayout.setVisibility(View.GONE);
            quickLoginLayout.setVisibility(View.GONE);
            loginConfirmLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            verifyingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证码弹窗
     */
    private void showCodeDialog() {
        // A new dialog is built for every state-5 answer; the listeners are set after show and
        // only affect this instance.
        VerifyCodeDialog codeDialog = new VerifyCodeDialog(WxLoginActivity.this);
        codeDialog.show();
        codeDialog.setOnCommitClickListener(new VerifyCodeDialog.OnCommitClickListener() {
            @Override
            public void onCommitClick(String code) {
                // 提交验证，并显示验证中布局
                submitSecurityCode(code);
                // Layout 5 appears as soon as the code is sent, before the server has answered.
                showLayoutForState(5);
            }
        });

        codeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal of this dialog schedules the next poll in 5000 ms; that poll is
                // the only way out of state 5.
                pollAfterDelay(5000);
            }
        });
    }

    /**
     * 延迟一段时间后继续轮询
     */
    private void pollAfterDelay(long delay) {
        // This check runs only before scheduling. A poll that is already sleeping is dropped by
        // onDestroy, or replaced by a later call, and then does not call pollAppState.
        if (isDestroyed()) {
            return;
        }

        // pollTask is replaced before the task sleeps. Trace: call A at 0 ms with 2000 and call B
        // at 500 ms with 2000; A wakes at 2000 ms, finds pollTask is B and does nothing; B wakes
        // at 2500 ms and polls. Each call keeps a pooled thread asleep for its whole delay.
        ThreadUtils.executeByCached(pollTask = new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                SystemClock.sleep(delay);
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                // False after onDestroy has cleared pollTask or after a later call has replaced
                // it; only the newest poll goes on.
                if (pollTask == this) {
                    pollAppState();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the timer keeps showAnomalyView from running after the activity is destroyed.
        if (timeoutRunnable != null) {
            ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);
        }
        // A poll still sleeping no longer polls.
        pollTask = null;
    }
}
