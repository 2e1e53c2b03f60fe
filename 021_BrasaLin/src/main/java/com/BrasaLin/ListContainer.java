/*
 * Holds a titled list of SeriesData for its BuildFlags owner; both the title and the list start
 * empty, not null.
 */
package com.BrasaLin;

import java.util.ArrayList;

/** Used by BuildFlags class.  */
public class ListContainer {

  public String title = "";
  public ArrayList<SeriesData> items = new ArrayList<>();
  final BuildFlags owner;

  //--------------------------------------------------------------------------
  protected ListContainer(BuildFlags owner) {
    this.owner = owner;
  }
}
