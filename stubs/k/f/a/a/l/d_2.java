// Stand-in for an app-update checker library (k.f.a.a, obfuscated), which no registry here serves:
// where the latest version is looked up.
package k.f.a.a.l;

public enum d_2 {
    GOOGLE_PLAY
}
