package net.fenrozo.racedata.route;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores data that can be used to estimate a runner's location along a route, given a known time,
 * distance and pace.
 */
public class EstimatedLocationData {

	/**
	 * The time the runner was at the given distance, specified as milliseconds since the epoch.
	 */
	public final long time;

	/**
	 * The distance of the runner at the given time, from the start of the race.
	 */
	public final float distance;

	/**
	 * The estimated running pace, in seconds per metre.
	 */
	public final float pace;

	public EstimatedLocationData(long time, float distance, float pace) {
		this.time = time;
		this.distance = distance;
		this.pace = pace;
	}

	/**
	 * Calculates the estimatedLocation for a runner with this data, based on the specified route.
	 * @param route is the route to calculate location along
	 * @return a valid estimatedLocation, or null if there is not sufficient data to accurately calculate a location.
	 */
	public EstimatedLocation getEstimatedLocationAlongRoute(Route route) {
		long now = System.currentTimeMillis();

		EstimatedLocation estimatedLocation = null;

		// A zero or negative pace cannot be projected forward, so null is returned instead.
		if (pace > 0) {
			// Whole seconds since the known reading; a reading stamped in the future gives a
			// negative count and moves the estimate backwards.
			int secondsElapsed = (int)((now - time) / 1000);

			// Pace is seconds per metre, so seconds divided by pace gives metres; 300 seconds at
			// 0.3 s/m adds 1000 m.
			float currentDistance = distance + (secondsElapsed / pace);

			// Null if the route has no segments or the found segment has no forward length, and
			// then there is no location to give.
			RoutePoint pointAlongRoute = route.pointForDistance(currentDistance);
			if (pointAlongRoute == null) {
				return null;
			}

			String distanceText = "";
			if (route.measurement == Route.Measurement.IMPERIAL) {
				final double METRES_PER_MILE = 1609.34;
				distanceText = String.format("%.1f miles", pointAlongRoute.distance / METRES_PER_MILE);
			} else if (route.measurement == Route.Measurement.METRIC) {
				distanceText = String.format("%.1f km", pointAlongRoute.distance / 1000.0);
			}

			estimatedLocation = new EstimatedLocation(distanceText, pointAlongRoute.latitude, pointAlongRoute.longitude);
		}

		return estimatedLocation;
	}

	@Override
	public String toString() {
		String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));

		final double METRES_PER_MILE = 1609.34;

		// Assumes pace is seconds per metre; 0.3 s/m gives 482 seconds, shown as "08:02 per mile".
		int secondsPerMile = (int)(pace * METRES_PER_MILE);
		String paceImperialStr = String.format("%02d:%02d per mile", secondsPerMile / 60, secondsPerMile % 60);

		// 0.3 s/m gives 300 seconds, shown as "05:00 per km".
		int secondsPerKm = (int)(pace * 1000);
		String paceMetricStr = String.format("%02d:%02d per km", secondsPerKm / 60, secondsPerKm % 60);

		return String.format("[time: %d (%s), distance: %.2f pace:%.2f (%s / %s)]", time, timeStr, distance, pace, paceImperialStr, paceMetricStr);
	}
}
