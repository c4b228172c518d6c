/*
 * Declares the Retrofit endpoints for the RTVE JSON API. Each method returns a Call that, when
 * run, fetches a document and converts it into an RtveJson, or into a list of ProgramSearchItem
 * for getPrograms. Methods taking @Url use an address supplied by the caller. The others build a
 * path under the base URL from program, season, video and content-type segments, and some add page
 * and order queries.
 */
package com.sytenex.clan_androidtv.Network.Clients;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.Utils.MultimediaTypeUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RtveJsonClient {

    //----------------------------------------------------------------------------------------------
    //  Genérico
    //----------------------------------------------------------------------------------------------

    @GET()
    Call<RtveJson> getRtveJson(@Url String url);

    //----------------------------------------------------------------------------------------------
    //  Programas
    //----------------------------------------------------------------------------------------------

    @GET()
    Call<List<ProgramSearchItem>> getPrograms(@Url String url);

    //----------------------------------------------------------------------------------------------
    //  Info programas
    //----------------------------------------------------------------------------------------------

    @GET("programas/{programId}.json")
    Call<RtveJson> getProgram(@Path("programId") String programId);

    /**
     * Reads the temporadas.json resource under the program. programId is encoded as one segment,
     * so a slash inside it is escaped rather than adding a path level.
     */
    @GET("programas/{programId}/temporadas.json")
    Call<RtveJson> getProgramSeasons(@Path("programId") String programId);


    //----------------------------------------------------------------------------------------------
    //  Carrusel de vídeos destacados
    //----------------------------------------------------------------------------------------------

    @GET()
    Call<RtveJson> getFeaturedVideos(@Url String url);

    //----------------------------------------------------------------------------------------------
    //  Temporadas programas
    //----------------------------------------------------------------------------------------------

    @GET("programas/{programId}/temporadas/{seasonId}/{contentType}.json?type=" + MultimediaTypeUtils.MultimediaType.COMPLETE)
    Call<RtveJson> getSeasonItems(@Path("programId") String programId,
                                  @Path("seasonId") String seasonId,
                                  @Path("contentType") String contentType,
                                  @Query("page") int pageNumber,
                                  @Query("order") String orderType);

    //----------------------------------------------------------------------------------------------
    //   Vídeos
    //----------------------------------------------------------------------------------------------

    @GET("programas/{programId}/{contentType}.json")
    Call<RtveJson> getProgramItems(@Path("programId") String programId,
                                   @Path("contentType") String contentType,
                                   @Query("type") String type,
                                   @Query("page") int pageNumber,
                                   @Query("order") String orderType);

    /**
     * Fetches one video by id under videos/, outside the programas/ tree the other fixed paths
     * use.
     */
    @GET("videos/{videoId}.json")
    Call<RtveJson> getVideoItem(@Path("videoId") String videoId);

}
