/*
 * Implements HistoryService itself by forwarding each call to a Retrofit-generated HistoryService,
 * so it can stand wherever that interface is expected. History is paged by an id cursor: entries
 * before an id, optionally within one issue, or entries after an id.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.HistoryService;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HistoryEnds implements HistoryService {
    private HistoryService service;

    public HistoryEnds(final Retrofit retrofit) {
        this.service = retrofit.create(HistoryService.class);
    }

    private HistoryService getService() {
        return service;
    }

    @Override
    public Call<String> getBefore(final Integer issueId, final Integer beforeId) {
        return getService().getBefore(issueId, beforeId);
    }


    @Override
    public Call<String> getBefore(final Integer beforeId) {
        return getService().getBefore(beforeId);
    }


    @Override
    public Call<String> getAfter(final Integer afterId) {
        return getService().getAfter(afterId);
    }
}
