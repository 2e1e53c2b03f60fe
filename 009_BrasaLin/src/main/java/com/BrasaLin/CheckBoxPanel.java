/*
 * Builds a Swing panel that stacks three check boxes in a vertical LinearLayoutWidget, which fills
 * the panel through a BorderLayout. The constructor does all the work. Any exception during it
 * goes to ExceptionMonitor, so a failure partway can leave later check box fields null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxPanel extends JPanel implements ItemListener{
    LinearLayoutWidget layout;
    JCheckBox mainCheckBox;
    JCheckBox optionCheckBox;
    JCheckBox extraCheckBox;

    /**
     * Decoded once when the class loads. Index 0 is the first check box's caption and index 1 is
     * the BorderLayout constraint used when adding the layout widget.
     */
    private static final String strings[] = decodeStrings(new String[]{"", ""});

    // Strings are stored masked by XOR with a repeating five-value key.
    private static String[] decodeStrings(String[] encoded){
        int[] mask = {121, 10, 103, 17, 45};
        String[] decoded = new String[encoded.length];
        for(int n = 0; n < encoded.length; n++){
            char[] chars = encoded[n].toCharArray();
            for(int k = 0; k < chars.length; k++){
                // Because of k % 5, character 7 of a string is combined with mask[2]. Applying XOR
                // with the same key a second time restores the input.
                chars[k] = (char) (chars[k] ^ mask[k % 5]);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }
    
    
    public CheckBoxPanel(){
        try{
            
            this.setLayout(new BorderLayout());
            // Each createCheckBox call below goes through this widget, so the boxes appear in it
            // in call order.
            layout = new LinearLayoutWidget(Direction.Vertical, 3, null);
            this.add(layout, strings[1]);
            
            mainCheckBox = layout.createCheckBox(strings[0], 5, null);
            
            optionCheckBox = layout.createCheckBox("", 5, null);
            extraCheckBox = layout.createCheckBox("", 5, null);
            
            
        }catch(Exception e){ExceptionMonitor.add(e);}
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }
}
