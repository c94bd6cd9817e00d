package cz.talsazo.myjablotron.model;

/**
 * Mode shown on the thermostat dial: icon resource (0 for none), text and whether the next
 * program is shown. Equal when all three are equal.
 */
public class ThermostatMode {
    private int icon;
    private String text;
    public boolean showNextProgram;

    public ThermostatMode(int icon, String text, boolean showNextProgram) {
        this.icon = icon;
        this.text = text;
        this.showNextProgram = showNextProgram;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThermostatMode)) return false;
        ThermostatMode m = (ThermostatMode) o;
        return icon == m.icon && showNextProgram == m.showNextProgram && (text == null ? m.text == null : text.equals(m.text));
    }

    @Override
    public int hashCode() {
        return 31 * icon + (text == null ? 0 : text.hashCode());
    }
}
