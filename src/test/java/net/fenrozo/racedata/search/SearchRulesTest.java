/*
 * Checks the matching rules of search, without Robolectric. matchesUserEnteredText is tried on a
 * person result holding the words alex, marlow and 101. isValidForSubQuery decides whether one
 * query's results can be reused to answer another.
 */
package net.fenrozo.racedata.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SearchRulesTest {
    /**
     * Builds a PERSON result whose searchable words and bib are set directly, with no other fields
     * filled in.
     */
    private static SearchResult person(int bib, String... words) {
        SearchResult r = new SearchResult(SearchResultType.PERSON);
        r.bib = bib;
        r.words = words;
        return r;
    }

    private static Query query(String text, int race) {
        QueryOptions options = new QueryOptions();
        options.eventId = 2015;
        options.raceId = race;
        options.people = true;
        return new Query(text, options);
    }

    @Test
    public void everyTermMustStartAWordAndDigitsMatchTheBibOnly() {
        SearchResult alex = person(101, "alex", "marlow", "101");
        // Matching ignores case, and each term must be the start of a different word.
        assertTrue(alex.matchesUserEnteredText("Al MAR"));
        // Text of blanks only has no terms, so it matches.
        assertTrue(alex.matchesUserEnteredText("  "));
        assertFalse(alex.matchesUserEnteredText("alex pike"));
        // "lex" appears inside "alex" but does not start it.
        assertFalse(alex.matchesUserEnteredText("lex"));
        assertTrue(alex.matchesUserEnteredText("101"));
        // Digit terms must equal the whole bib, so "10" fails even though the word "101" starts
        // with it.
        assertFalse(alex.matchesUserEnteredText("10"));
    }

    @Test
    public void resultsAreReusedOnlyForALongerTextWithTheSameFilters() {
        Query al = query("al", 0);
        // Reuse needs the new text to extend the old one and the race id to match.
        assertTrue(al.isValidForSubQuery(query("alex", 0)));
        assertFalse(al.isValidForSubQuery(query("ben", 0)));
        assertFalse(al.isValidForSubQuery(query("alex", 1)));
        assertTrue(query("12", 0).isValidForSubQuery(query("12", 0)));
        // Because a number must match a bib exactly, a longer number does not narrow the shorter
        // one's results, so reuse is refused.
        assertFalse(query("12", 0).isValidForSubQuery(query("123", 0)));
    }
}
