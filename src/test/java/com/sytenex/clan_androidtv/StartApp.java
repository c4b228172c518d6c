/*
 * Launches the app through StandIn.launch and StandIn.next, then waits for MainScreen's
 * BrowseFragment to get its rows. It prints each row's header, card count and up to three card
 * names, then renders the decor view into a PNG. Native graphics mode is what lets the view draw
 * real pixels into the bitmap.
 */
package com.sytenex.clan_androidtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.Screen.MainScreen;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The README's start, not one of the tests: serves the stand-in API, launches the app the way the
 * TV launcher does, prints the main screen's rows with their first cards and saves the main screen
 * to target/main-screen.png. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.serve();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity has to start MainScreen next; otherwise next throws.
        MainScreen main = StandIn.next(StandIn.launch(), MainScreen.class);
        BrowseFragment browse = StandIn.fragment(main, BrowseFragment.class);
        if (!StandIn.waitFor(() -> browse.getAdapter() != null)) {
            throw new AssertionError("MainScreen shows no rows");
        }

        ObjectAdapter rows = browse.getAdapter();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            StringBuilder line = new StringBuilder(row.getHeaderItem().getName() + " (" + row.getAdapter().size() + "):");
            for (int j = 0; j < Math.min(3, row.getAdapter().size()); j++) {
                Object card = row.getAdapter().get(j);
                // Cards that are not Items are taken as Integer resource ids and printed by their
                // resource entry name.
                line.append(" | ").append(card instanceof Item ? ((Item) card).getTitle()
                        : context.getResources().getResourceEntryName((Integer) card));
            }
            System.out.println(line);
        }

        // Let the card images and the layout settle, then draw the screen.
        long until = System.currentTimeMillis() + 3000;
        // Three seconds of looper and real time let images load and layout finish before drawing.
        StandIn.waitFor(() -> System.currentTimeMillis() > until);
        View root = main.getWindow().getDecorView();
        // Sized from the laid-out decor view. 960x540 dp at xhdpi, which is twice mdpi, gives
        // 1920x1080 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + png.getAbsolutePath());
    }
}
