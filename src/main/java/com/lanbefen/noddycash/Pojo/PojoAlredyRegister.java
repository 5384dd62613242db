/*
 * Carries a user's registration record as strings: a response code, contact details, gender,
 * referral code, register source, unique id, user name, Facebook and Google image ids, the
 * suspectUser and versionCode values, and a status. There are only getters, so the fields are
 * filled only by code in the same package or by reflection.
 */
package com.lanbefen.noddycash.Pojo;

public class PojoAlredyRegister {

    String responseCode;
    String email;
    String gender;
    String refCode;
    String registerSource;
    String uniqueId;
    String userName;
    String fbImageUrlId;
    String googleImageUrlId;
    String suspectUser;
    String versionCode;
    String phoneNo;
    String status;

    public String getResponseCode() {
        return responseCode;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getRefCode() {
        return refCode;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFbImageUrlId() {
        return fbImageUrlId;
    }

    public String getGoogleImageUrlId() {
        return googleImageUrlId;
    }

    public String getSuspectUser() {
        return suspectUser;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getStatus() {
        return status;
    }
}
