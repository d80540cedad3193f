/*
 * Gson fills this holder from the account JSON; it has only getters, so its values come only from
 * parsing.
 */
package com.calvelix.app.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * The account JSON a login page hands over in tome://userAccount?user=. "age" holds the birth year.
 */
public class MobileData {

    /**
     * Keys missing from the JSON leave the strings null and the numbers 0.
     */
    private String authToken;
    private String headurl;
    private String username;
    private String uid;
    private String phoneNumber;
    /**
     * The serialized names equal the field names, so these two map the same way as the unannotated
     * fields.
     */
    @SerializedName("weight")
    private int weight;
    @SerializedName("height")
    private int height;
    private int age;
    private int sex;

    public String getAuthToken() {
        return authToken;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }
}
