package net.fenrozo.racedata;

import android.content.Context;
import android.os.Binder;

import net.fenrozo.racedata.base.BaseManager;
import net.fenrozo.racedata.clock.Clock;
import net.fenrozo.racedata.friends.Friends;
import net.fenrozo.racedata.groups.Groups;
import net.fenrozo.racedata.live.Live;
import net.fenrozo.racedata.map.Pacers;
import net.fenrozo.racedata.news.News;
import net.fenrozo.racedata.pagedresults.PagedResultsManager;
import net.fenrozo.racedata.results.Leaderboard;
import net.fenrozo.racedata.royalparks.ProgrammeManager;
import net.fenrozo.racedata.royalparks.celebrities.CelebrityManager;
import net.fenrozo.racedata.runners.Runners;

/**
 * Binder handed to local clients. Every accessor reads service.rd at call time, so it is only
 * usable between the service's onCreate and onDestroy. Outside that window rd is null and the call
 * throws NullPointerException.
 */
public final class RacedataBinder extends Binder {
	private final RacedataService service;

	/**
	 * Created from the service constructor, before onCreate has built rd, so nothing here may
	 * touch service.rd.
	 */
	RacedataBinder(RacedataService service) {
		this.service = service;
	}

	/**
	 * Returns the application {@link Context} of the service.
	 * 
	 * @return a {@link Context}
	 */
	public Context getContext() {
		// Returns the application context rather than the service itself, so it stays valid after
		// the service is destroyed.
		return service.getApplicationContext();
	}

	/**
	 * Returns the entry point for initialisation data
	 * 
	 * @return {@link BaseManager}
	 */
	public BaseManager base() {
		return service.rd.base();
	}

	/**
	 * Returns the entry point to loading data on groups (clubs and charities)
	 * 
	 * @return {@link Groups}
	 */
	public Groups groups() {
		return service.rd.groups();
	}

	/**
	 * Returns the entry point to loading data on runners
	 * 
	 * @return {@link Runners}
	 */
	public Runners runners() {
		return service.rd.runners();
	}

	/**
	 * Returns the entry point to loading data on the current user's friends
	 * 
	 * @return {@link Friends}
	 */
	public Friends friends() {
		return service.rd.friends();
	}

	/**
	 * Returns the entry point to loading live data during the event
	 * 
	 * @return {@link Live}
	 */
	public Live live() {
		return service.rd.live();
	}

	/**
	 * Returns the entry point to loading data about pacers during the event
	 * 
	 * @return {@link Pacers}
	 */
	public Pacers pacers() {
		return service.rd.pacers();
	}

	/**
	 * Returns the entry point to loading news
	 * 
	 * @return {@link News}
	 */
	public News news() {
		return service.rd.news();
	}

	/**
	 * Returns the entry point to obtaining the race clock
	 * 
	 * @return {@link Clock}
	 */
	public Clock clock() {
		return service.rd.clock();
	}

	/**
	 * Returns the entry point to result data
	 * 
	 * @return {@link Leaderboard}
	 */
	public Leaderboard leaderboard() {
		return service.rd.leaderboard();
	}

	/**
	 * Returns the entry point to celebrity data
	 * 
	 * @return {@link CelebrityManager}
	 */
	public CelebrityManager celebrityManager() {
		return service.rd.celebrityManager();
	}

	/**
	 * Returns the entry point to programme info
	 * 
	 * @return {@link ProgrammeManager}
	 */
	public ProgrammeManager programmeManager() {
		return service.rd.programmeManager();
	}

	/**
	 * Returns the entry point to paged results loaded from the server
	 * 
	 * @return {@link PagedResultsManager}
	 */
	public PagedResultsManager pagedResultsManager() {
		return service.rd.pagedResultsManager();
	}
}
