/*
 * Builds a vertical panel of three check boxes, and callers read their selections through the
 * is...Selected accessors. The boxes are enabled only while AppContext reports an open project,
 * and a status label's text switches between two lookup strings to match. The texts come from a
 * lookupStrings table filled by a static initializer. That initializer runs before any instance is
 * created, so the field initializers can index the table.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel
        extends LinearLayoutWidget
{
    // Instance variables ...

    protected JCheckBox    extraCheckBox = new JCheckBox(lookupStrings[5]);
    protected JCheckBox    receiverCheckBox = new JCheckBox(lookupStrings[3]);
    protected JCheckBox    shotCheckBox = new JCheckBox(lookupStrings[2]);
    protected JLabel       statusLabel = new JLabel(lookupStrings[6]);


    // Name: OptionsPanel
    public OptionsPanel()
    {
        super(LinearLayoutWidget.Direction.Vertical,0,lookupStrings[4]);

        try
        {
            addComponent(receiverCheckBox,0);
            addComponent(shotCheckBox,0);
            addComponent(extraCheckBox,0);

            // The constructor calls this once, so the initial enabled state matches the project
            // state at construction; nothing in this class calls it again when that state changes.
            updateEnabledState();
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }


    public boolean isExtraSelected()
    {
        return extraCheckBox.isSelected();
    }


    public boolean isShotSelected()
    {
        return shotCheckBox.isSelected();
    }


    public boolean isReceiverSelected()
    {
        return receiverCheckBox.isSelected();
    }


    /**
     * flag mirrors StateFlags.flag. When flag is set, the extra box keeps its previous enabled
     * state and the label always shows slot 1.
     */
    public void updateEnabledState()
    {   int flag=StateFlags.flag?1:0;
        try
        {
            // An exception from here on skips the remaining updates and is only recorded in
            // ExceptionMonitor.
            boolean enabledState = AppContext.getInstance().hasProject();

            receiverCheckBox.setEnabled(enabledState);
            shotCheckBox.setEnabled(enabledState);
            if (flag == 0)
            {
                extraCheckBox.setEnabled(enabledState);
            }

            // Slot 0 is shown only when a project is open and flag is clear; every other
            // combination shows slot 1.
            if (enabledState && flag == 0)
            {
                statusLabel.setText(lookupStrings[0]);
            }
            else
            {
                statusLabel.setText(lookupStrings[1]);
            }
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }


    /**
     * Filled once by the static block below, with seven slots. Slots 0 to 6 are each used by the
     * field initializers, the constructor or updateEnabledState.
     */
    private static final String[] lookupStrings;
    // Decodes the XOR-masked lookup strings
    static
    {   String[] decoded=new String[7];
        int slot=0;
        String text="";
        int step=-1;
        for (;;)
        {   char[] chars=text.toCharArray();
            int length=chars.length;
            for (int pos=0;length>pos;pos++)
            {   int key;
                switch (pos%5)
                {   case 0:
                        key=69;
                        break;
                    case 1:
                        key=103;
                        break;
                    case 2:
                        key=55;
                        break;
                    case 3:
                        key=107;
                        break;
                    default:
                        key=102;
                        break;
                }
                // XOR of a char and an int yields an int, so the cast back to char is required.
                chars[pos]=(char)(chars[pos]^key);
            }
            // Interning makes equal decoded texts share one String instance.
            text=new String(chars).intern();
            switch (step)
            {   case 0:
                    decoded[slot]=text;
                    slot=2;
                    text="";
                    step=1;
                    continue;
                case 1:
                    decoded[slot]=text;
                    slot=3;
                    text="";
                    step=2;
                    continue;
                case 2:
                    decoded[slot]=text;
                    slot=4;
                    text="";
                    step=3;
                    continue;
                case 3:
                    decoded[slot]=text;
                    slot=5;
                    text="";
                    step=4;
                    continue;
                case 4:
                    decoded[slot]=text;
                    slot=6;
                    text="";
                    step=5;
                    continue;
                case 5:
                    decoded[slot]=text;
                    break;
                default:
                    decoded[slot]=text;
                    slot=1;
                    text="";
                    step=0;
                    continue;
            }
            // Reached only after case 5; every other case continues the outer loop, which has no
            // other exit.
            break;
        }
        lookupStrings=decoded;
    }
}
