/*
 * Clock snapshot from the server that keeps the device-minus-server time difference measured at
 * fetch, so Clock can correct the device's time.
 */
package net.fenrozo.racedata.clock;

public class ClockData {

    final ClockState state;
    final int referenceDate;
    final int clientOffset;
    final int dstOffset;

    public ClockData(ClockState state, int referenceDate, int fetchTimeOnServer, int fetchTimeOnClient, int dstOffset) {
        this.state = state;
        this.referenceDate = referenceDate;
        this.clientOffset = fetchTimeOnClient - fetchTimeOnServer;
        this.dstOffset = dstOffset;
    }
}
