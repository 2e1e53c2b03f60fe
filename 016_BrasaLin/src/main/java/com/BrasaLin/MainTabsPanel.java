package com.BrasaLin;

import javax.swing.JTabbedPane;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**General info
Panel holding the main tabs, with a context shared by them.
*/
public class MainTabsPanel extends LinearLayoutWidget
  {
  protected Context session;
  protected JTabbedPane tabs = new JTabbedPane();
  protected SettingsTabPane stackTraceTab;
  protected DetailPanel detailTab;
  
  private static final String[] labels = {decode(""), decode(""), decode("")};
  
  ////// Constructors //////
  
  public MainTabsPanel()
    {
    super(LinearLayoutWidget.Direction.Vertical, 0, null);
    try
      {
      String url = ConnectionConfig.current().url;
      session = new Context(url);
      addComponent(tabs, 10);
      
      //Add stack trace tab to user interface
      DatabaseAccess database = session.getDatabase();
      stackTraceTab = new SettingsTabPane(database, labels[1], Model.StackTraceTable);
      
      //Add Detail Panel to user interface
      detailTab = new DetailPanel(session);

      //Add tabs to interface
      tabs.addTab(labels[2], detailTab);
      tabs.addTab(labels[0], stackTraceTab);
      }
    catch(Exception e){ExceptionMonitor.add(e);}
    }
  
  //Reverses the XOR mask applied to stored strings
  private static String decode(String s)
    {
    char[] chars = s.toCharArray();
    for(int i = 0; i < chars.length; i++)
      {
      int key;
      switch(i % 5)
        {
        case 0: key = 104; break;
        case 1: key = 43; break;
        case 2: key = 126; break;
        case 3: key = 60; break;
        default: key = 86; break;
        }
      chars[i] = (char)(chars[i] ^ key);
      }
    return new String(chars).intern();
    }
  }
