/*
 * Supplies PagedResultList as the list type that ResultListSet creates through createResultList.
 */
package net.fenrozo.racedata.pagedresults;

import net.fenrozo.racedata.results.ResultListSet;

public class PagedResultListSet extends ResultListSet<PagedResultList> {

  @Override
  protected PagedResultList createResultList() {
    return new PagedResultList();
  }

}
