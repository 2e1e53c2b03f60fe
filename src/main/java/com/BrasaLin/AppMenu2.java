/*
 * Builds a menu on a given menu bar and routes its items' clicks to actions. Most actions open a
 * named panel through the shared component manager, one exports shot ensembles to a file, and one
 * calls an empty hook. All menu and panel texts come from a static string table that is filled
 * once at class loading, before any instance field such as the menu title reads it. The
 * constructor creates three items and registers this object as their listener through createItem.
 * actionPerformed then tells the items apart by comparing the event source with each item field.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class AppMenu2 implements ActionListener
{
    /**
     * This is an instance initializer, so it runs after the static block below has filled strings.
     */
    protected JMenu menu = new JMenu(strings[4]);
    /**
     * Item fields are matched by identity in actionPerformed; a field still null never equals an
     * event source.
     */
    protected JMenuItem traceHeadersItem;
    protected JMenuItem statisticsItem;
    protected JMenuItem helpItem;
    protected JMenuItem chartItem;
    protected JMenuItem viewItem;
    protected JMenuItem optionsItem;
    protected JMenuItem chartQueryItem;
    protected JMenuItem exportShotsItem;
    protected JMenuItem cancelItem;
    /**
     * Holds fourteen entries and is assigned once, when the static block writes its last slot.
     */
    private static final String[] strings;
    
    // Decodes the string table with a five-value XOR key.
    static 
    {
        String[] table = new String[14];
        String[] target = table;
        int slot = 0;
        String str = "";
        // State -1 marks the first pass. Each pass XORs str with the key for each character's
        // position mod 5, interns the result and stores it at slot; the switch then picks the next
        // slot and state.
        int state = -1;
        while (true)
        {
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                // The key repeats every five characters, so character 7 uses the same key as
                // character 2.
                switch (i % 5)
                {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            String decoded = new String(chars).intern();
            // Each case writes the current slot and moves on to the next one; the default case
            // handles the first pass, writing slot 0 and moving to slot 1 with state 0.
            switch (state)
            {
                case 0:
                    target[slot] = decoded;
                    target = table;
                    slot = 2;
                    str = "";
                    state = 1;
                    continue;
                case 1:
                    target[slot] = decoded;
                    target = table;
                    slot = 3;
                    str = "";
                    state = 2;
                    continue;
                case 2:
                    target[slot] = decoded;
                    target = table;
                    slot = 4;
                    str = "";
                    state = 3;
                    continue;
                case 3:
                    target[slot] = decoded;
                    target = table;
                    slot = 5;
                    str = "";
                    state = 4;
                    continue;
                case 4:
                    target[slot] = decoded;
                    target = table;
                    slot = 6;
                    str = "";
                    state = 5;
                    continue;
                case 5:
                    target[slot] = decoded;
                    target = table;
                    slot = 7;
                    str = "";
                    state = 6;
                    continue;
                case 6:
                    target[slot] = decoded;
                    target = table;
                    slot = 8;
                    str = "";
                    state = 7;
                    continue;
                case 7:
                    target[slot] = decoded;
                    target = table;
                    slot = 9;
                    str = "";
                    state = 8;
                    continue;
                case 8:
                    target[slot] = decoded;
                    target = table;
                    slot = 10;
                    str = "";
                    state = 9;
                    continue;
                case 9:
                    target[slot] = decoded;
                    target = table;
                    slot = 11;
                    str = "";
                    state = 10;
                    continue;
                case 10:
                    target[slot] = decoded;
                    target = table;
                    slot = 12;
                    str = "";
                    state = 11;
                    continue;
                case 11:
                    target[slot] = decoded;
                    target = table;
                    slot = 13;
                    str = "";
                    state = 12;
                    continue;
                case 12:
                    // Slot 13 is the last of the fourteen, and only here is the table published to
                    // strings.
                    target[slot] = decoded;
                    strings = table;
                    break;
                default:
                    target[slot] = decoded;
                    target = table;
                    slot = 1;
                    str = "";
                    state = 0;
                    continue;
            }
            // The break in case 12 leaves only the switch; this one ends the while loop, and the
            // continue in every other case skips it.
            break;
        }
    }
    
    public AppMenu2(JMenuBar bar)
    {
        try
        {
            // The menu goes on the bar before its items are created; a failure is logged and stops
            // the remaining items from being added.
            bar.add(menu);
            traceHeadersItem = createItem(menu, strings[5]);
            statisticsItem = createItem(menu, strings[6]);
            menu.addSeparator();
            chartQueryItem = createItem(menu, strings[3]);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    protected JMenuItem createItem(JMenu parent, String text)
    {
        try
        {
            // On failure the error is logged and null is returned, so the field receiving the item
            // stays null.
            JMenuItem item = new JMenuItem(text);
            parent.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            return null;
        }
    }
    
    protected void raiseError()
        throws Exception
    {
        try
        {
            // The exception is caught at once, so it is only recorded by ExceptionMonitor and
            // never reaches the caller despite the throws clause.
            throw new Exception(strings[7]);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    protected void exportTable()
    {
        int flag = RuntimeFlags.mode;
        try
        {
            // The first shot in the table is loaded once only to learn the sample count from trace
            // 0, which the writer needs before any ensemble is written.
            String _fileName = Tools_Chooser.getFileName();
            Table_Abstract _shotTable = AppContext.instance().shotTable();
            int _shotField = _shotTable.column_indexOfColumn(strings[1]);
            int _shot = _shotTable.getInt(0, _shotField);
            Ensemble _ensemble = new Ensemble();
            AppContext.instance().ensemble_Shot(_ensemble, _shot, true);
            int _samples = _ensemble.trace(0).data().length();
            // At most 100 shots are written: a 250-row table gives 100, and a 40-row table gives
            // 40.
            int _shotCount = Math.min(100, _shotTable.row_count());
            SeismicFileWriter _writer = new SeismicFileWriter(_fileName, _samples);
            _writer.writeHeader(strings[0], strings[1], _shotCount);
            int _shotIndex = 0;
            while (_shotIndex < _shotCount)
            {
                // The same Ensemble object is refilled for each shot instead of being allocated
                // anew.
                _shot = _shotTable.getInt(_shotIndex, _shotField);
                try
                {
                    AppContext.instance().ensemble_Shot(_ensemble, _shot, true);
                    // -9999 is passed for both trailing values of every ensemble.
                    _writer.writeEnsemble(_ensemble, _shot, -9999, -9999);
                    // Progress shows the zero-based index against the full row count, so with 250
                    // rows the last line shows 99 against 250.
                    System.out.println(String.format(strings[2], Integer.valueOf(_shotIndex), Integer.valueOf(_shotTable.row_count())));
                    _shotIndex += 1;
                    if (flag != 0)
                        return;
                }
                catch (Exception e)
                {
                    // Rethrown to the outer catch, which logs it and ends the export.
                    throw e;
                }
            }
            // Reached after the loop has written all _shotCount shots.
            _writer.close();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Empty here; selecting cancelItem calls it.
     */
    protected void onCancel()
    {
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // Fetched before matching, so every panel action uses the same manager.
            IComponentManager _compManager = SharedApplicationData.singleton().getComponentManager();
            Object source = event.getSource();
            // Sources are tested in a fixed order and the first match returns; an unmatched source
            // does nothing.
            if (this.cancelItem == source)
            {
                onCancel();
                return;
            }
            if (this.exportShotsItem == source)
            {
                exportTable();
                return;
            }
            if (this.optionsItem == source)
            {
                // Each panel is opened by class name, with the same table string passed for both
                // texts.
                _compManager.showComponent(OptionsPanel.class.getName(), strings[12], strings[12], true);
                return;
            }
            if (this.viewItem == source)
            {
                // viewItem and traceHeadersItem both open HeaderPanel, each with its own title
                // string.
                _compManager.showComponent(HeaderPanel.class.getName(), strings[13], strings[13], true);
                return;
            }
            if (this.chartQueryItem == source)
            {
                _compManager.showComponent(ChartQueryPanel.class.getName(), strings[9], strings[9], true);
                return;
            }
            if (this.statisticsItem == source)
            {
                _compManager.showComponent(SettingsWidget.class.getName(), strings[11], strings[11], true);
                return;
            }
            if (this.traceHeadersItem == source)
            {
                _compManager.showComponent(HeaderPanel.class.getName(), strings[10], strings[10], true);
                return;
            }
            if (this.chartItem != source)
                return;
            _compManager.showComponent(ChartPanel.class.getName(), strings[8], strings[8], true);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
