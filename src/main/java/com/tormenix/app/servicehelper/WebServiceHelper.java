/*
 * Lazily creates and caches one Retrofit instance for AppConstantStrings.BASE_URL, with a Gson
 * JSON converter and a logging HTTP client.
 */
package com.tormenix.app.servicehelper;

import com.tormenix.app.appconstants.AppConstantStrings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebServiceHelper {

    public static Retrofit RETROFIT_SERVER_JSON = null;

    private WebServiceHelper() {
    }

    /**
     * RETROFIT Service initialization
     *
     * @return RETROFIT
     */
    public static Retrofit getInstance() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and the full request and response bodies of every call made
        // through this client.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // A new client is built on every call, but only the one built while the field is still
        // null is attached to Retrofit; later calls return the cached instance and discard their
        // client.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.MINUTES)
                .connectTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(interceptor)
                .build();

        if (RETROFIT_SERVER_JSON == null) {
            RETROFIT_SERVER_JSON = new Retrofit.Builder()
                    .baseUrl(AppConstantStrings.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
        }
        return RETROFIT_SERVER_JSON;
    }

}
