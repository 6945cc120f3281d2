/*
 * Fills Crashlytics custom keys that describe a failed request or an exception, then logs a
 * message or records the exception. Every public method writes every key, using the string "NULL"
 * where data is absent, so values from an earlier report never stay attached to a later one.
 * reportRequest methods only log a text line, while report and reportJSONExceptionRequest record
 * the throwable as a non-fatal exception.
 */
package com.braranex.veloDev.common;

import com.crashlytics.android.Crashlytics;

import okhttp3.Request;

import org.json.JSONException;

import retrofit2.Call;

public class Report
{
    /**
     * Handles errors that are not tied to a request. The request and response keys get the same
     * "NULL" values that setupBasicInfo writes for a null call.
     */
    public static void report(Throwable t)
    {
        // request
        Crashlytics.setString("url", "NULL");
        Crashlytics.setString("method", "NULL");
        Crashlytics.setBool("is_https", false);
        Crashlytics.setString("request_body", "NULL");

        // response
        Crashlytics.setString("response_body", "NULL");
        Crashlytics.setString("error_body", "NULL");

        setupThrowable(t);

        Crashlytics.logException(t);
    }

    /**
     * Used for transport failures. The request keys come from the call, and both response keys
     * become "NULL".
     */
    public static void reportRequest(Call<?> call, Throwable t)
    {
        setupBasicInfo(call, null, null);
        setupThrowable(t);
        Crashlytics.log("Request onFailure!");
    }

    /**
     * Used for responses that arrived but did not succeed. The exception keys become "NULL"
     * because there is no throwable.
     */
    public static void reportRequest(Call<String> call, String response, String errorMsg)
    {
        setupBasicInfo(call, response, errorMsg);
        setupThrowable(null);
        Crashlytics.log("Request was not succeeded!");
    }

    public static void reportJSONExceptionRequest(Call<String> call, String response, JSONException e)
    {
        setupBasicInfo(call, response, null);
        setupThrowable(e);
        Crashlytics.logException(e);
    }

    private static void setupBasicInfo(Call<?> call, String response, String errorMsg)
    {
        // request
        if (call != null)
        {
            final Request request = call.request();
            Crashlytics.setString("url", request.url().url().toString());
            Crashlytics.setString("method", request.method());
            Crashlytics.setBool("is_https", request.isHttps());
            // request_body holds the Request's toString text, not a serialized body.
            Crashlytics.setString("request_body", request.toString());
        } else
        {
            Crashlytics.setString("url", "NULL");
            Crashlytics.setString("method", "NULL");
            Crashlytics.setBool("is_https", false);
            Crashlytics.setString("request_body", "NULL");
        }

        // response
        String temp = response == null ? "NULL" : response;
        Crashlytics.setString("response_body", temp);

        temp = errorMsg == null ? "NULL" : errorMsg;
        Crashlytics.setString("error_body", temp);
    }

    private static void setupThrowable(Throwable t)
    {
        if (t != null)
        {
            Crashlytics.setString("exception_message", t.getMessage());
            StringBuilder stackTrace = new StringBuilder();
            // Each frame becomes "Class.method():line -> " followed by a newline, for example
            // "Foo.bar():42 -> ". The whole trace is stored in one key, separately from any
            // exception Crashlytics records.
            for (int i = 0; i < t.getStackTrace().length; i++)
            {
                StackTraceElement stackTraceElement = t.getStackTrace()[i];
                stackTrace.append(stackTraceElement.getClassName())
                        .append(".")
                        .append(stackTraceElement.getMethodName())
                        .append("()")
                        .append(":")
                        .append(stackTraceElement.getLineNumber())
                        .append(" -> \n");
            }
            Crashlytics.setString("exception_stack_trace", stackTrace.toString());
        } else
        {
            Crashlytics.setString("exception_message", "NULL");
            Crashlytics.setString("exception_stack_trace", "NULL");
        }
    }
}
