/*
 * A menu item that keeps its owner and title, shows the title as its text, and uses the shared
 * menu font. Setup errors are sent to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem {
  public LabeledMenuItem(MenuOwner owner_, String title_) {
    owner = owner_;
    try {
      title = title_;
      this.setText(title_);
      this.setFont(FontSettings.menuFont);
    } 
    
    catch (Exception ee) {
      ExceptionMonitor.add(ee);
    }
  }
  
  public String title;
  final MenuOwner owner;
}
