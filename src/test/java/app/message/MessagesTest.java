/*
 * Exercises the message routing of AdsCore's controller. JSON envelopes of the form {type,
 * payload} are dispatched by envelope type; for CustomMessage.controller_send the payload goes to
 * the listener registered under the payload's own type, and delivery is posted to the main looper.
 * Module.log envelopes land in the Android log under a tag built from the module number, and
 * AppUtils helpers put a value into a payload and send it, with answers reaching handlers
 * registered under the request type plus ".reply".
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ads.core.AdsCore;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void aCustomMessageReachesTheReceiverOfItsTypeOnTheMainThread() throws Exception {
        List<String> got = new ArrayList<>();
        // The listener records whether it runs on the main looper, so the assertion also checks
        // the thread hop.
        AdsCore.getController().customMessageListeners.put("promo",
                m -> got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + m.type + " " + m.message));
        JSONObject payload = new JSONObject().put("type", "promo");
        JSONObject envelope = new JSONObject().put("type", "CustomMessage.controller_send").put("payload", payload);
        // Sending from another thread and joining before idling the main looper shows delivery is
        // posted rather than called inline.
        Thread sender = new Thread(() -> AppUtils.sendPayloadPair(payload, "message", "50% off", envelope));
        sender.start();
        sender.join();
        // The listener runs only once the main looper's queued tasks are executed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("true promo 50% off"), got);
    }

    @Test
    public void unknownTypesAreDroppedModuleLogLogsAndBoolRepliesGoUnderReply() throws Exception {
        List<String> got = new ArrayList<>();
        AdsCore.getController().customMessageListeners.put("promo", m -> got.add(m.message));
        AdsCore.Messenger messenger = AdsCore.getController().getMessenger();
        // The first envelope has no listener for its payload type and the next has an unrecognised
        // envelope type; neither may reach the promo listener.
        messenger.send(new JSONObject("{\"type\":\"CustomMessage.controller_send\",\"payload\":{\"type\":\"other\",\"message\":\"a\"}}"));
        messenger.send(new JSONObject("{\"type\":\"Unknown.send\",\"payload\":{\"type\":\"promo\",\"message\":\"b\"}}"));
        messenger.send(new JSONObject("{\"type\":\"Module.log\",\"payload\":{\"module\":7,\"message\":\"hello\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
        // The tag embeds the module number, and the entry is logged at DEBUG level.
        ShadowLog.LogItem line = ShadowLog.getLogsForTag("AdsCore/7").get(0);
        assertEquals(Log.DEBUG + " hello", line.type + " " + line.msg);

        List<Message> replies = new ArrayList<>();
        AdsCore.registerHandler("Consent.ask.reply", replies::add);
        JSONObject answer = new JSONObject();
        // answer is both the payload that receives granted=true and the object sent; the Message
        // for Consent.ask routes it to the handler under Consent.ask.reply.
        AppUtils.sendBoolPayload(answer, "granted", true, new Message("Consent.ask", null), answer);
        assertEquals("{\"granted\":true}", replies.get(0).payload.toString());
    }
}
