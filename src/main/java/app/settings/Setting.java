/*
 * Mutable holder pairing a setting's string value with its enabled and visible flags.
 */
package app.settings;

public class Setting {

    public String value;
    public boolean enabled;
    public boolean visible;

    public Setting(String value, boolean enabled, boolean visible) {
        this.value = value;
        this.enabled = enabled;
        this.visible = visible;
    }
}
