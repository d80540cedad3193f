/*
 * Builds one Retrofit client when the class loads. It uses the host AppUrls.getHost() returns at
 * that moment, a Gson parser for timestamps written with milliseconds and a literal trailing Z,
 * and RxJava call adapters. getService creates the ApiService proxy on first use under the lock
 * and returns that same proxy afterwards.
 */
package com.calvelix.app.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.calvelix.app.application.AppUrls;

public class ApiClient {
    private static ApiService apiService = null;
    private static Retrofit retrofit;

    static {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

        // The host is read only once, here, so a later AppUrls.setHost does not redirect this
        // client.
        retrofit = new Retrofit.Builder()
                .baseUrl(AppUrls.getHost())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    protected final static Object lock = new Object();

    public static ApiService getService() {
        synchronized (lock) {
            if (apiService == null) {
                apiService = retrofit.create(ApiService.class);
            }
            return apiService;
        }
    }
}
