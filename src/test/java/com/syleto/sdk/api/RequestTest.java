/*
 * Runs Request's stat posting and config fetch under Robolectric against StandInServer, whose
 * stats list holds the bodies it received and whose down set makes the listed paths fail. Each
 * test starts from an empty stat queue, and the helpers build a send and the JSON expected for it,
 * so lists of received bodies can be compared directly.
 */
package com.syleto.sdk.api;

import static org.junit.Assert.assertEquals;

import com.ant.vpn.Host;
import com.syleto.sdk.Mediation;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Clearing the stat queue here keeps stats left queued by one test from being retried during
     * the next.
     */
    @Before
    public void setUp() throws Exception {
        Host.prepare();
        Mediation.INSTANCE.setMContext(RuntimeEnvironment.getApplication());
        Request.INSTANCE.getStatQueue().clear();
    }

    /**
     * A null show leaves that key out of the counts entirely, which is the case in which statSend
     * posts nothing.
     */
    static void send(String net, String type, Integer show, int click) {
        HashMap<String, Integer> counts = new HashMap<>();
        if (show != null) counts.put("show", show);
        counts.put("click", click);
        Request.INSTANCE.statSend(net, type, counts);
    }

    static String stat(String net, String type, int click) {
        return "{\"net\":\"" + net + "\",\"type\":\"" + type + "\",\"show\":1,\"click\":" + click + "}";
    }

    /**
     * Whitespace is stripped so each body matches the compact JSON built by stat, whatever
     * formatting the sender used.
     */
    static List<String> received() {
        return StandInServer.stats.stream().map(s -> s.replaceAll("\\s", "")).collect(Collectors.toList());
    }

    @Test
    public void statSendPostsTheCounts() {
        send("admob", "int", 1, 0);
        assertEquals(List.of(stat("admob", "int", 0)), received());
    }

    @Test
    public void failedStatsAreQueuedAndRetriedOnePerLaterSend() {
        StandInServer.down.add("/stats");
        send("a", "int", 1, 0);
        send("b", "ban", 1, 1); // its retry of a fails again: a goes behind b
        StandInServer.down.clear();
        send("c", "rew", 1, 0);
        send("d", "int", null, 1); // no "show": nothing sent, nothing retried
        // Sending c posts it and then retries b, now first in the queue, while a stays queued.
        assertEquals(List.of(stat("c", "rew", 0), stat("b", "ban", 1)), received());
        send("e", "int", 1, 1);
        send("f", "int", 1, 0);
        // Sending e posts it and then retries a; sending f posts it and finds nothing left to
        // retry.
        assertEquals(List.of(stat("c", "rew", 0), stat("b", "ban", 1), stat("e", "int", 1), stat("a", "int", 0),
                stat("f", "int", 0)), received());
    }

    @Test
    public void httpGetReturnsTheConfigOrNothing() {
        assertEquals(StandInServer.mediation, Request.INSTANCE.httpGet());
        StandInServer.down.add("/mediation");
        // When /mediation fails, httpGet gives an empty string rather than null or an exception.
        assertEquals("", Request.INSTANCE.httpGet());
    }
}
