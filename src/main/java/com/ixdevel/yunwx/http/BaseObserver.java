package com.ixdevel.yunwx.http;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求结果回调：结果交给 onSuccess，任何错误的信息交给 onFailure
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public BaseObserver() {
    }

    /**
     * 由界面发起的请求使用，context 为发起请求的界面
     */
    public BaseObserver(Context context) {
        // The context is neither kept nor used.
        this();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Falls back to toString when the error has no message, so onFailure is never given null.
        onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String error);
}
