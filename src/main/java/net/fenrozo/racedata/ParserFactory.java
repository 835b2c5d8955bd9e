/*
 * Maps a resource to the singleton parser that handles its responses, so code holding only a
 * Resource can choose how to parse it. The enum's one constant carries no state.
 */
package net.fenrozo.racedata;

import net.fenrozo.racedata.base.CmsBaseDataParser;
import net.fenrozo.racedata.base.CmsBaseDataResource;
import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.racedata.groups.CharityXmlParser;
import net.fenrozo.racedata.groups.ClubKey;
import net.fenrozo.racedata.groups.ClubXmlParser;
import net.fenrozo.racedata.live.LiveDataResource;
import net.fenrozo.racedata.live.LiveDataXmlParser;
import net.fenrozo.racedata.pagedresults.EventMetadataParser;
import net.fenrozo.racedata.pagedresults.EventMetadataResource;
import net.fenrozo.racedata.pagedresults.PagedResultsResource;
import net.fenrozo.racedata.pagedresults.PagedResultsXmlParser;
import net.fenrozo.racedata.results.LeaderboardResource;
import net.fenrozo.racedata.results.LeaderboardResultsXmlParser;
import net.fenrozo.racedata.royalparks.ProgrammeManager;
import net.fenrozo.racedata.royalparks.ProgrammeParser;
import net.fenrozo.racedata.runners.RunnerKey;
import net.fenrozo.racedata.runners.RunnerXmlParser;
import net.fenrozo.racedata.update.UpdateParser;

public enum ParserFactory {
	INSTANCE;

	/**
	 * The checks run in a fixed order and the first match wins, so a resource that is an instance
	 * of two listed types gets the earlier parser. The programme resource is matched by identity
	 * with ProgrammeManager.RESOURCE, not by type, so an equal but distinct object falls through.
	 * A resource that matches none of the checks yields null, which callers must handle.
	 */
	public UpdateParser<?> parserForResource(Resource<?> resource) {
		return resource instanceof CmsBaseDataResource ? CmsBaseDataParser.INSTANCE
				: 
				(resource instanceof LiveDataResource ? LiveDataXmlParser.getInstance() : 
				(resource instanceof RunnerKey ? RunnerXmlParser.getInstance() : 
				(resource instanceof CharityKey ? CharityXmlParser.getInstance() : 
				(resource instanceof ClubKey ? ClubXmlParser.getInstance() : 
				(resource instanceof LeaderboardResource ? LeaderboardResultsXmlParser.getInstance() : 
				(resource == ProgrammeManager.RESOURCE ? ProgrammeParser.INSTANCE : 
				(resource instanceof PagedResultsResource ? PagedResultsXmlParser.getInstance() : 
					(resource instanceof EventMetadataResource ? EventMetadataParser.INSTANCE : null
				))))))));
	}
}
