package com.valdera.data.xandroid.repository;

import com.ixdevel.yunwx.http.BaseObserver;
import com.ixdevel.yunwx.http.BaseResponse;
import com.ixdevel.yunwx.http.RetrofitFactory;
import com.ixdevel.yunwx.http.RxTransformer;

public class DataRepository {

    /**
     * 向后台上报用户到达的位置（58 打开登录页，64 登录成功）
     */
    public static void requestDataWithPosition(int position) {
        // The result and any error are ignored. The response does not pass through handleResult,
        // so a failing code is not reported at all.
        RetrofitFactory.getInstance().getHttpApi().requestDataWithPosition(position)
                .compose(RxTransformer.io_main())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }
}
