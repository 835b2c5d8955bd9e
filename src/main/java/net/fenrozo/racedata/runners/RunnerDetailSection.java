/*
 * A titled group of detail rows. The title is fixed at construction, and rows stays an empty
 * immutable list until the parser swaps in the rows it read.
 */
package net.fenrozo.racedata.runners;

import java.util.Collections;
import java.util.List;

public class RunnerDetailSection {

    private final String title;
    List<RunnerDetailRow> rows = Collections.emptyList();

    public RunnerDetailSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<RunnerDetailRow> getRows() {
        return rows;
    }
}
