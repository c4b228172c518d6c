// Stand-in for headinfolib's RtveHttpClient (not served): an HTTP client that adds the app's
// headers to every request.
package es.rtve.headinfolib.interfaces;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface RtveHttpClient {

    /** Runs the request synchronously; the caller closes the response. */
    Response execute(Request request) throws IOException;
}
