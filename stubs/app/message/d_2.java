// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// banner sizes.
package app.message;

public class d_2 {
    public static final d_2 c = new d_2(320, 50);

    public final int a;
    public final int b;

    public d_2(int width, int height) {
        a = width;
        b = height;
    }
}
