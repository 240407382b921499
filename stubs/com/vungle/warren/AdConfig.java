// Stand-in for the Vungle SDK (com.vungle.warren), which no registry here serves:
// ad settings and banner sizes.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER
    }
}
