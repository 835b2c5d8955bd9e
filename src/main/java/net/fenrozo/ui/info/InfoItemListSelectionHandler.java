/*
 * Callback a row carries, which the fragment's list click listener runs when that row is tapped.
 */
package net.fenrozo.ui.info;

public interface InfoItemListSelectionHandler {

	public abstract void onRowSelected();
}
