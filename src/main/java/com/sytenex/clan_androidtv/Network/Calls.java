/*
 * Fetches content from a JSON web API with Retrofit and Gson, one static method per request. Each
 * method builds a fresh Retrofit and makes a blocking execute() call. It returns the parsed body,
 * or null when the request fails or the body is missing; getProgramSeasons returns an empty list
 * instead. Because execute() blocks, callers must run these off the main thread, as
 * VideoDetailsFragment's GetSeasonTask does. Feed URLs come from PreferencesManager with defaults
 * held here.
 */
package com.sytenex.clan_androidtv.Network;

import com.sytenex.clan_androidtv.Network.Clients.HttpClient;
import com.sytenex.clan_androidtv.Network.Clients.RtveJsonClient;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ContentType;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.OrderType;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Season;
import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.LogUtils;
import com.sytenex.clan_androidtv.Utils.MultimediaTypeUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("WeakerAccess")
public class Calls {

    private static final String API_BASE_URL = "http://api.rtve.es/api/";
    private static final String DEFAULT_CHANNEL_VIDEOS_URL = "http://www.rtve.es/api/agr-programas/1230/videos-ultimos.json?app=alacarta&size=20";

    /**
     * Public and not final, so other code can read or reassign it.
     */
    public static String ESTRUCTURA_URL = "http://www.rtve.es/m/configs/clan/ClanAndroidTV.json";

    private static final String DEFAULT_CHANNEL_PROGRAMS_URL = "http://www.rtve.es/m/configs/clan/buscador/buscador.json";


    public static RtveJson getFeaturedVideos() {
        RtveJson featuredVideos = null;
        // A URL stored in preferences takes precedence over the built-in default.
        String channelUrl = PreferencesManager.getString(Constants.CHANNEL_VIDEOS_URL, DEFAULT_CHANNEL_VIDEOS_URL);
        if(channelUrl != null && !channelUrl.isEmpty()){
            try {
                Response<RtveJson> response = getApiRetrofit().create(RtveJsonClient.class).getFeaturedVideos(channelUrl).execute();
                // A body without items counts as no result and leaves the method returning null.
                if (response != null && response.body() != null && response.body().hasItems()) {
                    featuredVideos = response.body();
                }
            } catch (Exception e) {    LogUtils.e("getFeaturedVideos", e.getMessage());   }
        }
        return featuredVideos;
    }
    public static RtveJson getRtveJson(String url) {
        RtveJson rtveJson = null;
        try {
            // A null or empty URL returns null without making a request.
            if (!StringUtils.isNullOrEmpty(url)) {
                Response<RtveJson> response = getRetrofit().create(RtveJsonClient.class).getRtveJson(url).execute();
                if (response != null && response.body() != null && response.body().hasItems()) {
                    rtveJson = response.body();
                }
            }
        } catch (Exception e) {           LogUtils.e("getRtveJson", e.getMessage());         }
        return rtveJson;
    }
    public static RtveJson getSeasonChapters(String programId, String seasonId, @MediaType int mediaType, int page, @OrderType String order) {
        RtveJson seasonChapters = null;
        try {
            // Maps the app's media type to the content type string the API expects.
            String contentType = ContentType.getRtveApiContentTypeFrom(mediaType);
            Response<RtveJson> response = getApiRetrofit().create(RtveJsonClient.class).getSeasonItems(programId, seasonId, contentType, page, order).execute();
            // Unlike the other calls, hasItems is not checked, so a body with no items is still
            // returned.
            if (response != null && response.body() != null) {
                seasonChapters = response.body();
            }
        } catch (Exception e) {                LogUtils.e("getSeasonChapters", e.getMessage());                }
        return seasonChapters;
    }
    public static List<ProgramSearchItem> getSearchPrograms(){
        List<ProgramSearchItem> searchList = null;
        String programsUrl = PreferencesManager.getString(Constants.CHANNEL_PROGRAMS_URL, DEFAULT_CHANNEL_PROGRAMS_URL);
        if (programsUrl != null && !programsUrl.isEmpty()) {
            try {
                Response<List<ProgramSearchItem>> response = getRetrofit().create(RtveJsonClient.class).getPrograms(programsUrl).execute();
                // An empty list is returned as is; null comes back only when the URL is empty, the
                // body is missing or the call fails.
                if (response != null && response.body() != null) {
                    searchList = response.body();
                }
            } catch (Exception e) {
                // Failures here are printed as a stack trace instead of going through LogUtils.
                e.printStackTrace();
            }
        }
        return searchList;
    }
    public static Item getProgram(String programId) {
        Item programInfo = null;
        try {
            Response<RtveJson> response = getApiRetrofit().create(RtveJsonClient.class).getProgram(programId).execute();
            if (response != null && response.body() != null && response.body().hasItems()) {
                // Takes the first item of the page as the program.
                programInfo = response.body().getPage().getItems().get(0);
            }
        } catch (IOException e) {     LogUtils.e("getProgram", e.getMessage());      }
        return programInfo;
    }
    public static List<Season> getProgramSeasons(String programId) {
        // Starts as an empty list so the method never returns null; the details screen relies on
        // this to fall back to the watch-content action.
        List<Season> seasonsList=new ArrayList<>();
        try {
            Response<RtveJson> response = getApiRetrofit().create(RtveJsonClient.class).getProgramSeasons(programId).execute();
            if (response != null && response.body() != null && response.body().hasItems()) {
                // Converts the page's items into Season objects.
                seasonsList = Season.newListFrom(response.body().getPage().getItems());
            }
        } catch (Exception e) { LogUtils.e("getProgramInfo", e.getMessage());       }
        return seasonsList;
    }
    public static RtveJson getProgramVideos(String programId, @MediaType int mediaType, int page, @OrderType String order){
            RtveJson programVideos = null;
            try {
            String contentType = ContentType.getRtveApiContentTypeFrom(mediaType);
            // Requests only the COMPLETE multimedia type, with the given page and order.
            Response<RtveJson> response = getApiRetrofit().create(RtveJsonClient.class).getProgramItems(programId, contentType, MultimediaTypeUtils.MultimediaType.COMPLETE, page,  order).execute();
            if (response != null && response.body() != null && response.body().hasItems()) {
                programVideos = response.body();
            }
        } catch (Exception e) { LogUtils.e("getProgramVideos", e.getMessage());     }
        return programVideos;
    }
    public static Item getVideoItem(String videoId) {
        Item video = null;
        try {
            Response<RtveJson> response = getApiRetrofit().create(RtveJsonClient.class).getVideoItem(videoId).execute();
            if (response != null && response.body() != null && response.body().hasItems()) {
                // Like getProgram, returns the first item, and only IOException is caught.
                video = response.body().getPage().getItems().get(0);
            }
        } catch (IOException e) {    LogUtils.e("getVideoItem", e.getMessage());     }
        return video;
    }

    private static Retrofit getApiRetrofit() {
        // A new Retrofit is built on every call, sharing the client from HttpClient and parsing
        // JSON with Gson.
        return new Retrofit.Builder().client(HttpClient.getRetrofitHttpClient()).baseUrl(API_BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
    }
    private static Retrofit getRetrofit() {
        // Used for calls that are handed a whole URL rather than a path under the API base.
        return new Retrofit.Builder().client(HttpClient.getRetrofitHttpClient()).baseUrl("http://www.custom-url.com").addConverterFactory(GsonConverterFactory.create()).build();
    }
}
