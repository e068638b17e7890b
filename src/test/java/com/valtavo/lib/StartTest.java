/*
 * Launches the app through AppTestBase and checks the first main screen: the MyApp instance,
 * country code "uk", the dashboard as the current fragment and the connection item as the
 * selected, disabled drawer entry. It prints the toolbar title, the version, the drawer entries
 * and the dashboard status, then draws the whole window into a PNG file.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavo.lib.feature.dashboard.DashboardFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import vpn.australia_tap2free.MyApp;
import vpn.uk.R;

/**
 * The program's start (README): prints what the main screen shows and saves
 * target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
    @Test
    public void startShowsTheMainScreen() throws Exception {
        start();
        assertTrue(App.instance instanceof MyApp);
        assertEquals("uk", App.countryCode);
        assertNotNull(activity.presenter);
        assertNotNull(activity.repository);

        System.out.println("Toolbar title: " + activity.titleText.getText());
        System.out.println("Version: " + activity.versionText.getText());
        // The drawer entries are the TextView siblings of the connection item, with the version
        // label left out.
        ViewGroup drawer = (ViewGroup) activity.connectionItem.getParent();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof TextView && drawer.getChildAt(i) != activity.versionText) {
                items.append(((TextView) drawer.getChildAt(i)).getText()).append(" | ");
            }
        }
        System.out.println("Drawer: " + items);
        TextView status = activity.findViewById(R.id.statusText);
        System.out.println("Dashboard: " + status.getText());

        View root = activity.getWindow().getDecorView();
        // Native graphics mode makes drawing into this ARGB_8888 bitmap produce real pixels; its
        // size comes from the decor view as laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");

        assertEquals(activity.getString(R.string.app_name), activity.titleText.getText().toString());
        // The version label is 3.197 followed by localhost.
        assertEquals("3.197 localhost", activity.versionText.getText().toString());
        assertTrue(current() instanceof DashboardFragment);
        assertFalse(activity.connectionItem.isEnabled());
        assertEquals(activity.connectionItem, activity.selectedItem);
    }
}
