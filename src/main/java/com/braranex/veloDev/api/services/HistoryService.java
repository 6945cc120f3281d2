/*
 * Pages through the user's log entries by cursor, either after or before a given entry id.
 */
package com.braranex.veloDev.api.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HistoryService {
    /**
     * limit=25 is fixed in the URL, and the after id is appended as a second query value.
     */
    @GET("/api/v2/logs/user/all/?limit=25")
    Call<String> getAfter(@Query("after") Integer afterId);

    @GET("/api/v2/logs/user/all/?limit=25")
    Call<String> getBefore(@Query("before") Integer beforeId);

    /**
     * This overload sets the page size; a null limit is omitted.
     */
    @GET("/api/v2/logs/user/all/")
    Call<String> getBefore(@Query("limit") Integer limit, @Query("before") Integer beforeId);
}
