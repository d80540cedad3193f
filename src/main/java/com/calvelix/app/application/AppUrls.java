/*
 * Keeps the server host in SettingsStore under "HOST_SP", together with the path fragments the app
 * calls, and assembles full request URLs from them. Every build method reads the current host,
 * appends a path, then appends the query string that AccountManager.buildQueryString derives from
 * host plus path, so each URL reflects the host stored at call time. buildUserProfilesUrl adds
 * profile fields after that query string, and buildCheckLoginMobileUrl inserts the phone number
 * before it.
 */
package com.calvelix.app.application;

import com.calvelix.app.funtion.AccountManager;
import com.fenravel.utils.SettingsStore;

public class AppUrls {
    /**
     * getHost falls back to its own copy of this literal, so assigning a new value to this field
     * does not change the fallback.
     */
    public static String defaultHost = "http://j2.vendor.example";
    public static String devHost = "http://192.168.0.200";
    public static String batteryLevel;
    public static String checkDeviceAction = "CHECK_DEVICE";
    public static String notConnectedRomAction = "NOTCONNCT_ROM";
    public static String updatePullGuideAction = "UPDATE_PULL_GUIDE";
    public static String privacyPolicyUrl = "file:///android_asset/Privacypolicy.html";
    /**
     * Ends in "user=", so callers append the user value directly; this and noUserInfoUrl use a
     * custom "tome" scheme rather than HTTP.
     */
    public static String userAccountUrl = "tome://userAccount?user=";
    public static String noUserInfoUrl = "tome://NoUinfos";
    /**
     * Ends in "cellPhone=", the parameter that buildCheckLoginMobileUrl fills with the phone
     * number.
     */
    public static String checkLoginMobilePath = "/checkLoginMobile?cellPhone=";
    /**
     * The following paths end in "?", so the account query string appended by the build methods
     * starts the query directly; appHomePath matches the path ApiService declares for
     * fetchAppHome.
     */
    public static String healthAllPath = "/health/all?";
    public static String rankCommunityPath = "/rank/community?";
    public static String uploadPath = "/upload2?";
    public static String editAvatarPath = "/editAvatar?";
    public static String phoneNumberPath = "/PhoneNumber?";
    public static String userProfilesPath = "/UserProfiles?";
    public static String getUserProfilesPath = "/getUserProfiles?";
    public static String myEnergyPath = "/getMyEnergy?";
    public static String appHomePath = "/getJsonAppHome?";
    public static String editPhoneNumberPagePath = "/editPhoneNumberPage?";
    public static String dynamicHrHistoryPath = "/heart/dynamicHrHistory?";
    public static String dynamicHrPath = "/heart/dynamicHr?";

    /**
     * Only the stored value changes; ApiClient's Retrofit client keeps the host it read when it
     * loaded.
     */
    public static void setHost(String str) {
        SettingsStore.putString("HOST_SP", str);
    }

    /**
     * Read from storage on every call, so a setHost takes effect for the next URL built here.
     */
    public static String getHost() {
        return SettingsStore.getString("HOST_SP", "http://j2.vendor.example");
    }

    public static String buildCheckLoginMobileUrl(String phoneNumber) {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(checkLoginMobilePath);
        stringBuilder.append(phoneNumber);
        // The query string is derived from host plus path only, without the phone number, so its
        // input is the same for every number passed in.
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + checkLoginMobilePath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    /**
     * This and the builders below follow one pattern: host, then path, then the account query
     * string computed for that exact host and path.
     */
    public static String buildHealthAllUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(healthAllPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + healthAllPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    public static String buildRankCommunityUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(rankCommunityPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + rankCommunityPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    public static String buildUploadUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(uploadPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + uploadPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    public static String buildEditAvatarUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(editAvatarPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + editAvatarPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    /**
     * Example: gender "0", height "170" and weight "60" yield host, path and query string followed
     * by "&sex=0&birthYear=" plus the given year, then "&height=170&weight=60"; each value is
     * appended exactly as passed.
     */
    public static String buildUserProfilesUrl(String gender, String birthYear, String height, String weight) {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(userProfilesPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + userProfilesPath);
        stringBuilder.append(queryString);
        stringBuilder.append("&sex=");
        stringBuilder.append(gender);
        stringBuilder.append("&birthYear=");
        stringBuilder.append(birthYear);
        stringBuilder.append("&height=");
        stringBuilder.append(height);
        stringBuilder.append("&weight=");
        stringBuilder.append(weight);
        return stringBuilder.toString();
    }

    public static String buildMyEnergyUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(myEnergyPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + myEnergyPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    /**
     * UserProfilesTask's constructor calls this, so that task's URL is fixed when the task is
     * created.
     */
    public static String buildGetUserProfilesUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(getUserProfilesPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + getUserProfilesPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    public static String buildEditPhoneNumberPageUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(editPhoneNumberPagePath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + editPhoneNumberPagePath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    public static String buildDynamicHrHistoryUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(dynamicHrHistoryPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + dynamicHrHistoryPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    public static String buildDynamicHrUrl() {
        String host = getHost();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host);
        stringBuilder.append(dynamicHrPath);
        String queryString = AccountManager.getInstance().buildQueryString(getHost() + dynamicHrPath);
        stringBuilder.append(queryString);
        return stringBuilder.toString();
    }

    public enum AnimationType {
        ANIMATION_NONE,
        ANIMATION_FADE,
        ANIMATION_LEFT
    }
}
