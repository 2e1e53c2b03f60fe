/*
 * Declares what a host of displayed components provides: showing one by name or as a ready-made
 * instance with a title and tooltip, closing the selected one, those to its left or right, or all
 * of them, and unlocking. Only the abstract methods need implementing. The three default methods
 * pass their arguments unchanged to showComponent by name, so they behave identically.
 */
package com.SoldeBex.Windows.Shared;

import javax.swing.JComponent;

public abstract interface IComponentManager
{
  public abstract void showComponent(String componentName, String title, String tooltip, boolean lock);
  
  public abstract void showComponent(JComponent component, String title, String tooltip);
  
  public abstract void closeSelectedComponent();
  
  public abstract void closeLeftSelectedComponent();
  
  public abstract void closeRightSelectedComponent();
  
  public abstract void closeAllLeftComponents();
  
  public abstract void closeAllRightComponents();
  
  public abstract void closeAllComponents();
  
  public abstract void unlockAllComponents();
  
  public abstract JComponent showAndLockComponent(String componentName, String title, String tooltip);
  
  // showComponent under the names part 015's callers use (com.Navigator)
  public default void openPage(String componentName, String title, String tooltip, boolean lock) { showComponent(componentName, title, tooltip, lock); }
  
  public default void openPanel(String componentName, String title, String tooltip, boolean lock) { showComponent(componentName, title, tooltip, lock); }
  
  public default void navigate(String componentName, String title, String tooltip, boolean lock) { showComponent(componentName, title, tooltip, lock); }
}
