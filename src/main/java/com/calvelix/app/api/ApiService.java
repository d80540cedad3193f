package com.calvelix.app.api;

import b.a.f;
import b.a.r;

import com.calvelix.app.model.entity.ApkVersion;
import com.calvelix.app.model.entity.AppHome.AppHome;
import com.calvelix.app.model.entity.RomUpdate;

public interface ApiService {

    @f(a = "/getJsonAppHome?")
    c.a_2<AppHome> fetchAppHome(@r(a = "appType") int appType,
                            @r(a = "android") int androidVersion,
                            @r(a = "authToken") String authToken,
                            @r(a = "socialType") String socialType,
                            @r(a = "socialId") String socialId,
                            @r(a = "channel") String channel,
                            @r(a = "longitude") double longitude,
                            @r(a = "latitude") double latitude,
                            @r(a = "phoneType") String phoneType,
                            @r(a = "deviceType") String deviceType);

    @f(a = "/checkApkVersion")
    c.a_2<ApkVersion> checkApkVersion(@r(a = "version") String version, @r(a = "versionCode") int versionCode, @r(a = "channelName") String channel);

    @f(a = "/checkRomVersion")
    c.a_2<RomUpdate> checkRomVersion(@r(a = "hardWare") String hardware, @r(a = "version") String version);
}
