/*
 * Tests the GDPR consent flow under Robolectric by what it leaves in the gdpr SharedPreferences
 * file: EEA, policy_url, PERSONALIZED and answered. The first test launches MainActivity and
 * accepts the dialog it shows. The second calls GDPR.consentProcess directly, with StandInServer's
 * inEea flag and down set deciding the outcome of the EEA check.
 */
package com.syleto.sdk.consent.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ant.vpn.Host;
import com.ant.vpn.MainActivity;
import com.syleto.sdk.FakeNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GDPRTest {
    /**
     * The launch test expects the app to store this same URL under policy_url.
     */
    static final String POLICY = "http://127.0.0.1:8642/policy";

    @Test
    public void splashAsksInTheEeaAndStoresTheChoice() throws Exception {
        MainActivity activity = Host.launch();
        SharedPreferences gdpr = activity.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
        assertTrue(gdpr.getBoolean("EEA", false));
        assertEquals(POLICY, gdpr.getString("policy_url", ""));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.advance(0);
        assertTrue(gdpr.getBoolean("PERSONALIZED", false));
        assertTrue(gdpr.getBoolean("answered", false));
    }

    @Test
    public void outsideAskNobodyAFailedCheckAsksAndAnAnswerStands() throws Exception {
        Activity activity = FakeNet.mediate();
        SharedPreferences gdpr = activity.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
        // Outside the EEA no dialog appears, yet PERSONALIZED is still stored as true.
        StandInServer.inEea = false;
        new GDPR().consentProcess(POLICY);
        Host.advance(100);
        assertFalse(gdpr.getBoolean("EEA", true));
        assertTrue(gdpr.getBoolean("PERSONALIZED", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A failed /eea check is stored as inside the EEA and shows the dialog; declining it
        // stores PERSONALIZED as false and marks the choice answered.
        StandInServer.down.add("/eea");
        new GDPR().consentProcess(POLICY);
        Host.advance(100);
        assertTrue(gdpr.getBoolean("EEA", false));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.advance(0);
        assertFalse(gdpr.getBoolean("PERSONALIZED", true));
        assertTrue(gdpr.getBoolean("answered", false));

        // Once answered, a further call shows no new dialog, so the latest dialog is still the
        // declined one.
        new GDPR().consentProcess(POLICY);
        Host.advance(100);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
