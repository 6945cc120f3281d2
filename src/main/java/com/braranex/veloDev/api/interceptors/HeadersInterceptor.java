/*
 * Adds fixed client headers and an Authorization header holding the account's JWT to every
 * outgoing OkHttp request, then passes the rebuilt request down the chain.
 */
package com.braranex.veloDev.api.interceptors;

import com.braranex.veloDev.account.AccountClass;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {
    private AccountClass user;

    public HeadersInterceptor(AccountClass user) {
        this.user = user;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader adds to any headers already on the request rather than replacing them. With no
        // account, the header still goes out as the "JWT " prefix with no token.
        return chain.proceed(chain.request()
                .newBuilder()
                .addHeader("VELO-OS", "Mobile")
                .addHeader("VELO-VERSION", "1.355")
                .addHeader("Authorization", "JWT " + (getUser() != null
                        ? getUser().getJwt() : ""))
                .build());
    }

    public AccountClass getUser() {
        return user;
    }
}
