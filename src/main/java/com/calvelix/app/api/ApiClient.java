package com.calvelix.app.api;

import b.h;
import b.u;
import b.v;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.calvelix.app.application.AppUrls;

public class ApiClient {
    private static ApiService apiService = null;
    private static u retrofit;

    static {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

        retrofit = new u.a_2()
                .a(AppUrls.getHost())
                .a(h.a(gson))
                .a(v.a())
                .a();
    }

    protected final static Object lock = new Object();

    public static ApiService getService() {
        synchronized (lock) {
            if (apiService == null) {
                apiService = retrofit.a(ApiService.class);
            }
            return apiService;
        }
    }
}
