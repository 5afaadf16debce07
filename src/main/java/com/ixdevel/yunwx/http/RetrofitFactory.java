package com.ixdevel.yunwx.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 后台接口的入口
 */
public class RetrofitFactory {

    /**
     * 保存后台地址的设置（系统属性），运行时指向所用的后台
     */
    public static final String BASE_URL = "yunwx.base_url";

    private static RetrofitFactory instance;

    private final String baseUrl;

    private final HttpApi httpApi;

    private RetrofitFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        httpApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
    }

    /**
     * 后台地址的设置改变后，使用新的地址
     */
    public static synchronized RetrofitFactory getInstance() {
        // Read on every call so that a changed property takes effect. Retrofit requires the
        // address to end in "/", as the default does, or building fails.
        String baseUrl = System.getProperty(BASE_URL, "http://localhost:8080/");
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            // Later callers get the rebuilt instance. HttpApi objects taken earlier keep the old
            // address.
            instance = new RetrofitFactory(baseUrl);
        }
        return instance;
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }
}
