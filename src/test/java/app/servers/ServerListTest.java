/*
 * Tests server list loading in StrongSwanApplication. UpdateList fills list A and list B from the
 * StandInServer, stores the JSON and a timestamp in seconds in ListPrefs, stores the ads line in
 * adsNet and sets a current server. When fetching fails it tries a second URL, then the cached
 * list, then, with no cache, a four-entry list. randomServer picks the current server from the
 * list of the current type. The lists are static and shared, so each test begins with
 * Host.prepare.
 */
package app.servers;

import static org.junit.Assert.*;
import static org.strongswan.android.logic.StrongSwanApplication.*;

import com.ant.vpn.Host;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.list.ServerInfo;
import standin.StandInServer;

/** Loading the server list, its fallbacks, and the random pick. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    /** A list as the cache would hold it: one type B server and the ads line. */
    public static final String CACHED = "[{\"type\":\"ss\",\"id\":\"jp-b\",\"flag\":\"jp\",\"country\":\"jp\",\"host\":\"jp.test\",\"password\":\"p\","
            + "\"port\":1,\"ports\":\"\",\"method\":\"m\",\"city\":\"Tokyo\",\"user\":\"u\",\"load\":5},{\"type\":\"ads\",\"load\":7}]";

    /**
     * Clearing list B first means the await passes only once UpdateList has produced a new list,
     * which may arrive asynchronously.
     */
    static void load() throws Exception {
        getListB().clear();
        UpdateList();
        Host.await(() -> !getListB().isEmpty());
    }

    @Test
    public void freshFetchFillsBothListsAndIsCached() throws Exception {
        Host.prepare();
        // Sets the ads line value the server returns; it is read back from adsNet below.
        StandInServer.adsLine = 3;
        load();
        assertEquals(5, getListA().size());
        assertEquals(5, getListB().size());
        ServerInfo a = getListA().get(0), b = getListB().get(0);
        assertEquals(Arrays.asList("Germany", "Frankfurt", "de-a.vpn.test", "pw-de-a", "ikev2", "vpn-de", "de"),
                Arrays.asList(a.name, a.description, a.hostname, a.password, a.method, a.user, a.countryCode));
        // Type A servers carry a list of ports, type B a single port.
        assertEquals(Arrays.asList(500, 4500), a.ports);
        assertEquals(23, a.load);
        assertEquals(Arrays.asList("de-b.vpn.test", "pw-de-b", "chacha20-ietf-poly1305"), Arrays.asList(b.hostname, b.password, b.method));
        assertEquals(8388, b.port);
        assertTrue(getListB().contains(getCurrentCountry()));
        assertEquals(3, adsNet.getInt("line", 99));
        assertTrue(ListPrefs.getString("list", "").contains("de-b.vpn.test"));
        // The timestamp is in seconds; the 2 second delta covers the time the fetch took.
        assertEquals(System.currentTimeMillis() / 1000, ListPrefs.getLong("ts", 0), 2);
    }

    @Test
    public void cacheYoungerThan300sIsUsedWithoutFetch() throws Exception {
        Host.prepare();
        long now = System.currentTimeMillis() / 1000;
        // At 298 seconds old the cache is within the 300 second window, so UpdateList uses it
        // synchronously and no await is needed.
        ListPrefs.edit().putString("list", CACHED).putLong("ts", now - 298).commit();
        UpdateList();
        assertEquals("Tokyo", getListB().get(0).description);
        assertEquals(7, adsNet.getInt("line", 99));
        // At exactly 300 seconds the cache is stale, and a fetch replaces the one cached entry
        // with the server's five.
        ListPrefs.edit().putLong("ts", now - 300).commit();
        UpdateList();
        Host.await(() -> getListB().size() == 5);
    }

    @Test
    public void fallsBackToSecondUrlThenCacheThenBundledList() throws Exception {
        Host.prepare();
        StandInServer.down.add("/servers");
        load();
        assertEquals(5, getListB().size());
        StandInServer.down.add("/servers2");
        // A timestamp of 0 makes the cache stale, so it is used only because both URLs are down.
        ListPrefs.edit().putString("list", CACHED).putLong("ts", 0).commit();
        load();
        assertEquals("Tokyo", getListB().get(0).description);
        ListPrefs.edit().clear().commit();
        load();
        assertEquals(4, getListB().size());
        assertEquals("de-b.vpn.test", getListB().get(0).hostname);
    }

    @Test
    public void randomPickSkipsTheListsEnds() throws Exception {
        Host.prepare();
        load();
        for (String type : new String[] {"A", "B"}) {
            setCurrentType(type);
            List<ServerInfo> list = type.equals("A") ? getListA() : getListB();
            Set<Integer> picked = new HashSet<>();
            for (int i = 0; i < 64; i++) {
                randomServer();
                picked.add(list.indexOf(getCurrentCountry()));
            }
            // Over 64 picks only indices 2 and 3 of the five entries come up; indices 0, 1 and 4
            // are never chosen.
            assertEquals(new HashSet<>(Arrays.asList(2, 3)), picked);
        }
        List<ServerInfo> b = getListB();
        // Cutting list B to two entries leaves no middle to pick from, and the pick lands on index
        // 1.
        b.subList(2, 5).clear();
        randomServer();
        assertSame(b.get(1), getCurrentCountry());
    }
}
