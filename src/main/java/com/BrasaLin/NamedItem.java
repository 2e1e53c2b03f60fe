/*
 * Exposes an item's title, unit, description and visibility flag to callers.
 */
package com.BrasaLin;

public interface NamedItem {
    
    String getTitle();
    String getUnit();
    String getDescription();
    boolean isVisible();

}
