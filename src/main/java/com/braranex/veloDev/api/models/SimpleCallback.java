/*
 * Retrofit callback for string responses that parses each reply into a JSON object, a combined
 * success verdict and an optional server message, then hands them to the subclass through the
 * abstract five-argument onResponse. A request counts as successful only when the status is 2xx,
 * the body parses as a JSON object and its "success" field is true or 1. Other replies are logged
 * and reported and may show a dialog or toast. Transport failures are reported, may show a delayed
 * connection hint, and end in the no-argument onFailure hook.
 */
package com.braranex.veloDev.api.models;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.Report;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimpleCallback implements Callback<String> {

    private static final String TAG = "SimpleCallback";

    private static final String SUCCESS_KEY = "success";
    private static final String MESSAGE_KEY = "message";

    /**
     * Held weakly so a pending request does not keep a closed screen in memory; stays null for a
     * null context, which turns off every dialog, toast and hint.
     */
    private WeakReference<Context> context = null;

    private boolean showNoInternetInfo = true;

    /**
     * Filled only by onResponse on a failed request that carries an error body; getErrorBodyJSON
     * reads it afterwards.
     */
    private String errorBody = null;

    public SimpleCallback(Context c, boolean showNoInternetInfo) {
        if (c != null) {
            context = new WeakReference<>(c);
        }
        this.showNoInternetInfo = showNoInternetInfo;
    }

    public SimpleCallback(Context c) {
        this(c, true);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        int responseCode = response.code();
        String stringBody = response.body();
        Request request = call.request();

        JSONObject bodyJsonObject = null;
        boolean isSuccessHTTP = false;
        boolean success = false;
        String message = null;

        if (stringBody != null) {
            try {
                bodyJsonObject = new JSONObject(stringBody);
                // Set only after parsing succeeds, so a 200 whose body is not a JSON object, such
                // as an empty string, still counts as an HTTP failure.
                isSuccessHTTP = responseCode >= 200 && responseCode < 300;

                if (bodyJsonObject.has(SUCCESS_KEY) && !bodyJsonObject.isNull(SUCCESS_KEY)) {
                    try {
                        // Accepts a JSON boolean or the strings "true"/"false"; anything else
                        // falls back to getInt, so 1 gives true and 0 or 2 give false. A
                        // non-numeric value throws to the outer catch, which skips reading the
                        // message.
                        success = bodyJsonObject.getBoolean(SUCCESS_KEY);
                    } catch (JSONException e) {
                        if (bodyJsonObject.getInt(SUCCESS_KEY) == 1)
                            success = true;
                    }
                }

                if (bodyJsonObject.has(MESSAGE_KEY) && !bodyJsonObject.isNull(MESSAGE_KEY)) {
                    message = bodyJsonObject.getString(MESSAGE_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean isSuccess = isSuccessHTTP && success;

        if (isSuccess) {
            Log.i(TAG, "Request performed (" + responseCode + "): " + requestToString(request));
        } else {
            Log.e(TAG, "Request is bad (" + responseCode + ", " + success + "): " + requestToString(request));
            if (response.errorBody() != null) {
                try {
                    // OkHttp lets an error body be read only once, so the text is kept in the
                    // field for later parsing.
                    errorBody = response.errorBody().string();
                    Log.e(TAG, "ERROR body of request: " + errorBody);
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
            Report.reportRequest(call, stringBody, errorBody);
        }

        try {
            if (this.context != null && this.context.get() != null) {
                // A non-2xx or unparsable reply shows the generic server dialog; a parsed 2xx
                // reply with success false shows the server's message as a toast, but only when it
                // is non-empty.
                if (!isSuccessHTTP) {
                    Helper.showBadServerResponse(context.get());
                } else if (!success && message != null && !message.isEmpty()) {
                    Toast.makeText(this.context.get(), message, Toast.LENGTH_LONG).show();
                }
            }

            // Called for every response; the JSON object is null when the body was missing or
            // unparsable. A JSONException thrown by the subclass is caught below and reported.
            onResponse(isSuccessHTTP, bodyJsonObject, success, message, stringBody);
        } catch (JSONException e) {
            Log.w(TAG, "Looks like request can't be parsed - request will be reported", e);
            Report.reportJSONExceptionRequest(call, stringBody, e);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Report.reportRequest(call, t);
        t.printStackTrace();

        if (this.showNoInternetInfo && this.context != null && this.context.get() != null) {
            // Show the connection hint after a delay, only if the activity is still alive
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Checked again after the delay because the context may have been collected; a
                // non-Activity context never shows the hint.
                if (this.context != null && this.context.get() != null) {
                    if (this.context.get() instanceof Activity && !((Activity) this.context.get()).isFinishing())
                        Helper.showCheckConnection(this.context.get());
                }
            }, 1000L);
        }

        this.onFailure();
    }

    public abstract void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException;

    public void onFailure() {
    }

    private String requestToString(Request request) {
        return request.method() + ": " + request.url().toString();
    }

    /**
     * Returns null when no error body was captured, it is empty, or it is not a JSON object.
     */
    protected JSONObject getErrorBodyJSON() {
        if (this.errorBody != null && !this.errorBody.isEmpty()) {
            try {
                return new JSONObject(errorBody);
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

}
