/*
 * Covers the Servers screen, a RecyclerView with a row for each entry of list B showing name,
 * description, load and flag. The load's text color is chosen by threshold, and flags are fetched
 * from the StandInServer into an image loader that keeps a memory and a storage cache. Tapping a
 * row makes that server current, builds its profile and returns to the Main fragment. Pull to
 * refresh reloads the list and rebinds the rows so taps use the new entries.
 */
package app.ui;

import static app.ui.MainFragmentTest.*;
import static org.junit.Assert.*;
import static org.strongswan.android.logic.StrongSwanApplication.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.list.ServerInfo;
import app.servers.ServerListTest;
import standin.StandInServer;

/** The server list screen. */
@RunWith(RobolectricTestRunner.class)
public class CountryFragmentTest {
    /**
     * Rows are the RecyclerView's laid-out children, so index i is the i-th row on screen.
     */
    static View row(int i) { return ((RecyclerView) v(R.id.recyclerView)).getChildAt(i); }

    static TextView cell(int i, int id) { return row(i).findViewById(id); }

    @Test
    public void rowsShowServerFlagAndLoadAndTapConnectsThere() throws Exception {
        MainActivity a = Host.launch();
        List<ServerInfo> list = getListB();
        // The loads straddle the color thresholds: 50 gives success_text, 51 and 75 give
        // warning_text and 76 gives disconnect, so the color changes between 50 and 51 and between
        // 75 and 76.
        int[] loads = {50, 51, 75, 76};
        int[] colors = {R.color.success_text, R.color.warning_text, R.color.warning_text, R.color.disconnect};
        // Set before opening the screen so the rows are bound with these values.
        for (int i = 0; i < 4; i++) list.get(i).load = loads[i];
        tap(R.id.main_button_geo);
        assertEquals("Servers", a.getTitle());
        for (int i = 0; i < 4; i++) {
            assertEquals(list.get(i).name, cell(i, R.id.name).getText().toString());
            assertEquals(list.get(i).description, cell(i, R.id.description).getText().toString());
            assertEquals(loads[i] + "%", cell(i, R.id.load).getText().toString());
            assertEquals(a.getColor(colors[i]), cell(i, R.id.load).getCurrentTextColor());
        }
        ImageView flag = row(0).findViewById(R.id.image);
        // A fetched flag arrives as the second layer of a TransitionDrawable.
        Host.await(() -> flag.getDrawable() instanceof TransitionDrawable);
        Drawable loaded = ((TransitionDrawable) flag.getDrawable()).getDrawable(1);
        Bitmap bitmap = ((BitmapDrawable) loaded).getBitmap();
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());

        row(3).performClick();
        // Runs the pending transaction back to the Main fragment.
        Host.advance(0);
        assertSame(list.get(3), getCurrentCountry());
        assertEquals(list.get(3).hostname, profile().getHost());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("Main"));
        // The main button shows the chosen server's name and description on two lines.
        assertEquals(list.get(3).name + "\n" + list.get(3).description, text(R.id.main_connect_button_text));
    }

    @Test
    public void pullToRefreshShowsTheReloadedListAndItsRowsStillConnect() throws Exception {
        MainActivity a = Host.launch();
        tap(R.id.main_button_geo);
        // With CACHED in ListPrefs, the refresh ends with that list's single Tokyo entry.
        ListPrefs.edit().putString("list", ServerListTest.CACHED).commit();
        CountryFragment f = (CountryFragment) a.getSupportFragmentManager().findFragmentByTag("CountryList");
        f.onRefresh();
        Host.advance(0);
        // The refresh spinner is turned off once the reload finishes.
        assertFalse(f.swipeRefresh.isRefreshing());
        assertEquals(1, f.serverList.getChildCount());
        assertEquals("Tokyo", cell(0, R.id.description).getText().toString());
        row(0).performClick();
        Host.advance(0);
        // The row is bound to the reloaded list, so its tap connects to the Tokyo server's host.
        assertEquals("jp.test", profile().getHost());
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("Main"));
    }

    @Test
    public void aLoadedFlagIsCachedUnderItsUrlAndShownFromMemoryNextTime() throws Exception {
        MainActivity a = Host.launch();
        tap(R.id.main_button_geo);
        ImageView flag = row(0).findViewById(R.id.image);
        Host.await(() -> flag.getDrawable() instanceof TransitionDrawable);
        // The cache key is the flag_url string followed by the country code and ".png".
        String url = a.getString(R.string.flag_url) + getListB().get(0).countryCode + ".png";
        assertNotNull(getImageLoader().memoryCache.get(url));
        // The memory entry exists at once, while the storage entry is awaited because it is
        // written later.
        Host.await(() -> getImageLoader().storageCache.get(url) != null);
        // back on the server screen the row takes the bitmap from memory, without loading it again
        StandInServer.down.add("/flags/" + getListB().get(0).countryCode + ".png");
        a.onBackPressed();
        Host.advance(0);
        tap(R.id.main_button_geo);
        // A plain BitmapDrawable rather than the TransitionDrawable a fetched flag gets.
        assertTrue(((ImageView) row(0).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }
}
