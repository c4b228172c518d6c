/*
 * Turns a media id into a final stream address and reports it to a ZtnrListener. resolveVideoUrl
 * and resolveAudioUrl each build an Asset with the matching content type, consumer and default
 * endpoint, create a fresh resolver (replacing urlResolver) and start resolution. On success the
 * intermediate URL is requested with redirects disabled, and the Location of a redirect response
 * is passed to onVideoResolved or onAudioResolved on the UI thread. A resolver error, a
 * non-redirect status or any exception in that request ends in onResolvingError.
 */
package com.sytenex.clan_androidtv.Utils;

import android.app.Activity;
import android.content.Context;

import com.sytenex.clan_androidtv.R;
import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.Consumer;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import es.rtve.headinfolib.impl.HeadInfoHttpClient;
import es.rtve.headinfolib.interceptors.UserAgentInterceptor;
import es.rtve.headinfolib.interfaces.RtveHttpClient;

import java.net.HttpURLConnection;
import java.net.URL;

public class ZtnerUtils {
    /**
     * Receives every outcome; success calls are posted to the UI thread, while error calls are
     * made on whichever thread detects the failure.
     */
    private ZtnrListener mCallback;
    /**
     * Used to build the HTTP and resolver clients and for runOnUiThread, so it must be an
     * Activity; otherwise the cast throws inside the try block and the listener gets
     * onResolvingError instead of a URL.
     */
    private Context mContext;
    public StreamUrlResolver urlResolver;
    /**
     * Set by the resolve methods and never cleared, so after resolveVideoUrl then resolveAudioUrl
     * both hold values and a video redirect still appends mIdVideo.
     */
    private String mIdVideo,mIdAudio;

    public ZtnerUtils(Context context, ZtnrListener callback){
        mContext = context;
        mCallback = callback;
    }

    public static ZtnerUtils getInstance(Context context, ZtnrListener callback) {
        return new ZtnerUtils(context,callback);
    }


    /**
     * The context parameter shadows the field: it is only used to read the endpoint string, while
     * the HTTP and resolver clients are built from the field.
     */
    public void resolveVideoUrl(final Context mContext, final String idVideo){
        mIdVideo = idVideo;
        Asset asset = new Asset(idVideo,ContentType.VIDEO,Consumer.A_LA_CARTA_ANDROID_TELEVISION,mContext.getString(R.string.defaultEndpoint));
        RtveHttpClient rtveHttpClient = new HeadInfoHttpClient(this.mContext, new UserAgentInterceptor());
        urlResolver = new ZtnrClient(this.mContext, new BlowFishEncrypt(), new ZtnrDateTime(rtveHttpClient));
        urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
            @Override
            public void onResolved(String url) {
                obtenerRedireccion(url);
            }

            @Override
            public void onResolvingError(MediaClientError mediaClientError) {
                mCallback.onResolvingError();
            }
        });
    }

    public void resolveAudioUrl(final Context mContext,final String idAudio){
        mIdAudio = idAudio;
        Asset asset = new Asset(idAudio,ContentType.AUDIO,Consumer.A_LA_CARTA_ANDROID_RADIO,mContext.getString(R.string.defaultEndpoint));
        RtveHttpClient rtveHttpClient = new HeadInfoHttpClient(this.mContext, new UserAgentInterceptor());
        urlResolver = new ZtnrClient(this.mContext, new BlowFishEncrypt(), new ZtnrDateTime(rtveHttpClient));
        urlResolver.resolve(asset, new StreamUrlResolver.Callback() {
            @Override
            public void onResolved(String url) {
                obtenerRedireccionAudio(url);
            }

            @Override
            public void onResolvingError(MediaClientError mediaClientError) {
                mCallback.onResolvingError();
            }
        });
    }

    private void obtenerRedireccionAudio(final String urlIntermedia){
        HttpURLConnection con = null;
        try{

            URL url = new URL(urlIntermedia);
            con = (HttpURLConnection) url.openConnection();
            // Redirects must not be followed, or getResponseCode would report the final status and
            // the Location of the redirect could not be read.
            con.setInstanceFollowRedirects(false);
            con.connect();
            // Opening the stream sends the request; for a 4xx or 5xx status HttpURLConnection
            // throws here, which lands in the catch and reports an error.
            con.getInputStream().close();
            // A redirect (301, 302, 307, 308) notifies the listener; any other status is an error.
            if(isRedirect(con.getResponseCode())){
                String redirectUrl = con.getHeaderField("Location");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        mCallback.onAudioResolved(redirectUrl);
                    }
                });
            } else {
                mCallback.onResolvingError();
            }
        }catch (Exception e){
            mCallback.onResolvingError();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Counts 301, 302, 307 and 308 only; 300, 303 and 304 fall through to the error branch.
     */
    private static boolean isRedirect(int code){
        return code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP || code == 307 || code == 308;
    }

    private void obtenerRedireccion(final String urlIntermedia){
        HttpURLConnection con = null;
        try{
            URL url = new URL(urlIntermedia);
            con = (HttpURLConnection) url.openConnection();
            con.setInstanceFollowRedirects(false);
            con.connect();
            con.getInputStream().close();
            if(isRedirect(con.getResponseCode())){
                String redirectUrl = con.getHeaderField("Location");
                redirectUrl = redirectUrl+"?id="+(mIdVideo != null?mIdVideo:mIdAudio);
                final String finalRedirectUrl = redirectUrl;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        mCallback.onVideoResolved(finalRedirectUrl);
                    }
                });
            } else {
                mCallback.onResolvingError();
            }
        }catch (Exception e){
            mCallback.onResolvingError();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    public interface ZtnrListener{
        void onAudioResolved(String audioUrl);
        void onVideoResolved(String videoUrl);
        void onResolvingError();
    }
}
