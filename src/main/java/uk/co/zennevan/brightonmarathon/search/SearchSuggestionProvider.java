/*
 * Subclasses the shared search suggestion provider and adds no behaviour of its own.
 */
package uk.co.zennevan.brightonmarathon.search;

public class SearchSuggestionProvider extends net.fenrozo.ui.search.SearchSuggestionProvider {
}
