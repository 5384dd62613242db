/*
 * Stores user profile data, registration flags, notification timing and assorted app flags in one
 * private SharedPreferences file, each reachable through a getter/setter pair. The constructor
 * opens the file once and keeps it in a field. Each getter reads one key and returns a fixed
 * fallback when the key is absent. Each setter puts a fresh editor into the shared spEditor field,
 * writes one value and commits it before returning. Instances built from any Context in the same
 * process read and write the same file, so a value set through one instance is seen by another.
 */
package com.lanbefen.noddycash.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every key has a single stored type: a boolean, int, long or String. Changing a setter to store a
 * different type under an existing key makes the matching getter fail on devices that already hold
 * the old value, because SharedPreferences throws a ClassCastException on a type mismatch.
 */
public class MyPrefs {
    /**
     * Set only in the constructor; every getter reads from it and every setter builds an editor
     * from it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Overwritten by each setter with a new editor from sharedPreferences.edit(), so it carries no
     * pending changes from one setter call to the next.
     */
    SharedPreferences.Editor spEditor;
    /**
     * File name passed to getSharedPreferences; changing it points every accessor at a new, empty
     * file, and all getters then return their fallbacks.
     */
    private final String PREFS_NAME = "MoneyWalletData";
    private final String FB_PROFILEPIC_ID="fbprofilepicid";
    private final String INSTALLED_APP_STATUS="installedAppStatus";
    private final String WALLET_BALANCE="walletBalance";
    private final String GOOGLE_PROFILEPIC_URL="googleProfilePicUrl";
    private final String USER_GCM_REG_ID="gcmRegId";
    private final String GCM_REG_ID_SERVER="gcmRegIdSavedInServer";
    private final String IS_REGISTERED="isRegistered";
    private final String REGISTERED_FROM="registeredFrom";
    private final String USER_NAME="userName";
    private final String USER_MOBILENUMBER="userMobilenumber";
    private final String USER_EMAILID="userEmailid";
    private final String REFFERED_BY="refferedBy";
    private final String MY_REFERENCECODE="myReferenceCode";
    private final String USER_DOB="userDob";
    private final String USER_COUNTRY="userCountry";
    private final String USER_STATE="userState";
    private final String USER_CITY="userCity";
    private final String USER_OPERATOR="userOperator";
    private final String USER_GENDER="userGender";
    private final String LISTOFPACKAGEPENDINGTYPE="listOfPackagePendingType";
    private final String LISTOFAPPUNINSTALLED="listofAppUninstalled";
    private final String REQUESTPARTINCONTEST="requestPartInContest";
    private  final String LOGINMESSAGESEND="loginMessageSend";
    private final String NUMBEROFMSGSEND="numberOfMsgSend";
    private final  String DAYOFWEEK="dayOfWeek";
    private final String OTP="otp";
    private final String GOOGLEADVERTID="googleAdvertId";
    private  final String RECHARGENUMBERS="rechargeNumbers";
    private  final  String REFREEAMOUNT="refreeAmount";
    private   final String DATEANDTIME="dateAndTime";
    /**
     * The server URL is stored under the key "flipAnimation"; renaming this string would make
     * getServerUrl return "" for values already saved under the old key.
     */
    private   final String SERVER_URL="flipAnimation";
    private final String NOTIFICATION_TIME="notificationTime";
    private final  String LASTNOTICATIONADDEDTIME="lastnotificationAddedTime";
    private final String UNIQUE_ID="uniqueId";
    private final String ALLOWED_SPINWHEEL="allowSpinwheel";
    private final String COMPLETE_PROFILEVERIFICATION="completeProfileVerification";
    private  final String POLICY_READ="policyRead";
    private  final String OPERATORSNAME1="operatorsName1";
    private  final String OPERATORSNAME2="operatorsName2";
    private  final String EARNMORESTATUS="earnMoreStatus";
    private  final String DEVICEROOTSTATUS="deviceRootStatus";
    boolean deviceRootStatus;



    /**
     * Opens the file in MODE_PRIVATE, so only this app can read it; no values are loaded or
     * written here.
     */
    public MyPrefs(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    public String getFbprofilepicid() {
        return sharedPreferences.getString(FB_PROFILEPIC_ID,"");
    }

    public void setFbprofilepicid(String fbprofilepicid) {
        // A new editor is needed for each write because an editor only collects changes until
        // commit applies them.
        spEditor=sharedPreferences.edit();
        spEditor.putString(FB_PROFILEPIC_ID,fbprofilepicid);
        // commit writes to disk synchronously before returning, so a caller on the main thread
        // waits for the write; every setter below follows the same edit, put, commit order.
        spEditor.commit();
    }

    public boolean isInstalledAppStatus() {
        return sharedPreferences.getBoolean(INSTALLED_APP_STATUS,false);
    }

    public void setInstalledAppStatus(boolean installedAppStatus) {
        spEditor=sharedPreferences.edit();
        spEditor.putBoolean(INSTALLED_APP_STATUS,installedAppStatus);
        spEditor.commit();
    }

    public String getGoogleProfilePicUrl() {
        return sharedPreferences.getString(GOOGLE_PROFILEPIC_URL,"");
    }

    public void setGoogleProfilePicUrl(String googleProfilePicUrl) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(GOOGLE_PROFILEPIC_URL,googleProfilePicUrl);
        spEditor.commit();
    }

    public String getGcmRegId() {
        return sharedPreferences.getString(USER_GCM_REG_ID,"");
    }

    public void setGcmRegId(String gcmRegId) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_GCM_REG_ID,gcmRegId);
        spEditor.commit();
    }

    public boolean isGcmRegIdSavedInServer() {
        return sharedPreferences.getBoolean(GCM_REG_ID_SERVER,false);
    }

    public void setGcmRegIdSavedInServer(boolean gcmRegIdSavedInServer) {
        spEditor=sharedPreferences.edit();
        spEditor.putBoolean(GCM_REG_ID_SERVER,gcmRegIdSavedInServer);
        spEditor.commit();
    }

    /**
     * The balance is kept as a String with "0" as the fallback, so a caller doing arithmetic must
     * parse it; a fresh install reads "0" rather than an empty string.
     */
    public String getWalletBalance() {
        return sharedPreferences.getString(WALLET_BALANCE,"0");
    }

    public void setWalletBalance(String walletBalance) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(WALLET_BALANCE,walletBalance);
        spEditor.commit();
    }

    /**
     * Reads IS_REGISTERED, which defaults to false, so a fresh install or cleared data reports the
     * user as not registered until setIsRegistered(true) is called.
     */
    public boolean isRegistered() {
        return sharedPreferences.getBoolean(IS_REGISTERED,false);
    }

    public void setIsRegistered(boolean isRegistered) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(IS_REGISTERED, isRegistered);
        spEditor.commit();
    }

    public String getRegisteredFrom() {
        return sharedPreferences.getString(REGISTERED_FROM,"");
    }

    public void setRegisteredFrom(String registeredFrom) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(REGISTERED_FROM, registeredFrom);
        spEditor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString(USER_NAME,"");
    }

    public void setUserName(String userName) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_NAME, userName);
        spEditor.commit();
    }

    public String getUserMobilenumber() {
        return sharedPreferences.getString(USER_MOBILENUMBER,"");
    }

    public void setUserMobilenumber(String userMobilenumber) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_MOBILENUMBER, userMobilenumber);
        spEditor.commit();
    }

    public String getUserEmailid() {
        return sharedPreferences.getString(USER_EMAILID,"");
    }

    public void setUserEmailid(String userEmailid) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_EMAILID, userEmailid);
        spEditor.commit();
    }

    /**
     * Falls back to the literal "not" rather than "", so callers can tell "never stored" apart
     * from a stored empty string only by comparing against "not".
     */
    public String getRefferedBy() {
        return sharedPreferences.getString(REFFERED_BY,"not");
    }

    public void setRefferedBy(String refferedBy) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(REFFERED_BY, refferedBy);
        spEditor.commit();
    }

    public String getMyReferenceCode() {
        return sharedPreferences.getString(MY_REFERENCECODE,"");
    }

    public void setMyReferenceCode(String myReferenceCode) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(MY_REFERENCECODE, myReferenceCode);
        spEditor.commit();
    }

    public String getUserDob() {
        return sharedPreferences.getString(USER_DOB,"");
    }

    public void setUserDob(String userDob) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_DOB, userDob);
        spEditor.commit();
    }

    public String getUserCountry() {
        return sharedPreferences.getString(USER_COUNTRY,"");
    }

    public void setUserCountry(String userCountry) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_COUNTRY, userCountry);
        spEditor.commit();
    }

    public String getUserState() {
        return sharedPreferences.getString(USER_STATE,"");
    }

    public void setUserState(String userState) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_STATE, userState);
        spEditor.commit();
    }

    public String getUserCity() {
        return sharedPreferences.getString(USER_CITY,"");
    }

    public void setUserCity(String userCity) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_CITY, userCity);
        spEditor.commit();
    }

    public String getUserOperator() {
        return sharedPreferences.getString(USER_OPERATOR,"");
    }

    public void setUserOperator(String userOperator) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_OPERATOR, userOperator);
        spEditor.commit();
    }

    public String getUserGender() {
        return sharedPreferences.getString(USER_GENDER,"");
    }

    public void setUserGender(String userGender) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(USER_GENDER, userGender);
        spEditor.commit();
    }
     public String getOtp() {
        return sharedPreferences.getString(OTP,"");
    }

    public void setOtp(String otp) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(OTP, otp);
        spEditor.commit();
    }

    public String getUniqueId() {
        return sharedPreferences.getString(UNIQUE_ID,"");
    }

    public void setUniqueId(String uniqueId) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(UNIQUE_ID,uniqueId);
        spEditor.commit();
    }
    public boolean isAllowSpinwheel() {
        return sharedPreferences.getBoolean(ALLOWED_SPINWHEEL,false);
    }

    public void setAllowSpinwheel(boolean isAllowSpinwheel) {
        spEditor = sharedPreferences.edit();
        spEditor.putBoolean(ALLOWED_SPINWHEEL, isAllowSpinwheel);
        spEditor.commit();
    }

    /**
     * Unlike most String getters here, this one falls back to null, so a caller must null-check
     * before calling methods on the result.
     */
    public String getCompleteProfileVerification() {
        return sharedPreferences.getString(COMPLETE_PROFILEVERIFICATION,null);
    }

    public void setCompleteProfileVerification(String completeProfileVerification) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(COMPLETE_PROFILEVERIFICATION,completeProfileVerification);
        spEditor.commit();
    }

    public boolean isPolicyRead() {
        return sharedPreferences.getBoolean(POLICY_READ,false);
    }

    public void setPolicyRead(boolean policyRead) {
        spEditor=sharedPreferences.edit();
        spEditor.putBoolean(POLICY_READ,policyRead);
        spEditor.commit();
    }

    public String getListOfPackagePendingType() {
        return sharedPreferences.getString(LISTOFPACKAGEPENDINGTYPE,"");
    }

    public void setListOfPackagePendingType(String listOfPackagePendingType) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(LISTOFPACKAGEPENDINGTYPE, listOfPackagePendingType);
        spEditor.commit();
    }

    public String getListofAppUninstalled() {
        return sharedPreferences.getString(LISTOFAPPUNINSTALLED,"");
    }

    public void setListofAppUninstalled(String listofAppUninstalled) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(LISTOFAPPUNINSTALLED, listofAppUninstalled);
        spEditor.commit();
    }

    public boolean isRequestPartInContest() {
        return sharedPreferences.getBoolean(REQUESTPARTINCONTEST,false);
    }

    public void setRequestPartInContest(boolean requestPartInContest) {
        spEditor=sharedPreferences.edit();
        spEditor.putBoolean(REQUESTPARTINCONTEST, requestPartInContest);
        spEditor.commit();
    }

    public boolean isLoginMessageSend() {
        return sharedPreferences.getBoolean(LOGINMESSAGESEND,false);
    }

    public void setLoginMessageSend(boolean loginMessageSend) {
        spEditor=sharedPreferences.edit();
        spEditor.putBoolean(LOGINMESSAGESEND, loginMessageSend);
        spEditor.commit();
    }

    /**
     * Reads an int with fallback 0; the setter stores whatever count it is given, so incrementing
     * means reading, adding one and writing back, e.g. 2 read, 3 stored.
     */
    public int getNumberOfMsgSend() {
        return sharedPreferences.getInt(NUMBEROFMSGSEND,0);
    }

    public void setNumberOfMsgSend(int numberOfMsgSend) {
        spEditor=sharedPreferences.edit();
        spEditor.putInt(NUMBEROFMSGSEND, numberOfMsgSend);
        spEditor.commit();
    }

    /**
     * Falls back to "no val", so a comparison with a stored day string is false until setDayOfWeek
     * has run once.
     */
    public String getDayOfWeek() {
        return sharedPreferences.getString(DAYOFWEEK,"no val");
    }

    public void setDayOfWeek(String dayOfWeek) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(DAYOFWEEK, dayOfWeek);
        spEditor.commit();
    }

    public String getGoogleAdvertId() {
        return sharedPreferences.getString(GOOGLEADVERTID,"");
    }

    public void setGoogleAdvertId(String googleAdvertId) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(GOOGLEADVERTID, googleAdvertId);
        spEditor.commit();
    }

    public String getRechargeNumbers() {
        return sharedPreferences.getString(RECHARGENUMBERS,"");
    }

    public void setRechargeNumbers(String rechargeNumbers) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(RECHARGENUMBERS, rechargeNumbers);
        spEditor.commit();
    }

    /**
     * Stored as a String with fallback "10", so an unset amount reads as "10" instead of empty.
     */
    public String getRefreeAmount() {
        return sharedPreferences.getString(REFREEAMOUNT,"10");
    }

    public void setRefreeAmount(String refreeAmount) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(REFREEAMOUNT, refreeAmount);
        spEditor.commit();
    }

    /**
     * Stored as a long with fallback 0, so callers comparing against the current time see an unset
     * value as the earliest possible time.
     */
    public long getDateAndTime() {
        return sharedPreferences.getLong(DATEANDTIME,0);
    }

    public void setDateAndTime(long dateAndTime) {
        spEditor=sharedPreferences.edit();
        spEditor.putLong(DATEANDTIME,dateAndTime);
        spEditor.commit();
    }

    public String getServerUrl() {
        return sharedPreferences.getString(SERVER_URL,"");
    }

    public void setServerUrl(String serverUrl) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(SERVER_URL,serverUrl);
        spEditor.commit();
    }

    /**
     * Falls back to a fixed long constant rather than 0 when no time has been stored; the value is
     * returned as is, with no conversion of units.
     */
    public long getNotificationTime() {
        return sharedPreferences.getLong(NOTIFICATION_TIME,1469695260L);
    }

    public void setNotificationTime(long notificationTime) {
        spEditor=sharedPreferences.edit();
        spEditor.putLong(NOTIFICATION_TIME, notificationTime);
        spEditor.commit();
    }

    /**
     * Returns a String, not a long, with a fixed date-and-time text as fallback; any caller
     * parsing it must use a format matching that fallback and whatever
     * setLastnotificationAddedTime stores.
     */
    public String getLastnotificationAddedTime() {
        return sharedPreferences.getString(LASTNOTICATIONADDEDTIME,"11/10/2016 9:25:00 AM");
    }

    public void setLastnotificationAddedTime(String lastnotificationAddedTime) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(LASTNOTICATIONADDEDTIME,lastnotificationAddedTime);
        spEditor.commit();
    }

    /**
     * Falls back to "novalue"; getOperatorsName2 uses the same fallback, so both read alike until
     * either is set.
     */
    public String getOperatorsName1() {
        return sharedPreferences.getString(OPERATORSNAME1,"novalue");
    }

    public void setOperatorsName1(String operatorsName1) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(OPERATORSNAME1,operatorsName1);
        spEditor.commit();
    }

    public String getOperatorsName2() {
        return sharedPreferences.getString(OPERATORSNAME2,"novalue");
    }

    public void setOperatorsName2(String operatorsName2) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(OPERATORSNAME2,operatorsName2);
        spEditor.commit();
    }

    /**
     * The fallback "12345" is returned as a plain String when nothing has been stored; nothing
     * here parses or checks it.
     */
    public String getEarnMoreStatus() {
        return sharedPreferences.getString(EARNMORESTATUS,"12345");
    }

    public void setEarnMoreStatus(String earnMoreStatus) {
        spEditor=sharedPreferences.edit();
        spEditor.putString(EARNMORESTATUS,earnMoreStatus);
        spEditor.commit();
    }

    /**
     * Reads the flag straight from storage on every call; the deviceRootStatus field is never read
     * or written here.
     */
    public boolean isDeviceRootStatus() {
        return sharedPreferences.getBoolean(DEVICEROOTSTATUS,false);
    }

    /**
     * Writes only to the stored key; the deviceRootStatus field with the same name is left
     * unchanged.
     */
    public void setDeviceRootStatus(boolean deviceRootStatus) {
        spEditor=sharedPreferences.edit();
        spEditor.putBoolean(DEVICEROOTSTATUS,deviceRootStatus);
        spEditor.commit();
    }
}
