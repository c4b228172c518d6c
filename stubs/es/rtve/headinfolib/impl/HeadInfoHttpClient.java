// Stand-in for headinfolib's HeadInfoHttpClient (not served): an OkHttp client whose
// User-Agent is "<package>/<versionName> (Android <release>)".
package es.rtve.headinfolib.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import es.rtve.headinfolib.interceptors.UserAgentInterceptor;
import es.rtve.headinfolib.interfaces.RtveHttpClient;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HeadInfoHttpClient implements RtveHttpClient {

    private final OkHttpClient client;

    public HeadInfoHttpClient(Context context, UserAgentInterceptor userAgentInterceptor) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        userAgentInterceptor.setUserAgent(context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")");
        client = new OkHttpClient.Builder().addInterceptor(userAgentInterceptor).build();
    }

    @Override
    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
