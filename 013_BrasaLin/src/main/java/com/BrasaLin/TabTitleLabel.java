package com.BrasaLin;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel
{

   final JTabbedPane tabbedPane;

   final TabHeaderPanel tabComponent;

   TabTitleLabel(TabHeaderPanel tabComponent, JTabbedPane tabbedPane)
   {
      this.tabComponent = tabComponent;
      this.tabbedPane = tabbedPane;
   }

   @Override
   public String getText()
   {
      int i = tabbedPane.indexOfTabComponent(tabComponent);
      if (i != -1)
      {
         return tabbedPane.getTitleAt(i);
      }
      return null;
   }

}
