package com.BrasaLin;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: LabelSource is an interface for an object that provides a title,
 * a unit name and a short description.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public interface LabelSource
{
  /**
   * Returns a title.
   *
   * @return String
   */
  public String getTitle();

  /**
   * Returns a unit name.
   *
   * @return String
   */
  public String getUnit();

  /**
   * Returns a short description.
   *
   * @return String
   */
  public String getDescription();

  /**
   * Returns true if the LabelSource is currently applicable.
   * 
   * @return boolean
   */
  public boolean isEnabled();
}
