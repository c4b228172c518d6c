/*
 * Opens playback from a click on a channel program. It reads the Gson JSON of an Item from the
 * launching intent, rebuilds the Item, starts PlaybackScreen with it and closes itself.
 */
package com.sytenex.clan_androidtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;

public class FeaturedChannelPassActivity extends Activity
{

    /**
     * Extra key written by the intents of both channel services.
     */
    public final static String VIDEO_ITEM_EXTRA = "com.sytenex.clan_androidtv.featuredchannelpassActivity.video_item_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing bundle, a missing extra or malformed JSON just skips playback; any exception
        // is swallowed.
        try
        {
            Bundle bundle = getIntent().getExtras();
            Gson gson = new Gson();

            if (null != bundle)
            {
                String videoItemJson = bundle.getString(VIDEO_ITEM_EXTRA);

                if (null != videoItemJson)
                {
                    Item videoItem = gson.fromJson(videoItemJson, Item.class);
                    if (null != videoItem)
                    {
                        Intent playbackScreenIntent = new Intent(this, PlaybackScreen.class);
                        playbackScreenIntent.putExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM, videoItem);
                        startActivity(playbackScreenIntent);
                    }
                }
            }
        }
        catch (Exception ignored)
        {

        }

		// Runs on every path, so this activity does not stay on screen.
		finish();
    }
}
