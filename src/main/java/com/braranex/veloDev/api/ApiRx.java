/*
 * Gives RxJava 2 endpoint groups a Retrofit client for the signed-in account that can return Rx
 * types and convert JSON with Gson. Unlike Api, getInstance rebuilds the client on every call,
 * while getRetrofit builds it only when none exists yet.
 */
package com.braranex.veloDev.api;

import android.util.Log;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.models.DepartmentRxEnds;
import com.braranex.veloDev.api.models.IssueAutomatEnds;
import com.braranex.veloDev.common.Helper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRx {

    public static final String APPLICATION_JSON = "application/json";
    public static final String API_V = "/api/v1/";
    public static final String API_V_2 = "/api/v2/";

    public static final int HISTORY_PAGINATION_LIMIT = 25;

    private static final String TAG = "Api";

    private static ApiRx apiService;
    private static Retrofit retrofit;

    public static ApiRx getInstance() {
        if (apiService == null) {
            apiService = new ApiRx();
        }
        setup();
        return apiService;
    }

    public static void setup() {
        // With no account this returns early and leaves any earlier client in place; the address
        // lookup also starts the login screen.
        if (getServerAddress() == null) {
            return;
        }
        // Converters are tried in order, so scalar bodies such as String go through the scalars
        // converter and all other types fall through to Gson; swapping the two would send strings
        // to Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(getServerAddress())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(ApiBuilder.createClient(getCurrentAccount()))
                .build();
    }


    /**
     * Clears only the instance; the static client stays until the next setup replaces it.
     */
    public static void reset() {
        apiService = null;
    }

    private static String getServerAddress() {
        if (getCurrentAccount() == null) {
            return null;
        }
        return getCurrentAccount().getServerAddress();
    }

    private static AccountClass getCurrentAccount() {

        AccountClass currentAccount = null;
        if (AccountClass.getCurrentAccount() == null) {
            Helper.startLoginActivity();
        } else {
            currentAccount = AccountClass.getCurrentAccount();
        }

        return currentAccount;
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
            setup();
        }
        // Still null means setup has not yet succeeded for any account, and the endpoint group
        // then receives null.
        if (retrofit == null)
            Log.e(TAG, "getRetrofit: retrofit is null !!!");
        return retrofit;
    }

    public DepartmentRxEnds department() {
        return new DepartmentRxEnds(getRetrofit());
    }

    public IssueAutomatEnds issueAutomat() {
        return new IssueAutomatEnds(getRetrofit());
    }

}
