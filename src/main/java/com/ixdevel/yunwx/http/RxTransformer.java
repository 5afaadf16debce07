package com.ixdevel.yunwx.http;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxTransformer {

    /**
     * 在 io 线程请求，在主线程回调
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        // Subscribing runs on an io thread, and every callback, errors included, arrives on the
        // main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取出成功返回的数据；返回码不成功时以返回的信息出错
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        // A successful response with null data still ends in an error, because RxJava 2 rejects
        // null in just. A null msg gives an Exception without a message, which BaseObserver turns
        // into its toString.
        return upstream -> upstream.flatMap(response -> response.isOk()
                ? Observable.just(response.getData())
                : Observable.error(new Exception(response.getMsg())));
    }
}
