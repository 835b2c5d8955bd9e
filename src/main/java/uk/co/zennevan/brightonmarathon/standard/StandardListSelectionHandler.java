/*
 * Declares the one no-argument callback that a StandardListRow stores.
 */
package uk.co.zennevan.brightonmarathon.standard;

public interface StandardListSelectionHandler {
    public abstract void onRowSelected();
}
