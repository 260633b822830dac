/*
 * Creates, lists and deletes a user's favorites, and passes the user id as a String in every path.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.responses.FetchFavoritesResponse;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.service.body.FavoriteBody;

import d.f.a.service.ServiceCall;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FavoriteService {

    /**
     * Posts a FavoriteBody and reads the reply as a FavoriteEntity.
     */
    @POST("/api/v1/users/{userId}/favorites")
    ServiceCall<FavoriteEntity> createFavorite(@Path("userId") String userId,
                                               @Body FavoriteBody favoriteBody);

    @GET("/api/v1/users/{userId}/favorites")
    ServiceCall<FetchFavoritesResponse> FetchFavorites(@Path("userId") String userId);

    /**
     * Each id fills its own path segment: user "12" and favorite "5" give
     * /api/v1/users/12/favorites/5.
     */
    @DELETE("/api/v1/users/{userId}/favorites/{favoriteId}")
    ServiceCall<StringResponse> deleteFavourite(@Path("userId") String userId,
                                                @Path("favoriteId") String favouriteId);
}
