/*
 * Abstract base whose constructor takes a Context and keeps nothing.
 */
package com.braranex.veloDev.phone_call;

import android.content.Context;

abstract class LoadingCallLogsTask{
    LoadingCallLogsTask(Context c){
    }
}
