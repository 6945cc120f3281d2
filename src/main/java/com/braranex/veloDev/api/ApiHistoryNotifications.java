/*
 * Builds a Retrofit client for an explicitly given account rather than the signed-in one, and
 * exposes user and history endpoints over it.
 */
package com.braranex.veloDev.api;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.models.HistoryEnds;
import com.braranex.veloDev.api.models.UserEnds;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiHistoryNotifications {

    /**
     * Static and replaced on every getInstance call, so all instances, older ones included, use
     * the client of the most recently passed account.
     */
    private static Retrofit retrofit;

    public static ApiHistoryNotifications getInstance(AccountClass account) {
        ApiHistoryNotifications apiService = new ApiHistoryNotifications();

        setup(account);
        return apiService;
    }

    /**
     * The account must not be null, because its server address is read directly.
     */
    private static void setup(AccountClass account) {
        retrofit = new Retrofit.Builder()
                .baseUrl(account.getServerAddress())
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(ApiBuilder.createClient(account))
                .build();
    }

    public UserEnds user() {
        return new UserEnds(retrofit);
    }

    public HistoryEnds history() {
        return new HistoryEnds(retrofit);
    }
}
