/*
 * Makes a Retrofit client for a given server address, using an OkHttp client built for no account,
 * and exposes user endpoints over it.
 */
package com.braranex.veloDev.api;

import android.util.Log;

import com.braranex.veloDev.api.models.UserEnds;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiLogin {

    private static final String TAG = "ApiLogin";
    private static ApiLogin apiService;
    private static Retrofit retrofit;

    /**
     * A new instance is made on every call; the two warnings only log whether this is the first
     * call and which url was received.
     */
    public static ApiLogin getInstance(String url) {
        if (apiService == null)
            Log.w(TAG, "getInstance: apiService == null");

        if (url != null && url.length() > 0)
            Log.w(TAG, "getInstance: url != null && url.length > 0" + url);

        apiService = new ApiLogin();
        setup(url);
        return apiService;
    }

    private static void setup(String url) {
        // With a null url the previous client stays in place, so user() then uses the last address
        // that was set, or null if none was.
        if (url == null) {
            return;
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(ApiBuilder.createClient(null))
                .build();
    }

    private Retrofit getRetrofit() {
        return retrofit;
    }

    public UserEnds user() {
        return new UserEnds(getRetrofit());
    }
}
