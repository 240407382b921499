// Stand-in for an app-update checker library (k.f.a.a, obfuscated), which no registry here serves:
// how an available update is shown.
package k.f.a.a.l;

public enum b {
    NOTIFICATION
}
