/*
 * Holds a user's profile beside a response code: name, email, phone, date of birth, gender,
 * country, state, city and operator. Each is a string with only a getter, so values are filled
 * only by same-package code or by reflection.
 */
package com.lanbefen.noddycash.Pojo;

public class Pojoprofile {

    String responseCode;
    String userName;
    String email;
    String phoneNo;
    String dob;
    String gender;
    String country;
    String state;
    String city;
    String operator;

    public String getResponseCode() {
        return responseCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getOperator() {
        return operator;
    }
}
