package net.fenrozo.racedata.search;

import net.fenrozo.racedata.runners.RunnerKey;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrTokenizer;

/**
 * One search hit. words holds the lowercase-comparable terms that user text is prefix-matched
 * against.
 */
public final class SearchResult {
	public final SearchResultType type;
	public RunnerKey runnerKey;
	public int eventId;
	public int groupId;
	public String name;
	public String race;
	public int bib;
	public String[] words;
	
	public SearchResult(SearchResultType type) {
		this.type = type;
	}
	
	public SearchResultType getType() {
		return type;
	}
	
	public RunnerKey getRunnerKey() {
		return runnerKey;
	}
	
	public int getEventId() {
		return eventId;
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	public String getDisplayName() {
		return name;
	}
	
	public String getRace() {
		return race;
	}
	
	public int getBib() {
		return bib;
	}

	/**
	 * Every non-blank space-separated term must prefix some word. Example: "jo sm" matches words
	 * {"john","smith"}. Only the input is lowercased, so words must already be lowercase. Numeric
	 * text over the int range throws NumberFormatException.
	 */
	boolean matchesUserEnteredText(String text) {
		boolean matches;
		
		if (StringUtils.isBlank(text)) {
			// blank always matches
			matches = true;
		} else if (StringUtils.isNumeric(text)) {
			// if it's a number, assume that it's a bib number - *to the exclusion of everything else*
			int bibNumber = Integer.parseInt(text);
			matches = this.bib == bibNumber;
		} else {
			matches = true; // assume that we get a match for every search term the user has entered, by default
			
			// first, split up what the user has entered into multiple search terms if appropriate
			StrTokenizer tokenizer = new StrTokenizer(text.toLowerCase(), " ");
			String[] userWords = tokenizer.getTokenArray();
			
			// ...then check each search term to see whether there's a match (if there isn't, we know that the whole thing can't match)
			for (String userWord : userWords) {
				if (!StringUtils.isBlank(userWord)) { // skip over any search terms that might be blank
					
					// check to see whether there's a result for this search term
					boolean found = false;
					for (String w : words) {
						if (w.startsWith(userWord)) {
							found = true;
							break;
						}
					}
					
					// if there's no result for this search term, give up searching now.
					if (!found) {
						matches = false;
						break;
					}
				}
			}
		}
		
		return matches;
	}
}
