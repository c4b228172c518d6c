// Stand-in for headinfolib's UserAgentInterceptor (not served): sets the app's User-Agent on
// every request.
package es.rtve.headinfolib.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private String userAgent;

    /** Set by the client that owns this interceptor, before its first request. */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
