/*
 * Uses the same lazy caching as WebServiceHelper, but points at AppConstantStrings.MAP_URL and
 * keeps its own static field, so each base URL gets a separate Retrofit instance.
 */
package com.tormenix.app.servicehelper;

import com.tormenix.app.appconstants.AppConstantStrings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceHelper2 {

    public static Retrofit RETROFIT_SERVER_JSON = null;

    private WebServiceHelper2() {
    }

    public static Retrofit getInstance() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Read and connect timeouts are three minutes each, so a stalled server can hold a call
        // that long before it fails.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.MINUTES)
                .connectTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(interceptor)
                .build();

        // The field is public and static, so it can be replaced from outside; once it is non-null,
        // it is returned as is.
        if (RETROFIT_SERVER_JSON == null) {
            RETROFIT_SERVER_JSON = new Retrofit.Builder()
                    .baseUrl(AppConstantStrings.MAP_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
        }
        return RETROFIT_SERVER_JSON;
    }

}
