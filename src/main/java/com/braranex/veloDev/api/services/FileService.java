/*
 * Downloads from a caller-given URL that replaces the path. @Streaming lets the caller read the
 * body as a stream.
 */
package com.braranex.veloDev.api.services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}
