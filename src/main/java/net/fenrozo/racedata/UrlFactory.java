/*
 * Builds the API URLs for resource fetches, search and follow. Each is rooted at the API address
 * plus an app-specific prefix fixed in the constructor.
 */
package net.fenrozo.racedata;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import net.fenrozo.racedata.search.Query;

import org.apache.commons.lang3.StringUtils;

public final class UrlFactory {
	private final String resultsBaseUrl;
	private final String searchBaseUrl;
	private final String followBaseUrl;
	// scheme, host and port of the API; the system property points a run at another server
	private static final String API = System.getProperty("racedata.api", "http://api.racedata.example");

	public UrlFactory(int appId) {
		// With appId 42, resources and search both use API + "/1/42", and follow uses API +
		// "/1/42/follow-android".
		resultsBaseUrl = String.format("%s/1/%d", API, appId);
		searchBaseUrl = String.format("%s/1/%d", API, appId);
		followBaseUrl = String.format("%s/1/%d/follow-android", API, appId);
	}

	public URL urlForResource(Resource<?> resource) {
		try {
			// The resource path is appended unencoded, so it must supply its own leading slash.
			return new URL(resultsBaseUrl + resource.getPath());
		} catch (MalformedURLException e) {
			throw new RuntimeException("Unexpected failure", e);
		}
	}

	public URL urlForSearch(Query query) {
		try {
			// Booleans become 1 or 0, and the text is trimmed, with null becoming empty, then
			// form-encoded as UTF-8; for example, " Big Run " becomes q=Big+Run.
			String parameters = String.format(
					"event=%d&race=%d&group=%d&people=%d&clubs=%d&charities=%d&q=%s",
					query.eventId,
					query.raceId,
					query.groupId,
					query.people ? 1 : 0,
					query.clubs ? 1 : 0,
					query.charities ? 1 : 0,
					URLEncoder.encode(StringUtils.trimToEmpty(query.text), "utf-8"));

			return new URL(String.format("%s/search?%s", searchBaseUrl, parameters));
		} catch (MalformedURLException e) {
			throw new RuntimeException("Unexpected failure", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unexpected failure", e);
		}
	}

	public URL urlForFollow() {
		try {
			return new URL(followBaseUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException("Unexpected failure", e);
		}
	}
}
