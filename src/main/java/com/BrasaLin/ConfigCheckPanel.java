/*
 * A survey selection panel that holds a SurveyPanel and a red message label, and mirrors the
 * selection into a SurveyEntry. refresh copies the selected name, description and number into the
 * entry. It reloads the survey through EchosLoader only when one of them differs from the entry or
 * no survey is loaded yet. validateInput requires a non-empty name and description, then checks
 * their concatenation against SurveyDefaults.defaultValue with XtParadigmSurvey.isValid. On
 * failure it shows a message and returns false. The action and listener hooks do no work:
 * getListener returns null and actionPerformed calls an empty handler.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;
import com.BrasaLin.Echos.EchosLoader;
import com.BrasaLin.Echos.SurveyDefaults;
import com.BrasaLin.Echos.XtParadigmSurvey;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public class ConfigCheckPanel extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener {
	protected SurveyPanel inputPanel;
	protected SurveyEntry state;
	protected JLabel messageLabel;
	
	public ConfigCheckPanel(SurveyEntry state) {
		super(Direction.Vertical, 3, null);
		try {
			this.state = state;
			inputPanel = new SurveyPanel();
			messageLabel = new JLabel();
			addComponent(inputPanel, 0);
			addComponent(messageLabel, 0);
			messageLabel.setForeground(Color.red);
		} catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	@Override
	public void refresh() {
		try {
			boolean isDirty = false;
			// every comparison is evaluated, no short-circuit
			isDirty = !state.label.equals(inputPanel.getSelectedName())
					| !state.description.equals(inputPanel.getSelectedDescription())
					| state.index != inputPanel.getSelectedNumber()
					| state.survey == null; 
			// Example: if only the number changes from 2 to 3, isDirty is true, so all three
			// fields are overwritten and the survey is loaded again.
			if(isDirty) {
				state.label = inputPanel.getSelectedName();
				state.description = inputPanel.getSelectedDescription();
				state.index = inputPanel.getSelectedNumber();
				state.survey = EchosLoader.loadSurvey(state.label, state.description, state.index);
				state.indices = null;
			}
		} catch(Exception e) {ExceptionMonitor.add(e);}
	}

	@Override
	public void writeEntries() {
		// Only the message is cleared here, because the entry fields are written in refresh.
		messageLabel.setText("");
	}

	@Override
	public boolean validateInput() {
		try {
			messageLabel.setText("");
			String title = inputPanel.getSelectedName();
			String desc = inputPanel.getSelectedDescription();
			// If either field is empty, validation fails at once without consulting the defaults.
			if (title.length() == 0 || desc.length() == 0) {
				messageLabel.setText(strings[1]);
				return false;
			} else {
				String expected = SurveyDefaults.defaultValue();
				// Plain concatenation with no separator, so name "AB" and description "12" give
				// "AB12".
				String inputTitle = title + "" + desc;
				if (XtParadigmSurvey.isValid(inputTitle, expected)) {
					return true;
				}
				// The message shows the combined input next to the expected value, so the user can
				// compare them.
				messageLabel.setText(strings[2] + inputTitle + strings[0] + expected + "");
				return false;
			}
		} catch(Exception e) {
			ExceptionMonitor.add(e);
			return true;
		}
	}
	
	
	@Override
	public void reset() {		
	}
	
	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		try {
			handleGenericObjectListener(null, null);
		} catch(Exception e) {ExceptionMonitor.add(e);}		
	}

	public void handleGenericObjectListener(Object source, Object message) {
	}

    static private final String[] strings;
    static {String[] s = {"", "", ""}; char[] b = null;
         for(int g = 0; g < s.length; g++) { b = s[g].toCharArray();
            for(int h = 0; b.length>h; h++) { b[h] ^= (char)(h % 5 == 1 ? 48
               : h % 5 == 0 ? 54 : h % 5 == 2 ? 34 : h % 5 == 3 ? 89 : 79); }
            s[g] = new String(b).intern(); b = null; }
         strings = s; s = null; }
}
