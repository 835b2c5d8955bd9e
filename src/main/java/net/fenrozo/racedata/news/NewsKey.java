/*
 * Identifies one news item by its source and item id plus either a live event id or a runner key.
 * The two factories are the only way to build one: runner keys carry liveEventId 0 and live keys
 * carry a null runner key. Keys of the two kinds never compare equal, because equals checks the
 * source first.
 */
package net.fenrozo.racedata.news;

import net.fenrozo.racedata.runners.RunnerKey;

/**
 * Unique and immutable key which pinpoints news item
 */
public final class NewsKey {
	private final NewsItemSource source;
	private final int itemId;

	private final int liveEventId;
	private final RunnerKey runnerKey;
	
	
	private NewsKey(NewsItemSource source, int itemId, int liveEventId, RunnerKey runnerKey) {
		this.source = source;
		this.itemId = itemId;

		this.liveEventId = liveEventId;
		this.runnerKey = runnerKey;
	}

	
	public static NewsKey createForRunner(RunnerKey runnerKey, int itemId) {
		return new NewsKey(NewsItemSource.RUNNER, itemId, 0, runnerKey);
	}
	

	public static NewsKey createForLive(int liveEventId, int itemId) {
		return new NewsKey(NewsItemSource.LIVE, itemId, liveEventId, null);
	}	

	
	/**
	 * Mixes source, event id, item id and the runner key's hash in that order, using 0 when there
	 * is no runner key.
	 */
	@Override
	public int hashCode() {
		// see Effective Java
		final int hash = 17;
		final int mul = 37;
		int res = hash;
		res = res * mul + source.hashCode();
		res = res * mul + liveEventId;
		res = res * mul + itemId;
		res = res * mul + ((runnerKey != null) ? runnerKey.hashCode() : 0);
		return res;
	}
	

	@Override
	public boolean equals(Object o) {
		boolean res = (o == this);
		if(!res) {
			res = (o instanceof NewsKey);
			if(res) {
				NewsKey x = (NewsKey)o;
				
				res = (source == x.source);
				res = res && (liveEventId == x.liveEventId);
				res = res && (itemId == x.itemId);
				if(runnerKey != null || x.runnerKey != null) {
					res = res && runnerKey.equals(x.runnerKey);
				}
			}
		}
		return res;
	}
	

	/**
	 * For example, a live key with event 4 and item 12 prints [NewsKey live event=4 item=12].
	 */
	@Override
	public String toString() {
		if(runnerKey != null) {
			return String.format("[NewsKey runner=%s item=%d]", String.valueOf(runnerKey), itemId);
		} else {
			return String.format("[NewsKey live event=%d item=%d]", liveEventId, itemId);
		}
	}

	
	/**
	 * False for live keys; otherwise uses RunnerKey equality and ignores the item id, so every
	 * item of that runner matches.
	 */
	public boolean matchesRunner(RunnerKey runnerKey) {
		return (this.runnerKey != null && this.runnerKey.equals(runnerKey));
	}
	
	
	public boolean isLive() {
		return (source == NewsItemSource.LIVE);
	}
}
