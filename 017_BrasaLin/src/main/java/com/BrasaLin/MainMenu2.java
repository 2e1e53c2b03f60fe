/*
 * Adds a tools menu to the given menu bar, fills it with items, a nested submenu and a checkbox,
 * and handles their clicks. Every item is made by one of two helpers that add it to a menu and
 * register this object as its action listener. As a result a single actionPerformed gets all
 * clicks and routes each one by comparing the event source with the stored item fields. Failures
 * go to ExceptionMonitor rather than being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu2
  implements ActionListener
{
  protected JMenuItem projectItem;
  protected JMenuItem exportItem;
  protected JMenuItem picksItem;
  protected JMenuItem importItem;
  protected JMenuItem reportItem;
  protected JMenuItem fileOpenItem;
  protected RecentFilesMenu extraMenu;
  protected JMenuItem aboutItem;
  protected JMenuItem headerItem;
  protected JCheckBoxMenuItem expertModeItem;
  protected JMenuItem closeItem;
  protected ReportDialog dialog = null;
  protected JMenuItem openItem;
  /**
   * Built in a field initializer, which works because the static labels array is fully set up
   * before any instance exists.
   */
  protected JMenu helpMenu = new JMenu(labels[13]);
  protected JMenu toolsMenu = new JMenu(labels[14]);
  protected JMenuItem tracesItem;
  /**
   * Menu texts, read by direct index in the constructor and actionPerformed; some indices serve
   * more than one place, e.g. entry 2 is the checkbox's first text and also its text when expert
   * mode is off.
   */
  private static final String[] labels = {
    "", "", "", "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "", "", "", ""
  };
  protected JMenuItem scanItem;
  
  /**
   * Items appear in the order they are created here, and the separators split them into groups.
   * One catch wraps the whole body, so if anything throws partway, e.g. a null menu bar at the
   * first add, every later field stays null and its clicks are never matched.
   */
  public MainMenu2(JMenuBar paramJMenuBar)
  {
    try
    {
      paramJMenuBar.add(this.toolsMenu);
      
      this.tracesItem = createMenuItem(this.toolsMenu, labels[23]);
      this.picksItem = createMenuItem(this.toolsMenu, labels[25]);
      this.toolsMenu.addSeparator();
      
      this.importItem = createMenuItem(this.toolsMenu, labels[19]);
      this.toolsMenu.addSeparator();
      
      this.openItem = createMenuItem(this.toolsMenu, labels[17]);
      this.closeItem = createMenuItem(this.toolsMenu, labels[16]);
      this.toolsMenu.addSeparator();
      
      // The help menu becomes a submenu of the tools menu, so the item created next sits one level
      // down rather than in the tools menu itself.
      this.toolsMenu.add(this.helpMenu);
      this.fileOpenItem = createMenuItem(this.helpMenu, labels[20]);
      this.toolsMenu.addSeparator();
      
      this.exportItem = createMenuItem(this.toolsMenu, labels[22]);
      this.aboutItem = createMenuItem(this.toolsMenu, labels[18]);
      this.toolsMenu.addSeparator();
      
      this.expertModeItem = createCheckBoxItem(this.toolsMenu, labels[2]);
      
      this.extraMenu = new RecentFilesMenu(this.toolsMenu);
      this.toolsMenu.addSeparator();
      
      this.projectItem = createMenuItem(this.toolsMenu, labels[24]);
      this.scanItem = createMenuItem(this.toolsMenu, labels[15]);
      this.reportItem = createMenuItem(this.toolsMenu, labels[21]);
      this.headerItem = createMenuItem(this.toolsMenu, labels[7]);
    }
    catch (Exception localException)
    {
      ExceptionMonitor.add(localException);
    }
  }
  
  /**
   * After logging a failure it returns null instead of an item, so the field that stores the
   * result can end up null.
   */
  protected JCheckBoxMenuItem createCheckBoxItem(JMenu paramJMenu, String paramString)
  {
    try
    {
      JCheckBoxMenuItem localJCheckBoxMenuItem = new JCheckBoxMenuItem(paramString);
      
      paramJMenu.add(localJCheckBoxMenuItem);
      localJCheckBoxMenuItem.addActionListener(this);
      
      return localJCheckBoxMenuItem;
    }
    catch (Exception localException)
    {
      ExceptionMonitor.add(localException);
    }
    return null;
  }
  
  /**
   * Same pattern as createCheckBoxItem for plain items: the item is added to the given menu and
   * wired to this listener before it is returned; on failure it logs and returns null.
   */
  protected JMenuItem createMenuItem(JMenu paramJMenu, String paramString)
  {
    try
    {
      JMenuItem localJMenuItem = new JMenuItem(paramString);
      
      paramJMenu.add(localJMenuItem);
      localJMenuItem.addActionListener(this);
      
      return localJMenuItem;
    }
    catch (Exception localException)
    {
      ExceptionMonitor.add(localException);
    }
    return null;
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    try
    {
      // Fetched on every click, including branches that never use it.
      IComponentManager localIComponentManager = SharedApplicationData.singleton().getComponentManager();
      if (paramActionEvent.getSource() == this.importItem)
      {
        // The report dialog is created once and reused afterwards
        if (this.dialog == null) {
          this.dialog = new ReportDialog(false);
        }
        this.dialog.showDialog();
        return;
      }
      if (paramActionEvent.getSource() == this.scanItem)
      {
        // Windows are named to the component manager by the fully qualified class name string, not
        // by a class object.
        localIComponentManager.showComponent(ProjectWindow.class.getName(), labels[6], labels[6], true);
        return;
      }
      if (paramActionEvent.getSource() == this.closeItem)
      {
        new ImportAction().execute();
        return;
      }
      if (paramActionEvent.getSource() == this.openItem)
      {
        new ExportAction().execute();
        return;
      }
      if (paramActionEvent.getSource() == this.expertModeItem)
      {
        // Clicking already flips the checkbox's own selected state; setState then brings it back
        // in line with the shared flag, so after each click the checkbox mirrors
        // SharedApplicationData.ExpertMode even if that flag was changed elsewhere.
        SharedApplicationData.ExpertMode = !SharedApplicationData.ExpertMode;
        this.expertModeItem.setState(SharedApplicationData.ExpertMode);
        // The text swaps between two entries: 4 while on, and 2, the constructor's starting text,
        // while off.
        if (SharedApplicationData.ExpertMode) {
          this.expertModeItem.setText(labels[4]);
        } else {
          this.expertModeItem.setText(labels[2]);
        }
        return;
      }
      if (paramActionEvent.getSource() == this.aboutItem)
      {
        localIComponentManager.showComponent(ParentPanel.class.getName(), labels[9], labels[3], true);
        return;
      }
      if (paramActionEvent.getSource() == this.fileOpenItem)
      {
        // Sends a fixed pair of numeric codes through the shared dispatcher; no result is read or
        // checked.
        Dispatcher.getInstance().dispatch(2, 1);
        return;
      }
      if (paramActionEvent.getSource() == this.exportItem)
      {
        localIComponentManager.showComponent(TraceWindow.class.getName(), labels[8], labels[10], true);
        return;
      }
      if (paramActionEvent.getSource() == this.picksItem)
      {
        // The new dialog is not stored, so each click builds a fresh instance, unlike the cached
        // report dialog above.
        new TraceDialog(ObjectKind.Traces, false);
        return;
      }
      if (paramActionEvent.getSource() == this.tracesItem)
      {
        new TraceDialog(ObjectKind.Picks, false);
        return;
      }
      if (paramActionEvent.getSource() == this.reportItem)
      {
        localIComponentManager.showComponent(PickWindow.class.getName(), labels[5], labels[12], true);
        return;
      }
      if (paramActionEvent.getSource() == this.projectItem)
      {
        localIComponentManager.showComponent(ReportWindow.class.getName(), labels[0], labels[11], true);
        return;
      }
      // Last branch, so no return is needed after it.
      if (paramActionEvent.getSource() == this.headerItem) {
        localIComponentManager.showComponent(AboutWindow.class.getName(), labels[1], labels[7], true);
      }
    }
    catch (Exception localException)
    {
      // Any exception from a handler stops here and is logged, so a failed click never propagates
      // into the Swing event code.
      ExceptionMonitor.add(localException);
    }
  }
}
