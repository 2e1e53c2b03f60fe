/*
 * Vertical panel with a labeled text field that also acts as a commit step. isRunning checks the
 * entered text and, when it passes, writes it into the ParadigmInfo given at construction, with or
 * without a prefix. The shared static ParadigmInfo.count changes the rules. At zero the text must
 * be non-empty and is written. Otherwise only the prefix comparison is returned and nothing is
 * written. The other interface methods are empty or return constants.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

/**
 * Input of a text string.
 * 
 */
public class TextInputPanel extends LinearLayoutWidget implements Controllable, ActionListener, GenericObjectListener.Listener, ItemListener
{
	JTextField input;
	ParadigmInfo target;
	JLabel prompt, errorLabel;
	Editor holder;
	String prefix;
	
	public TextInputPanel(final String p, final ParadigmInfo c, 
			final Editor pu, final String cur)
	{
		super( LinearLayoutWidget.Direction.Vertical, 3, null ); 
		
		try {
	        // An exception here is recorded, and any field not yet assigned stays null; a later
	        // isRunning call then fails into its catch and returns false.
	        input = new JTextField();   
	        prompt = new JLabel(STRINGS[3]);
	        holder = pu;
	        errorLabel = new JLabel(STRINGS[4]); 
	        prefix = p;
	        target = c;
	        
	        final GridLayoutWidget l = createGridLayoutWidget(0, "", 10); 

	        // The same 200 by 40 size is set as both minimum and maximum for the prompt and the
	        // field, fixing their size in the grid.
	        final Dimension dim = new Dimension();
	        dim.height = 40;
	        dim.width = 200;
	        
	        // The starting text also becomes the field's component name.
	        input.setName(cur);
	        prompt.setMaximumSize(dim);
	        input.setMaximumSize(dim);
	        prompt.setMinimumSize(dim);
	        input.setMinimumSize(dim);
	        errorLabel.setForeground(Color.red);
	        input.setText(cur);
	        l.addComponent(prompt, 0, 0);
	        l.addComponent(input, 0, 1);
	        l.addComponent(errorLabel, 2, 0);
		}
	    catch (Exception e) {
            ExceptionMonitor.add(e);
	    }		
	}
	
	
	public boolean isComplete()
	{
	    return true;
	}
	
	@Override
	public void start() {}
	@Override
	public void stop() {}

	@Override
	public boolean isRunning() 
	{
	    final int count = ParadigmInfo.count;
	    
	    try {
    	    String s = input.getText();
            // The empty check applies only when count is 0; with a non-zero count, empty text can
            // still return true.
            if (count == 0 && s.length() < 1) {
                errorLabel.setText(STRINGS[1]);
                return false;
            }
            
            // A null prefix throws here, ending in the catch with false.
            final boolean prefixed = prefix.equals(STRINGS[2]);
            // With a non-zero count, the result is just whether prefix equals STRINGS[2], and
            // target.path is left unchanged.
            if (count != 0)
                return prefixed;

            // Example: with count 0, text "abc" and a prefix equal to STRINGS[2], target.path
            // becomes STRINGS[0] followed by "abc"; with any other prefix it becomes "abc".
            if (prefixed)
                s = STRINGS[0] + s;

            target.path = s;
            // Clearing the label removes an earlier empty-input message once valid text is
            // committed.
            errorLabel.setText("");            
            return true;
	    }
	    catch (Exception e) {
	        ExceptionMonitor.add(e);
	    }
	    return false;
	}

	@Override
	public void reset()
	{
	    // nothing more to do
	}


    @Override
    public void actionPerformed(ActionEvent e) {}

    
    public void handleGenericObjectListener(Object obj, Object e) {}

    
    @Override
    public void itemStateChanged(ItemEvent e) {}

    
    @Override
    public GenericObjectListener getListener() 
    { 
        return null; 
    }
    
	
	static {
        // Five passes, stages -1 through 3, fill slots 0 to 4. Each pass XORs the string's
        // characters with a key that cycles through five values by position, then interns the
        // result.
        final String[] strings = new String[5];
        int index = 0;
        String encoded = "";
        int stage = -1;
        while (true) {
            final int current = stage;
            final char[] chars = encoded.toCharArray();
            for (int i = 0; chars.length > i; ++i) {
                final int key;
                switch (i % 5) {
                    case 0: key = 30; break;
                    case 1: key = 87; break;
                    case 2: key = 108; break;
                    case 3: key = 5; break;
                    default: key = 1; break;
                }
                chars[i] ^= key;
            }
            final String decoded = new String(chars).intern();
            switch (current) {
                default: {
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    stage = 0;
                    continue;
                }
                case 0: {
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    stage = 1;
                    continue;
                }
                case 1: {
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    stage = 2;
                    continue;
                }
                case 2: {
                    strings[index] = decoded;
                    index = 4;
                    encoded = "";
                    stage = 3;
                    continue;
                }
                case 3: {
                    strings[index] = decoded;
                    break;
                }
            }
            break;
        }
        STRINGS = strings;
    }
    
    private static final String[] STRINGS;

}
