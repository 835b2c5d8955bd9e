/*
 * Result of Clock.value: a mode plus day, hour, minute and second fields, built through the three
 * factories because the constructor is private.
 */
package net.fenrozo.racedata.clock;

/**
 * Immutable data structure representing a point in time on the race clock.
 */
public final class ClockValue {
    public final ClockState state;
    public final int days;
    public final int hours;
    public final int minutes;
    public final int seconds;

    private ClockValue(ClockState state, int days, int hours, int minutes, int seconds) {
        this.state = state;
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    /**
     * Every field is zero for INVALID, and toString ignores the fields in that case.
     */
    static ClockValue createInvalid() {
        return new ClockValue(ClockState.INVALID, 0, 0, 0, 0);
    }

    static ClockValue createCountdown(int days, int hours, int minutes, int seconds) {
        return new ClockValue(ClockState.COUNTDOWN, days, hours, minutes, seconds);
    }

    /**
     * Days are fixed at 0 for elapsed values, so hours carry the full count.
     */
    static ClockValue createElapsed(int hours, int minutes, int seconds) {
        return new ClockValue(ClockState.ELAPSED, 0, hours, minutes, seconds);
    }

    @Override
    public String toString() {
        String description;
        switch (state) {
            case COUNTDOWN:
                // Days are unpadded and the other fields take two digits, for example 1 days
                // 01:01:01 (countdown).
                description = String.format("%d days %02d:%02d:%02d (countdown)", days, hours, minutes, seconds);
                break;
            case ELAPSED:
                description = String.format("%02d:%02d:%02d (elapsed)", hours, minutes, seconds);
                break;
            default:
                description = "invalid";
        }
        return description;
    }
}
