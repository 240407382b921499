/*
 * Checks that the first options menu item switches MainActivity to the Help fragment, titled Help,
 * whose view is a TextView showing help_text.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.ant.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The help screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {
    @Test
    public void helpMenuItemOpensTheHelpScreen() throws Exception {
        MainActivity a = Host.launch();
        RoboMenu menu = new RoboMenu(a);
        // The menu is filled by the activity's own onCreateOptionsMenu, so item 0 is the first
        // item it adds.
        a.onCreateOptionsMenu(menu);
        a.onOptionsItemSelected(menu.getItem(0));
        // Lets the fragment transaction run before the title is read.
        Host.advance(0);
        assertEquals("Help", a.getTitle());
        assertEquals(a.getString(R.string.help_text), ((TextView) a.getSupportFragmentManager().findFragmentByTag("Help").getView()).getText().toString());
    }
}
