// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// a loaded interstitial or rewarded ad.
package app.message;

public class l_2 {
    /** Ad id, the key in the SDK's shared map. */
    public final String f;
    /** Already shown. */
    public boolean i_4;
    /** Expired. */
    public boolean j;
    private final String zoneId;
    private final m_2 listener;
    private final c options;

    l_2(String zoneId, m_2 listener, c options) {
        this.f = zoneId + ":" + System.nanoTime();
        this.zoneId = zoneId;
        this.listener = listener;
        this.options = options;
    }

    /** Shows the ad: opened, then (rewarded) the reward, then closed. */
    public boolean b() {
        if (i_4 || j) return false;
        i_4 = true;
        a.MAIN.post(() -> {
            listener.d(this);
            if (options != null && a.rewardListener != null) a.rewardListener.a(zoneId, true);
            listener.b(this);
            i.a.a.b.a.b.c().b().b_4.remove(f);
        });
        return true;
    }
}
