/*
 * Declares the three GET endpoints that ApiClient's Retrofit instance turns into Observables: the
 * app home feed, the APK version check and the ROM version check. Each annotated parameter becomes
 * a named query parameter on the request.
 */
package com.calvelix.app.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import com.calvelix.app.model.entity.ApkVersion;
import com.calvelix.app.model.entity.AppHome.AppHome;
import com.calvelix.app.model.entity.RomUpdate;

public interface ApiService {

    /**
     * The leading slash resolves the path from the host root, and a null String argument is left
     * out of the query by Retrofit.
     */
    @GET("/getJsonAppHome?")
    Observable<AppHome> fetchAppHome(@Query("appType") int appType,
                            @Query("android") int androidVersion,
                            @Query("authToken") String authToken,
                            @Query("socialType") String socialType,
                            @Query("socialId") String socialId,
                            @Query("channel") String channel,
                            @Query("longitude") double longitude,
                            @Query("latitude") double latitude,
                            @Query("phoneType") String phoneType,
                            @Query("deviceType") String deviceType);

    @GET("/checkApkVersion")
    Observable<ApkVersion> checkApkVersion(@Query("version") String version, @Query("versionCode") int versionCode, @Query("channelName") String channel);

    @GET("/checkRomVersion")
    Observable<RomUpdate> checkRomVersion(@Query("hardWare") String hardware, @Query("version") String version);
}
