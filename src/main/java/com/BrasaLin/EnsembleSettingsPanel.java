package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A vertical panel with a radio button group and two labelled option panels.
 */
public class EnsembleSettingsPanel extends LinearLayoutWidget {

	private static final String[] strings = {
		decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt(""), decrypt("")
	};

    /**
     * Decode a string stored XOR-encoded with a repeating five-value key.
     */
	private static String decrypt(String encoded)
	{
		char[] chars = encoded.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			int key;

			switch (index % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 3;
					break;
			}

			chars[index] = (char) (chars[index] ^ key);
		}

		return new String(chars).intern();
	}
    
    /**
     * Instantiates a new ensemble settings panel.
     */
    public EnsembleSettingsPanel() 
    {
		super(Direction.Vertical, 0, null);
        
        try {	        
	        header = new RadioButtonGroupWidget(Direction.Vertical, strings[1], strings[5], strings[0], strings[2]);
	        
	        addComponent(header, 0);
	        JLabel text = new JLabel(strings[3]);
	        Tools_FontChanger.changeSizeOfFont(text, 3);
	        text.setForeground(Color.blue);
	
	        addComponent(text,  0);
	        addComponent(firstOption, 10);
	        text = new JLabel(strings[4]);
	        Tools_FontChanger.changeSizeOfFont(text, 3);
	        text.setForeground(Color.blue);
	
	        addComponent(text, 0);
	        addComponent(secondOption, 10);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
	}

	/**
     * Header.
     */
    protected RadioButtonGroupWidget header;

    /**
     * Options shown below the first label.
     */
    protected OwnerPanel firstOption = new OwnerPanel(this);

    /**
     * Options shown below the second label.
     */
    protected OwnerPanel secondOption = new OwnerPanel(this);

    protected EnsembleTrace trace;

    /**
     * True if the second choice of the header is selected.
     *
     * @return true, if is first relevant
     */
	public boolean isFirstEnabled()
    {
		int index = header.getSelectedIndex();
        return index == 1;
    }

    /**
     * True if the third choice of the header is selected.
     *
     * @return true, if is second relevant
     */
    public boolean isSecondEnabled() 
    {
        int index = header.getSelectedIndex();
        return index == 2;
    }

    /**
     * Sets the trace.
     *
     * @param trace the new trace
     */
    public void setTrace(EnsembleTrace trace) 
    {    
        try {
            this.trace = trace;
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
}
