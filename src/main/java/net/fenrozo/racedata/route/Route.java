package net.fenrozo.racedata.route;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.StrTokenizer;

/**
 * Represents a running route with a series of GPS coordinates, and distance measures along that route.
 *
 * Provides utilities for calculating the location of a runner along a route, given a known distance from the start.
 *
 * Routes can be in either metric (kilometres) or imperial (miles) units, specify which one when
 * instantiating this object.
 */
public class Route {

	/**
	 * Defines the unit of measure used during the route.
	 */
	public enum Measurement {
		METRIC,
		IMPERIAL
	}

	/**
	 * The unit of measure used during this route.
	 */
	public final Measurement measurement;

	/**
	 * The list of route segments, a route is made up of a series of start and end points,
	 * joined up like dominoes laid end to end.
	 * Each start point must conincide with a previous end point, except for the first.
	 */
	private List<RouteSegment> segments;

	/**
	 * Consecutive points become segments, so n points give n - 1 segments; a single point gives
	 * none, and an empty list makes the initial capacity -1, which ArrayList rejects.
	 */
	public Route(Measurement measurement, List<RoutePoint> points) {
		this.measurement = measurement;
		this.segments = new ArrayList<RouteSegment>(points.size() - 1);
		for (int x = 0; x < points.size() - 1; x++) {
			RoutePoint start = points.get(x);
			RoutePoint finish = points.get(x + 1);
			segments.add(new RouteSegment(start, finish));
		}
	}

	/**
	 * Map of race id to route.
	 */
	private static Map<Integer, Route> instances = new HashMap<Integer, Route>();


	/**
	 * Loads the route from the given resource and registers it for the given race.
	 * @param context is the context in which to load the resource
	 * @param resource is a raw resource identifier, the route data must be comma-separated lines of latitude, longitude and distance
	 * @param raceId
	 * @throws RuntimeException if unable to load the resource
	 */
	public static void loadRouteWithResource(Context context, int resource, Measurement measurement, int raceId) {
		Route route = null;

		try {
			InputStream in = context.getResources().openRawResource(resource);

			route = parseRawData(measurement, in);

			// Registered only after a full parse, so a failed load leaves any earlier route for
			// this race untouched.
			instances.put(raceId, route);

		} catch (IOException e) {
			throw new RuntimeException("Unable to parse route", e);
		}
	}

	/**
	 * Returns the route for the specified race
	 * @param raceId
	 * @return the route for the specified race
	 */
	public static Route route(int raceId) {
		// Throws rather than returning null, so a race must be loaded before it is queried.
		Route route = instances.get(raceId);
		if (route == null) {
			throw new RuntimeException("No route found with raceId " + raceId);
		}
		return route;
	}

	/**
	 * Calculates the approximate point along the route given the specified distance from the start.
	 * @param distance
	 * @return the approximate point along the route given the specified distance from the start.
	 */
	public RoutePoint pointForDistance(float distance) {
		int bottom = 0;
		int top = segments.size() - 1;

		RouteSegment segment = null;
		while (bottom <= top) {
			int mid = (bottom + top) / 2;
			segment = segments.get(mid);
			if (distance < segment.start.distance) {
				top = mid - 1;
			} else if (distance > segment.finish.distance) {
				bottom = mid + 1;
			} else {
				break;
			}
		}

		RoutePoint point = null;

		if (segment != null && !(segment.start.distance >= segment.finish.distance)) {
			if (distance > segment.finish.distance) {
				point = segment.finish;
			} else if (distance < segment.start.distance) {
				point = segment.start;
			} else {
				// Linear interpolation; at 150 m in a segment from 100 m to 300 m the ratio is
				// 0.25.
				double ratio = (distance - segment.start.distance) / (segment.finish.distance - segment.start.distance);
				double latitude = ((segment.finish.latitude - segment.start.latitude) * ratio) + segment.start.latitude;
				double longitude = ((segment.finish.longitude - segment.start.longitude) * ratio) + segment.start.longitude;
				point = new RoutePoint(latitude, longitude, distance);
			}
		}

		return point;
	}

	/**
	 * Expects an int count followed by that many latitude, longitude and distance doubles; the
	 * stream is closed even if reading fails.
	 */
	public static Route parseSerializedData(Measurement measurement, InputStream in) throws IOException {

		List<RoutePoint> points;

		try {
			ObjectInputStream oin = new ObjectInputStream(in);
			int len = oin.readInt();
			points = new ArrayList<RoutePoint>(len);
			for (int x = 0; x < len; x++) {
				double latitude = oin.readDouble();
				double longitude = oin.readDouble();
				double distance = oin.readDouble();
				points.add(new RoutePoint(latitude, longitude, distance));
			}
		} finally {
			in.close();
		}

		return new Route(measurement, points);
	}

	/**
	 * Parses a route from lines of comma-separated latitude, longitude and distance values.
	 * @param measurement
	 * @param in
	 * @return the parsed route
	 * @throws IOException
	 */
	public static Route parseRawData(Measurement measurement, InputStream in) throws IOException {

		List<RoutePoint> points = new ArrayList<RoutePoint>();

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				StrTokenizer tokenizer = new StrTokenizer(line, ",");
				String[] tokens = tokenizer.getTokenArray();

				// Each line must hold at least three numeric fields; a short or malformed line
				// throws and ends the parse.
				double latitude = Double.parseDouble(tokens[0]);
				double longitude = Double.parseDouble(tokens[1]);
				double distance = Double.parseDouble(tokens[2]);

				points.add(new RoutePoint(latitude, longitude, distance));
			}

		} finally {
			// Closes the stream in every case, including on a parse exception.
			in.close();
		}
		return new Route(measurement, points);
	}
}
