/*
 * Builds image URLs for the img.rtve.es resizer service and downloads an image as a Bitmap. Each
 * builder concatenates width, height, crop flags and an optional cut code into a fixed pattern,
 * with one path segment per content kind (v, a, n, p) or a query-based form for full URLs. Nothing
 * is encoded, so paths, URLs and cut codes go in exactly as passed.
 */
package com.sytenex.clan_androidtv.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Cut codes pair a horizontal position (left, center, right) with a vertical one (top, medium,
     * bottom) and are passed as the cut parameter of the builders below.
     */
    public static final String CUT_LEFT_TOP = "lt";
    public static final String CUT_LEFT_MEDIUM = "lm";
    public static final String CUT_LEFT_BOTTOM = "lb";
    public static final String CUT_CENTER_TOP = "ct";
    public static final String CUT_CENTER_MEDIUM = "cm";
    public static final String CUT_CENTER_BOTTOM = "cb";
    public static final String CUT_RIGHT_TOP = "rt";
    public static final String CUT_RIGHT_MEDIUM = "rm";
    public static final String CUT_RIGHT_BOTTOM = "rb";

    /**
     * The source URL is appended last after i=, unencoded; for example "x.jpg", 200, 100 gives the
     * query w=200&h=100&crop=no&o=yes&i=x.jpg.
     */
    public static String getUrlResizerWithoutCrop(String url, int width, int height) {
        return "http://img.rtve.es/i/?w=" + width + "&h=" + height + "&crop=no&o=yes&i=" + url;
    }

    public static String getUrlResizerWithoutCrop(String url, int width, int height, String cutParam) {
        return "http://img.rtve.es/i/?w=" + width + "&h=" + height + "&crop=no&o=yes&cut=" + cutParam + "&i=" + url;
    }

    /**
     * Here the image path goes into the URL path under im/ and crop=si is set; for example
     * "a/b.jpg", 300, 150 ends in im/a/b.jpg?w=300&h=150&crop=si.
     */
    public static String getImageUrlResizerWithCrop(String urlMediumSize, int width, int height) {
        return "http://img.rtve.es/im/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si";
    }

    public static String getImageUrlResizerWithCrop(String urlMediumSize, int width, int height, String cutParam) {
        return "http://img.rtve.es/im/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si&cut=" + cutParam;
    }

    public static String getVideoImageUrlResizer(String urlMediumSize, int width, int height) {
        return "http://img.rtve.es/v/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si";
    }

    public static String getVideoImageUrlResizer(String urlMediumSize, int width, int height, String cutParam) {
        return "http://img.rtve.es/v/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si&cut=" + cutParam;
    }

    /**
     * Without sizes the result is just the v/ prefix plus the path, with no query string.
     */
    public static String getVideoImageUrlResizer(String urlMediumSize) {
        return "http://img.rtve.es/v/" + urlMediumSize;
    }

    /**
     * The cut code becomes the only query parameter.
     */
    public static String getVideoImageUrlResizer(String urlMediumSize, String cutParam) {
        return "http://img.rtve.es/v/" + urlMediumSize + "?cut=" + cutParam;
    }

    /**
     * Same pattern as the video builders, under the a/ segment.
     */
    public static String getAudioImageUrlResizer(String urlMediumSize, int width, int height) {
        return "http://img.rtve.es/a/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si";
    }

    public static String getAudioImageUrlResizer(String urlMediumSize, int width, int height, String cutParam) {
        return "http://img.rtve.es/a/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si&cut=" + cutParam;
    }

    public static String getAudioImageUrlResizer(String urlMediumSize) {
        return "http://img.rtve.es/a/" + urlMediumSize;
    }

    public static String getAudioImageUrlResizer(String urlMediumSize, String cutParam) {
        return "http://img.rtve.es/a/" + urlMediumSize + "?cut=" + cutParam;
    }

    /**
     * Same sized-and-cropped pattern, under the n/ segment.
     */
    public static String getNoticiaImageUrlResizer(String urlMediumSize, int width, int height) {
        return "http://img.rtve.es/n/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si";
    }

    public static String getNoticiaImageUrlResizer(String urlMediumSize, int width, int height, String cutParam) {
        return "http://img.rtve.es/n/" + urlMediumSize + "?w=" + width + "&h=" + height + "&crop=si&cut=" + cutParam;
    }

    /**
     * Program images under p/ carry width and height but no crop flag, unlike the other path-based
     * builders.
     */
    public static String getProgramaImageUrlResizer(String urlMediumSize, int width, int height) {
        return "http://img.rtve.es/p/" + urlMediumSize + "?w=" + width + "&h=" + height;
    }

    public static String getProgramaImageUrlResizer(String urlMediumSize, int width, int height, String cutParam) {
        return "http://img.rtve.es/p/" + urlMediumSize + "?w=" + width + "&h=" + height + "&cut=" + cutParam;
    }

    /**
     * Opens an HTTP connection, decodes the response body with BitmapFactory and disconnects in
     * finally on every path. Any exception, such as a malformed URL or an I/O failure, returns
     * null; a body that cannot be decoded as an image also gives null from decodeStream.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before finally disconnects the connection.
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
