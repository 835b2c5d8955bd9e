/*
 * Creates, starts and stops the data managers behind the race data service and exposes each one
 * through an accessor. start loads two bundled routes, then builds the managers in dependency
 * order, handing each the updater, configuration and already started managers it needs. stop
 * releases them in the reverse order. Before start and after stop, every manager field and
 * accessor is null. stop must only follow start, because it calls stop on each field without a
 * null check.
 */
package net.fenrozo.racedata;

import android.app.Service;
import android.util.Log;

import net.fenrozo.racedata.base.BaseManager;
import net.fenrozo.racedata.clock.Clock;
import net.fenrozo.racedata.friends.Friends;
import net.fenrozo.racedata.groups.Groups;
import net.fenrozo.racedata.live.Live;
import net.fenrozo.racedata.map.Pacers;
import net.fenrozo.racedata.news.News;
import net.fenrozo.racedata.pagedresults.PagedResultsManager;
import net.fenrozo.racedata.results.Leaderboard;
import net.fenrozo.racedata.route.Route;
import net.fenrozo.racedata.royalparks.ProgrammeManager;
import net.fenrozo.racedata.royalparks.celebrities.CelebrityManager;
import net.fenrozo.racedata.runners.Runners;
import net.fenrozo.racedata.update.Updater;

class Racedata {
	private final static String TAG = "Racedata";

	private final Service service;
	private final RacedataConfig config;

	private Updater updater = null;
	private BaseManager baseManager = null;
	private Groups groups = null;
	private Runners runners = null;
	private Friends friends = null;
	private Live live = null;
	private Pacers pacers = null;
	private News news = null;
	private Clock clock = null;
	private Leaderboard leaderboard = null;
	private CelebrityManager celebrityManager = null;
	private ProgrammeManager programmeManager = null;
	private PagedResultsManager pagedResultsManager = null;

	/**
	 * Initialises the race data but does not start its tasks yet
	 * 
	 * @param service
	 *            the parent service
	 * @param config
	 *            configuration object
	 */
	Racedata(Service service, RacedataConfig config) {
		this.service = service;
		this.config = config;
	}

	/**
	 * Start all background tasks
	 */
	void start() {
		// Load the course route
		Route.loadRouteWithResource(service, R.raw.route_bm2014_marathon, Route.Measurement.IMPERIAL, 1);
		// Load the 10k route
		Route.loadRouteWithResource(service, R.raw.route_bm2014_10k, Route.Measurement.METRIC, 2);
		
		// The updater is built and started first because the base, groups, runners, friends, live,
		// leaderboard, paged results and programme managers all take it.
		updater = new Updater(service, config);
		updater.start();
		
		baseManager = new BaseManager(service, updater, config);
		baseManager.start();
		
		groups = new Groups(service, updater, baseManager);
		groups.start();
		
		runners = new Runners(service, updater);
		runners.start();
		
		friends = new Friends(service, baseManager, runners, updater, config);
		friends.start();
		
		// Live must exist before the pacers, news, clock and leaderboard managers, since each is
		// given it.
		live = new Live(service, updater, config);
		live.start();
		
		pacers = new Pacers(service, live);
		pacers.start();
		
		news = new News(service, live, friends, runners);
		news.start();
		
		clock = new Clock(service, live);
		clock.start();
		
		leaderboard = new Leaderboard(service, live, friends, updater);
		leaderboard.start();
		
		// The paged results manager is only constructed here; neither start nor stop calls start
		// or stop on it.
		pagedResultsManager = new PagedResultsManager(service, updater);

		programmeManager = new ProgrammeManager(service, updater);
		programmeManager.start();

		// Celebrities depend on the programme and friends managers, so this manager comes last.
		celebrityManager = new CelebrityManager(service, programmeManager, friends);
		celebrityManager.start();

		Log.i(TAG, "started");
	}

	/**
	 * Stops all background tasks
	 */
	void stop() {
		// Teardown mirrors start in reverse, so each manager stops before any manager it was
		// given, and the shared updater stops last.
		celebrityManager.stop();
		celebrityManager = null;

		programmeManager.stop();
		programmeManager = null;

		pagedResultsManager = null;
		
		leaderboard.stop();
		leaderboard = null;
		
		clock.stop();
		clock = null;

		news.stop();
		news = null;

		pacers.stop();
		pacers = null;

		live.stop();
		live = null;
		
		friends.stop();
		friends = null;

		runners.stop();
		runners = null;
		
		groups.stop();
		groups = null;

		baseManager.stop();
		baseManager = null;

		updater.stop();
		updater = null;

		Log.i(TAG, "stopped");
	}

	/**
	 * The accessors return the current instances and return null outside the start–stop window, so
	 * a reference taken earlier still points at a stopped manager.
	 */
	BaseManager base() {
		return baseManager;
	}

	Groups groups() {
		return groups;
	}

	Runners runners() {
		return runners;
	}

	Friends friends() {
		return friends;
	}

	Live live() {
		return live;
	}

	Pacers pacers() {
		return pacers;
	}

	News news() {
		return news;
	}

	Clock clock() {
		return clock;
	}

	Leaderboard leaderboard() {
		return leaderboard;
	}

	CelebrityManager celebrityManager() {
		return celebrityManager;
	}

	ProgrammeManager programmeManager() {
		return programmeManager;
	}

	PagedResultsManager pagedResultsManager() {
		return pagedResultsManager;
	}
}
