package com.ixdevel.yunwx.http;

import com.ixdevel.yunwx.entity.AppStateInfo;
import com.ixdevel.yunwx.entity.BaseRequestBean;
import com.ixdevel.yunwx.entity.ProxyStatusInfo;
import com.ixdevel.yunwx.entity.UserSession;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 云手机后台接口
 */
public interface HttpApi {

    /**
     * 当前用户和他的云手机
     */
    @POST("user/session")
    Observable<BaseResponse<UserSession>> userSession(@Body BaseRequestBean requestBean);

    /**
     * The reply's data is left untyped; only its code and message can be read.
     */
    @POST("app/switchAccount")
    Observable<BaseResponse> switchAccount(@Body BaseRequestBean requestBean);

    /**
     * 点击云手机截图上的位置
     */
    @POST("app/confirm")
    Observable<BaseResponse> appConfirm(@Body BaseRequestBean requestBean);

    /**
     * The app's login state on the cloud phone, with the current screenshot and position.
     */
    @POST("app/state")
    Observable<BaseResponse<AppStateInfo>> appState(@Body BaseRequestBean requestBean);

    /**
     * 二维码图片
     */
    @POST("app/qrcode")
    Observable<ResponseBody> appQrCode(@Body BaseRequestBean requestBean);

    /**
     * 提交短信验证码
     */
    @POST("app/code")
    Observable<BaseResponse<AppStateInfo>> appCode(@Body BaseRequestBean requestBean);

    /**
     * Whether the cloud phone's proxy works, read from proxyNormal. Like the other typed calls, it
     * goes through handleResult.
     */
    @POST("proxy/status")
    Observable<BaseResponse<ProxyStatusInfo>> proxyStatus(@Body BaseRequestBean requestBean);

    /**
     * 上报用户到达的位置
     */
    @POST("data/position")
    Observable<BaseResponse> requestDataWithPosition(@Query("position") int position);
}
