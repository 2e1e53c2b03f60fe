/*
 * Builds a panel that holds a vertical layout widget with three check boxes, and only the first
 * box gets a label, taken from the decoded strings table. Construction errors go to
 * ExceptionMonitor, so fields assigned after a failing step stay null. Item events are accepted
 * but change nothing.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class BaseTableRenderer extends JPanel implements ItemListener
{
    com.SoldeBex.Windows.Shared.LinearLayoutWidget grid;
    JCheckBox titleCheck;
    JCheckBox firstCheck;
    JCheckBox secondCheck;
    private static final String[] strings;
    public BaseTableRenderer()
    {
        try
        {
            // Setting BorderLayout first means the string constraint passed when grid is added
            // goes to that layout.
            setLayout(new BorderLayout());

            grid = new com.SoldeBex.Windows.Shared.LinearLayoutWidget(com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction.Vertical, 3, null);
            this.add(grid, strings[1]);

            titleCheck = grid.addCheckBox(strings[0], 5, null);
            firstCheck = grid.addCheckBox("", 5, null);
            secondCheck = grid.addCheckBox("", 5, null);
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {

    }
    /**
     * Decodes two entries: step -1 writes index 0, then step 0 writes index 1 and assigns the
     * finished table to strings.
     */
    static
    {
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true)
        {
            // XOR-decode the current entry with a five-byte repeating key
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5)
                {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 21;
                        break;
                    case 3:
                        key = 51;
                        break;
                    default:
                        key = 112;
                        break;
                }
                // Each character is XORed with the key picked by its position modulo five.
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            target[index] = decoded;
            if (step == 0)
            {
                strings = table;
                break;
            }
            target = table;
            index = step + 2;
            encoded = "";
            step = step + 1;
        }
    }
}
