/*
 * Pairs the login screen's callbacks (progress overlay on, overlay off, switch to the main screen)
 * with the presenter's single validate-and-log-in entry point.
 */
package com.braranex.veloDev.login;

import android.content.Context;

public interface LoginContract {

    interface View {

        void FadeIn();

        void FadeOut();

        void runMainActivity();

    }

    interface Presenter {

        void validate(String login, String password, String serverAddress, Context context);

    }

}
