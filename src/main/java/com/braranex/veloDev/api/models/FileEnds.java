/*
 * Fetches a file from a URL supplied at call time through FileService and returns the raw
 * ResponseBody. The caller reads or saves the bytes and must close the body.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.FileService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FileEnds {
    private FileService service;

    public FileEnds(final Retrofit retrofit) {
        this.service = retrofit.create(FileService.class);
    }

    private FileService getService() {
        return service;
    }

    public Call<ResponseBody> downloadFileWithDynamicUrlSync(String fileUrl) {
        return getService().downloadFileWithDynamicUrlSync(fileUrl);
    }
}
