// Stand-in for ExoPlayer 2.8/2.9's HlsMediaSource (not served at that version): loading reads the
// master playlist over HTTP for its subtitle tracks (EXT-X-MEDIA, TYPE=SUBTITLES) and its first
// variant, whose media playlist's EXTINF durations add up to the duration. No media is read.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource implements MediaSource {

    private final Uri mUri;
    private long mDurationMs;
    private TrackGroupArray mTextTrackGroups = TrackGroupArray.EMPTY;

    private HlsMediaSource(Uri uri) {
        mUri = uri;
    }

    @Override
    public void load() throws IOException {
        URL masterUrl = new URL(mUri.toString());
        List<TrackGroup> textGroups = new ArrayList<>();
        URL mediaUrl = null;
        boolean variantNext = false;
        // Only the first variant's media playlist is read; ExoPlayer's HLS source keeps every
        // variant and switches among them by bandwidth.
        for (String line : readLines(masterUrl)) {
            if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=SUBTITLES")) {
                // Each subtitle rendition becomes one format from NAME and LANGUAGE alone, and its
                // URI is never fetched here, while ExoPlayer's HLS source loads the rendition's
                // own playlist and its WebVTT segments.
                textGroups.add(new TrackGroup(new Format(attribute(line, "NAME"), attribute(line, "LANGUAGE"))));
            } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                variantNext = true;
            } else if (variantNext && mediaUrl == null && !line.isEmpty() && !line.startsWith("#")) {
                // The URI line after EXT-X-STREAM-INF, relative to the master playlist.
                mediaUrl = new URL(masterUrl, line);
            }
        }
        if (mediaUrl == null) {
            throw new IOException("No variant in " + mUri);
        }
        double seconds = 0;
        for (String line : readLines(mediaUrl)) {
            if (line.startsWith("#EXTINF:")) {
                try {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                } catch (NumberFormatException e) {
                    throw new IOException("Bad " + line, e);
                }
            }
        }
        mDurationMs = Math.round(seconds * 1000);
        mTextTrackGroups = new TrackGroupArray(textGroups.toArray(new TrackGroup[0]));
    }

    @Override
    public long getDurationMs() {
        return mDurationMs;
    }

    @Override
    public TrackGroupArray getTextTrackGroups() {
        return mTextTrackGroups;
    }

    /** Reads a playlist through the http.proxyHost/http.proxyPort the app sets. */
    private static List<String> readLines(URL url) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** The quoted value of an attribute, e.g. NAME="Español", or null. */
    private static String attribute(String line, String name) {
        Matcher matcher = Pattern.compile("[:,]" + name + "=\"([^\"]*)\"").matcher(line);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static final class Factory {

        /** The stand-in reads playlists with plain URL connections, so the data source is unused. */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
