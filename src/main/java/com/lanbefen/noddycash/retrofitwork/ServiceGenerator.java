/*
 * Builds Retrofit service proxies: each createService call makes a new Retrofit instance that
 * pairs the given base URL with a fresh OkHttp client and a Gson converter. defaultClient limits
 * connect, read and write to 40 seconds each.
 */
package com.lanbefen.noddycash.retrofitwork;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ServiceGenerator {
     public static <S> S createService(Class<S> serviceclass, String baseurl){
         Retrofit retrofit = new Retrofit
                 .Builder()
                 .baseUrl(baseurl)
                 .client(defaultClient())
                 .addConverterFactory(GsonConverterFactory.create())
                 .build();
         return  retrofit.create(serviceclass);
     }

    static OkHttpClient defaultClient(){
        OkHttpClient defaultclient = new OkHttpClient();
        // These timeouts apply to each phase separately, so one slow request can take longer than
        // 40 seconds in total.
        defaultclient.setConnectTimeout(40, TimeUnit.SECONDS);
        defaultclient.setReadTimeout(40, TimeUnit.SECONDS);
        defaultclient.setWriteTimeout(40, TimeUnit.SECONDS);
        return  defaultclient;
    }

}
