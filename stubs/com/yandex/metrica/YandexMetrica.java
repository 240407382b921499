// Stand-in for Yandex AppMetrica (com.yandex.metrica), which no registry here serves:
// nothing is sent; the activation and every reported event are kept here for tests to read.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YandexMetrica {
    /** The config given to the last activate call, or null. */
    public static volatile YandexMetricaConfig activatedConfig;
    public static volatile boolean activityAutoTracking;
    /** Reported events, in order, as {name, json} pairs. */
    public static final List<String[]> events = new CopyOnWriteArrayList<>();

    public static void activate(Context context, YandexMetricaConfig config) {
        activatedConfig = config;
    }

    public static void enableActivityAutoTracking(Application application) {
        activityAutoTracking = true;
    }

    public static void reportEvent(String eventName, String jsonValue) {
        events.add(new String[] {eventName, jsonValue});
    }
}
