/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one relative endpoint
 * and returns a Call, which sends the request only when it is executed or enqueued. A proxy can be
 * built from this interface with ServiceGenerator.createService and any of the base URL constants
 * here, and every relative path resolves against that base. Most endpoints post a Gson JsonObject
 * body; a few use form fields, query parameters or path segments instead.
 */
package com.lanbefen.noddycash.retrofitwork;

import com.google.gson.JsonObject;
import com.lanbefen.noddycash.FaceBookApplication;
import com.lanbefen.noddycash.Pojo.PojoAlredyRegister;
import com.lanbefen.noddycash.Pojo.PojoBitly;
import com.lanbefen.noddycash.Pojo.PojoCityinfo;
import com.lanbefen.noddycash.Pojo.PojoCompletedOffers;
import com.lanbefen.noddycash.Pojo.PojoContest;
import com.lanbefen.noddycash.Pojo.PojoCountryInfo;
import com.lanbefen.noddycash.Pojo.PojoHoroscope;
import com.lanbefen.noddycash.Pojo.PojoMoneyandOffers;
import com.lanbefen.noddycash.Pojo.PojoNotificationFromServer;
import com.lanbefen.noddycash.Pojo.PojoOperator;
import com.lanbefen.noddycash.Pojo.PojoPendingOffers;
import com.lanbefen.noddycash.Pojo.PojoRecommendedapps;
import com.lanbefen.noddycash.Pojo.PojoReferalvalues;
import com.lanbefen.noddycash.Pojo.PojoShoppingOffers;
import com.lanbefen.noddycash.Pojo.PojoStateinfo;
import com.lanbefen.noddycash.Pojo.PojoStoryCompleted;
import com.lanbefen.noddycash.Pojo.PojoSubscription;
import com.lanbefen.noddycash.Pojo.PojoUrlShortner;
import com.lanbefen.noddycash.Pojo.PojoVideoOfffer;
import com.lanbefen.noddycash.Pojo.PojoWalletinfo;
import com.lanbefen.noddycash.Pojo.PojoYoutubevideresponse;
import com.lanbefen.noddycash.Pojo.Pojobannerad;
import com.lanbefen.noddycash.Pojo.Pojoprofile;
import com.lanbefen.noddycash.Pojo.ResponseCode;
import com.lanbefen.noddycash.utils.MyPrefs;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * REST Interface
 */
public interface  RestInterface {
    /**
     * Interface fields are static and final, so this runs once, when the interface is first
     * initialized. Later changes to the stored server URL are not seen. The app context
     * must already exist at that moment. The URL literals below are compile-time constants, so
     * reading them does not trigger this.
     */
    String BASE_URL =new MyPrefs(FaceBookApplication.getAppContext()).getServerUrl();
    /**
     * These three literal bases each end in '/', so a relative path such as videos is appended
     * after v1/ or v3/ rather than replacing the last segment.
     */
    String BASE_URL_FORURLSHORTNER ="https://www.googleapis.com/urlshortener/v1/";
    String URL_HOROSCOPE="http://horoscope-api.herokuapp.com/";
    String URL_YOUTUBE="https://www.googleapis.com/youtube/v3/";
    /**
     * The two fields are sent as an application/x-www-form-urlencoded body, with values
     * percent-encoded; for example, token t and longUrl u give access_token=t&longUrl=u.
     */
    @FormUrlEncoded
    @POST("shorten")
    Call<PojoBitly> getshorturlbitly(@Field("access_token")String token, @Field("longUrl")String longurl);
    /**
     * Each argument becomes a query parameter in declaration order; for example, part snippet and
     * id abc give videos?part=snippet&id=abc&key= followed by the key.
     */
    @GET("videos")
    Call<PojoYoutubevideresponse>getyoutubevideoDetails
            (@Query("part") String part, @Query("id")String videoid, @Query("key")String key);
    /**
     * The static query string in this path is kept as written, and the JsonObject is sent as the
     * JSON request body.
     */
    @POST("url?key=YOUR_API_KEY")
    Call<PojoUrlShortner> getshorturl(@Body JsonObject jsonObject);
    @POST("login")
    Call<PojoAlredyRegister> loginuser(@Body JsonObject jsonObject);
    /**
     * Posts to signUp yet returns only a ResponseCode, like the other endpoints that report just a
     * status.
     */
    @POST("signUp")
    Call<ResponseCode> getverificationstatus(@Body JsonObject jsonObject);
    @POST("updatelogin")
    Call<ResponseCode> loginupdatephone(@Body JsonObject jsonObject);
    @POST("walletMoney")
    Call<PojoWalletinfo> getwalletinfo(@Body JsonObject jsonObject);
    @POST("rechargeRequest")
    Call<ResponseCode> rechargerequest(@Body JsonObject jsonObject);
    @POST("pendingoffers")
    Call<PojoPendingOffers> getpendingoffers(@Body JsonObject jsonObject);
    @POST("PAnimationTM")
    Call<ResponseCode>paytmTransfer(@Body JsonObject jsonObject);
    /**
     * Decodes into the same PojoPendingOffers type as getpendingoffers, so both replies must share
     * that JSON shape.
     */
    @POST("pendingappuninstall")
    Call<PojoPendingOffers> sendunistalledapp(@Body JsonObject jsonObject);
    @POST("completedOffers")
    Call<PojoCompletedOffers>getcompletedoffers(@Body JsonObject jsonObject);
    @POST("insertMoney")
    Call<ResponseCode> insertMoney(@Body JsonObject jsonObject);
    @POST("recommendedOffers")
    Call<PojoRecommendedapps>getrecommendedapps(@Body JsonObject jsonObject);
    /**
     * Shares PojoAlredyRegister with loginuser, so replies from both endpoints map onto one class.
     */
    @POST("Alreadyregistered")
    Call<PojoAlredyRegister>getalreadyregister(@Body JsonObject jsonObject);
    @POST("supportMail")
    Call<ResponseCode>sendmailRequest(@Body JsonObject jsonObject);
    @POST("Banners")
    Call<Pojobannerad>getbannerad(@Body JsonObject jsonObject);
    @POST("smsApi")
    Call<ResponseCode> sendSms(@Body JsonObject jsonObject);
    @POST("getProfile")
    Call<Pojoprofile>getprofileinfo(@Body JsonObject jsonObject);
    /**
     * These four endpoints return a List, so the reply must be a top-level JSON array; a JSON
     * object body fails to convert.
     */
    @POST("getCountry")
    Call<List<PojoCountryInfo>> getcountry(@Body JsonObject jsonObject);

    @POST("getState")
    Call<List<PojoStateinfo>> getstate(@Body JsonObject jsonObject);

    @POST("getCity")
    Call<List<PojoCityinfo>> getCity(@Body JsonObject jsonObject);

    @POST("getOperator")
    Call<List<PojoOperator>> getOperator(@Body JsonObject jsonObject);
    @POST("contestImage")
    Call<PojoContest>getcontest(@Body JsonObject jsonObject);
    @POST("contestCompletelist")
    Call<PojoContest>takepartinContest(@Body JsonObject jsonObject);
    @POST("refralValues")
    Call<PojoReferalvalues>getrefvalues(@Body JsonObject jsonObject);
    @POST("pushnotify")
    Call<PojoNotificationFromServer>getNotification(@Body JsonObject jsonObject);
    @POST("updateProfile")
    Call<Pojoprofile>updateprofile(@Body JsonObject jsonObject);

    /**
     * Returns Pojoprofile, the same reply type as getprofileinfo and updateprofile.
     */
    @POST("setGcmId")
    Call<Pojoprofile>setgcmId(@Body JsonObject jsonObject);
    @POST("HasOffers")
    Call<PojoMoneyandOffers>getHashOffers(@Body JsonObject jsonObject);

    @POST("completedStory")
    Call<PojoStoryCompleted>getcompletedstories(@Body JsonObject jsonObject);
    @POST("allowSpin")
    Call<ResponseCode>getallowspin(@Body JsonObject jsonObject);
    @POST("hasofferClicks")
    Call<ResponseCode>sethashoffersinsertclicks(@Body JsonObject jsonObject);
    /**
     * The arguments fill the {day} and {sign} segments, URL-encoded; for example, today and aries
     * give horoscope/today/aries.
     */
    @GET("horoscope/{day}/{sign}")
    Call<PojoHoroscope> getHoroscope(@Path("day")String day, @Path("sign") String sign);

    @POST("SubscriptionNew")
    Call<PojoSubscription>getSubscription(@Body JsonObject jsonObject);

    @POST("VidioOffers")
    Call<PojoVideoOfffer>getVideoOffers(@Body JsonObject jsonObject);
    /**
     * A Call returned here can be executed or enqueued only once; clone it to repeat the request.
     */
    @POST("shoping")
    Call<PojoShoppingOffers>getShopping(@Body JsonObject jsonObject);
}
