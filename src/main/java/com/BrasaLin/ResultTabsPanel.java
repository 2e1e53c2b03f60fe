/*
 * Opens a SurveySession on the database name from AppContext and shows it in a tabbed pane with
 * two tabs: a DataPanel overview first and a ConflictTabbedPane over the session's column manager
 * second. Any failure during setup goes to ExceptionMonitor, leaving whatever tabs were already
 * added.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JTabbedPane;

public class ResultTabsPanel extends LinearLayoutWidget
{
  protected SurveySession database;

  protected JTabbedPane  tabs =  new JTabbedPane();
  protected ConflictTabbedPane tableView;
  protected DataPanel overviewPanel;

  public ResultTabsPanel()
  {
    super(LinearLayoutWidget.Direction.Vertical, 0, null);

      try
      {
        String logPathStr = AppContext.current().getDatabaseName();

        database = new SurveySession(logPathStr);

        // The tabbed pane joins the layout before its tabs exist; tabs added later still appear in
        // it.
        addComponent(tabs, 10);

        DataSource2 dataSource = database.getColumnManager();
        tableView = new ConflictTabbedPane(dataSource, strings[1], DataKind.StackTraceTable);

        overviewPanel = new DataPanel(database);
        tabs.addTab(strings[0], overviewPanel);
        tabs.addTab(strings[2], tableView);
      }
      catch (Exception err)
      {
        ExceptionMonitor.add(err);
      }
  }

  private static final String[] strings = 
    new String[] { decode(""), decode(""), decode("") };

  // strings are stored XOR-masked with a repeating five-value key
  private static String decode(String encoded)
  {
    // Same XOR scheme as the other panels but with its own five keys, so text masked for another
    // class does not decode here.
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; ++i)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 4;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 84;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
