/*
 * Vertical panel of three check boxes whose enabled state follows the application settings. The
 * constructor adds the boxes in order and calls updateEnabled once. updateEnabled reads the
 * settings flag and ControlFlags.flowFlag to enable the boxes and to set the text of a separate
 * label. Callers read the choices through the three isSelected getters.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanelWidget extends LinearLayoutWidget
{
    /**
     * Field initializers can index labels even though the table is declared further down, because
     * the static block runs when the class is initialized, before any instance exists.
     */
    protected JLabel label = new JLabel(labels[6]);
    protected JCheckBox firstBox = new JCheckBox(labels[5]);
    protected JCheckBox secondBox = new JCheckBox(labels[4]);
    protected JCheckBox thirdBox = new JCheckBox(labels[2]);
    
    public OptionsPanelWidget()
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, labels[3]);
        // Failures while building are passed to ExceptionMonitor instead of being thrown, so the
        // constructor still returns a panel, possibly with fewer boxes.
        try
        {
            this.addComponent(this.firstBox, 0);
            this.addComponent(this.secondBox, 0);
            this.addComponent(this.thirdBox, 0);
            this.updateEnabled();
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    public boolean isThirdSelected() { return this.thirdBox.isSelected(); }

    public boolean isSecondSelected() { return this.secondBox.isSelected(); }

    public boolean isFirstSelected() { return this.firstBox.isSelected(); }

    public void updateEnabled()
    {
        boolean flag = ControlFlags.flowFlag;
        try
        {
            boolean enabled = AppContext.getInstance().getSettings().isEnabled();
            try
            {
                this.firstBox.setEnabled(enabled);
                this.secondBox.setEnabled(enabled);
                // When flowFlag is set, the third box keeps its current enabled state and the
                // label always ends on labels[0]. Otherwise the third box follows the setting:
                // true gives all three boxes enabled and labels[1], false gives all three disabled
                // and labels[0].
                if(!flag)
                {
                    this.thirdBox.setEnabled(enabled);
                    if(enabled == true)
                    {
                        label.setText(labels[1]);
                        return;
                    }
                }
                label.setText(labels[0]);
            }
            catch(Exception e) { throw e; }
        }
        catch(Exception e) { ExceptionMonitor.add(e); }
    }
    
    private static final String[] labels;
    // Decodes the XOR-masked label table.
    static
    {
        String[] encoded = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
        };
        String[] decoded = new String[encoded.length];
        for(int i = 0; i < decoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                switch (j % 5)
                {
                    case 0: chars[j] ^= 97; break;
                    case 1: chars[j] ^= 112; break;
                    case 2: chars[j] ^= 37; break;
                    case 3: chars[j] ^= 37; break;
                    default: chars[j] ^= 21; break;
                }
            }
            decoded[i] = new String(chars).intern();
        }
        labels = decoded;
    }
}
