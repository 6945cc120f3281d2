/*
 * Checks each response for HTTP 401. On a 401 it deletes the account given at construction and
 * calls Helper.startLoginActivity. The response is returned to the caller unchanged in every case.
 */
package com.braranex.veloDev.api.interceptors;

import android.util.Log;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.common.Helper;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Response;

public class Suspended401Interceptor implements Interceptor {

    private static final String TAG = "Suspended401Interceptor";
    private AccountClass user;

    public Suspended401Interceptor(AccountClass user) {
        this.user = user;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // Only 401 triggers this, and other error codes pass straight through. The field is not
        // cleared after delete(), so each later 401 calls delete() on the same object again.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {

            if (getUser() != null) {
                Log.e(TAG, "intercept: getCurrentAccount()" + getUser());
                getUser().delete();
            }
            Helper.startLoginActivity();
        }
        return response;
    }

    public AccountClass getUser() {
        return user;
    }
}
