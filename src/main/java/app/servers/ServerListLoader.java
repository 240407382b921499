/*
 * Loads the VPN server list and splits it into two lists of ServerInfo, one for "sw" entries and
 * one for "ss" entries, then picks a current server when none is set. FetchServersTask fetches a
 * URL off the main thread. Its onPostExecute retries with the servers2_url resource when a fetch
 * yields null, then falls back to the list cached in ListPrefs and last to a bundled asset. Each
 * path that obtains a list ends in parseServerList, which refills the two fields in place only
 * after the whole array has been read. pickRandomCountry stores its choice in
 * StrongSwanApplication and writes it to the main fragment's connect button label.
 */
package app.servers;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ant.vpn.MainActivity;
import com.ant.vpn.R;
import com.yandex.metrica.YandexMetrica;

import app.ads.core.NetworkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.list.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.strongswan.android.logic.StrongSwanApplication;

public class ServerListLoader {

    /**
     * Filled by parseServerList, with "sw" entries here (type A) and "ss" entries in serversTypeB
     * (type B). Both start as the lists StrongSwanApplication returns, and later updates clear and
     * refill those same list objects rather than swapping the references.
     */
    public List<ServerInfo> serversTypeA;
    public List<ServerInfo> serversTypeB;

    public ServerListLoader() {
        serversTypeA = StrongSwanApplication.getListA();
        serversTypeB = StrongSwanApplication.getListB();
    }

    /**
     * Lists of size 1 to 3 take their last entry. Larger lists take a random index from 2 to
     * size-2 inclusive; for example, size 10 gives 2..8.
     */
    public void pickRandomCountry() {
        try {
            // Only the list matching the current type "A" or "B" is used, and any other type
            // leaves the current country unchanged. A null type or a missing fragment view throws,
            // and the catch at the end swallows it.
            if (StrongSwanApplication.getCurrentType().equals("A")) {
                if (serversTypeA.size() < 4 && serversTypeA.size() > 0) {
                    StrongSwanApplication.setCurrentCountry(serversTypeA.get(serversTypeA.size() - 1));
                } else {
                    // Size 4 gives min 2 and max 2, so nextInt(1) returns 0 and index 2 is always
                    // chosen. An empty list also reaches this branch: max is -2 and the bound is
                    // -3, which nextInt rejects by throwing, so no server is set.
                    int min = 2;
                    int max = serversTypeA.size() - 2;
                    Random random = new Random();
                    int pos = random.nextInt(max - min + 1) + min;
                    StrongSwanApplication.setCurrentCountry(serversTypeA.get(pos));
                }
            }

            if (StrongSwanApplication.getCurrentType().equals("B")) {
                if (serversTypeB.size() < 4 && serversTypeB.size() > 0) {
                    StrongSwanApplication.setCurrentCountry(serversTypeB.get(serversTypeB.size() - 1));
                } else {
                    int min = 2;
                    int max = serversTypeB.size() - 2;
                    Random random = new Random();
                    int pos = random.nextInt(max - min + 1) + min;
                    StrongSwanApplication.setCurrentCountry(serversTypeB.get(pos));
                }
            }

            // Writes the chosen server's name and description, one per line, into the same label
            // MainFragment fills in onCreateView, so a new pick shows without recreating the
            // fragment.
            if (MainActivity.mainInstance != null) {
                Fragment mainFragment = MainActivity.mainInstance.getSupportFragmentManager().findFragmentByTag("Main");
                if (mainFragment != null) {
                    View view = mainFragment.getView();
                    TextView mainCountry = view.findViewById(R.id.main_connect_button_text);
                    mainCountry.setText(StrongSwanApplication.getCurrentCountry().name + "\n" + StrongSwanApplication.getCurrentCountry().description);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a comma-separated string into integers in order, for example "443,500" into [443,
     * 500]. Pieces are not trimmed, so a space or an empty piece makes Integer.parseInt throw
     * NumberFormatException.
     */
    public final List<Integer> parsePorts(String commaList) {
        List<String> parts = Arrays.asList(commaList.split(","));
        Log.d("Make Ports", parts.toString());

        List<Integer> ports = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            ports.add(Integer.parseInt(parts.get(i)));
        }
        return ports;
    }

    /**
     * Fetches a list with NetworkHelper.fetchUrl off the main thread and returns the content,
     * "fail" or null. The retry below passes the servers2_url resource and the token as its two
     * parameters.
     */
    public class FetchServersTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            // The cast holds because execute is called with a String[] as its varargs array.
            String[] params = (String[])objects;
            Object content = params;
            try {
                content = NetworkHelper.fetchUrl(params[0], params[1]);
            } catch (Exception e) {
                YandexMetrica.reportEvent("Server List", "{\"get\":\"1\"}");
                // Only a failure on the servers2_url resource becomes "fail", which sends
                // onPostExecute to the cached and asset fallbacks. A failure on any other URL
                // returns null, which triggers a retry against servers2_url, so a retry that
                // throws ends the chain with "fail".
                if (params[0].equals(StrongSwanApplication.getContext().getString(R.string.servers2_url))) {
                    content = "fail";
                } else {
                    content = null;
                }
            }
            return content;
        }

        @Override
        public void onPostExecute(Object result) {
            if (result == null) {
                (new FetchServersTask()).execute(new String[]{
                        StrongSwanApplication.getContext().getString(R.string.servers2_url),
                        StrongSwanApplication.getToken()});
            } else if (result.equals("fail")) {
                // A cached list is used only if it has at least two entries. Caching below accepts
                // a single entry, but such a list is skipped here and the asset is read instead.
                // Any error while reading or parsing the cache also falls through to the asset.
                try {
                    if (StrongSwanApplication.ListPrefs.contains("list")) {
                        String jsonList = StrongSwanApplication.ListPrefs.getString("list", "");
                        if (!jsonList.equals("")) {
                            JSONArray jsonArray = new JSONArray(jsonList);
                            if (jsonArray.length() > 1) {
                                parseServerList(jsonList);
                                return;
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                //use assets server list
                try {
                    // The asset is named after the token, so a token "x" reads "x.json". The whole
                    // file goes into a buffer sized by available() with a single read call and is
                    // decoded as UTF-8.
                    InputStream is = StrongSwanApplication.getContext().getAssets().open(StrongSwanApplication.getToken() + ".json");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    parseServerList(new String(buffer, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // A missing or unreadable asset only reports an event, and the lists keep
                    // whatever they held.
                    YandexMetrica.reportEvent("Server List", "{\"asset\":\"1\"}");
                }
            } else {
                // A fresh response that is a list with entries is cached with its time in seconds
                // before it is parsed; any other keeps the cached list for the fallback.
                try {
                    if (new JSONArray((String)result).length() > 0) {
                        StrongSwanApplication.ListPrefs.edit().putString("list", (String)result).apply();
                        StrongSwanApplication.ListPrefs.edit().putLong(
                                "ts", TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Parsing runs even when the caching step threw. A response that is not a JSON
                // array is then reported by parseServerList as a parse failure and leaves the
                // lists untouched.
                parseServerList((String)result);
            }
        }
    }

    /**
     * Builds the new lists in the local serversA and serversB and copies them into the fields only
     * after the loop finishes, so an error that escapes the loop keeps the previous lists. An
     * empty array or invalid JSON reports an event and returns before anything changes.
     */
    public final void parseServerList(String response) {
        JSONArray jsonArray;

        List<ServerInfo> serversA = new ArrayList();
        List<ServerInfo> serversB = new ArrayList();

        try {
            jsonArray = new JSONArray(response);
            if (jsonArray.length() < 1) {
                YandexMetrica.reportEvent("Server List", "{\"len\":\"0\"}");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportEvent("Server List", "{\"parse\":\"1\"}");
            return;
        }

        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.d("PARSED", jsonObject.toString());

                if (jsonObject.getString("type").equals("ss")) {
                    // no extra handling here; an entry without a type ends the whole parse
                }

                // A JSONException from a missing or mistyped field skips only this entry. A
                // NumberFormatException from parsePorts is not caught here; it reaches the outer
                // catch and ends the whole parse before the fields are replaced.
                try {
                    List<Integer> ports = new ArrayList<>();
                    if (jsonObject.getString("type").equals("sw")) {
                        ports = parsePorts(jsonObject.getString("ports"));
                        serversA.add(new ServerInfo(
                                jsonObject.getString("id"),
                                jsonObject.getString("flag"),
                                NetworkHelper.countryName(StrongSwanApplication.getContext(), jsonObject.getString("country")),
                                jsonObject.getString("host"),
                                jsonObject.getString("password"),
                                jsonObject.getInt("port"),
                                ports,
                                jsonObject.getString("method"),
                                jsonObject.getString("city"),
                                jsonObject.getString("type"),
                                jsonObject.getString("user"),
                                jsonObject.getString("country"),
                                jsonObject.getInt("load")
                        ));
                    } else if (jsonObject.getString("type").equals("ss")) {
                        // "ss" entries get the fixed port list [0, 0] and do not read a "ports"
                        // field.
                        ports = parsePorts("0,0");
                        serversB.add(new ServerInfo(
                                jsonObject.getString("id"),
                                jsonObject.getString("flag"),
                                NetworkHelper.countryName(StrongSwanApplication.getContext(), jsonObject.getString("country")),
                                jsonObject.getString("host"),
                                jsonObject.getString("password"),
                                jsonObject.getInt("port"),
                                ports,
                                jsonObject.getString("method"),
                                jsonObject.getString("city"),
                                jsonObject.getString("type"),
                                jsonObject.getString("user"),
                                jsonObject.getString("country"),
                                jsonObject.getInt("load")
                        ));
                    } else if (jsonObject.getString("type").equals("ads")) {
                        // An "ads" entry adds no server. Its "load" value is stored as "line" in
                        // adsNet, and it is written only when it differs from the stored value, or
                        // from 99 when nothing is stored.
                        int line = jsonObject.getInt("load");
                        if (StrongSwanApplication.adsNet.getInt("line", 99) != line) {
                            StrongSwanApplication.adsNet.edit().putInt("line", line).apply();
                        }
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            // When every entry was skipped or was an "ads" entry, the old lists are still replaced
            // here, now with empty lists.
            serversTypeA.clear();
            serversTypeB.clear();

            serversTypeA.addAll(serversA);
            serversTypeB.addAll(serversB);

            // A server is picked only when none is set yet, so a refreshed list keeps the current
            // choice even if that server is no longer listed. With an empty list the pick throws
            // inside pickRandomCountry and no server is set.
            if (StrongSwanApplication.getCurrentCountry() == null) pickRandomCountry();

        } catch (Exception e) {
            e.printStackTrace();
            YandexMetrica.reportEvent("Server List", "{\"parse\":\"1\"}");
        }
    }
}
