/*
 * Clock modes, each of which can be parsed from its name or from its number.
 */
package net.fenrozo.racedata.clock;

public enum ClockState {
    INVALID("invalid", 0),
    COUNTDOWN("countdown", 1),
    ELAPSED("elapsed", 2);

    private final String s;
    private final int i;

    ClockState(String s, int i) {
        this.s = s;
        this.i = i;
    }

    /**
     * Accepts either form, so "1" and "countdown" both give COUNTDOWN; null gives null, and any
     * other string throws IllegalArgumentException.
     */
    public static ClockState parseString(String s) {
        if (s != null) {
            for (ClockState value : values()) {
                if (s.equals(value.s) || s.equals(String.valueOf(value.i))) {
                    return value;
                }
            }
            throw new IllegalArgumentException();
        }
        return null;
    }

    public int intValue() {
        return i;
    }
}
