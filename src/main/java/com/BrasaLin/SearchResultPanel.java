package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import com.Component2;
import com.ControlBase;
import com.BrasaLin.Echos.EchoFactory;

public class SearchResultPanel extends LinearLayoutWidget implements Validatable,
		ActionListener, com.ChangeListener, PropertyChangeListener {
	/**
	 * The table panel that holds the selectable entries
	 */ 
	protected SurveyTablePanel builder;

	/**
	 * The settings edited by this panel
	 */
	protected SurveySettings settings;

	protected JLabel statusLabel;
	
	@Override
	public void reset() {

	}
	
	@Override
	public Component2 createWorker() {
		return null;
	}
	
	@Override
	public void applySelection() {
		try {
			// Load the indices from the survey table builder
			this.settings.counts = builder.getSelection();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Apply the settings values to the panel.
	 */
	@Override
	public void loadSettings() {
		try {
			String label = settings.label;
			String customer = settings.title;
			int format = settings.selectedIndex;
			
			this.builder.loadSurvey(settings.survey);
			this.validateSelection();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Tests whether the current selection is valid.  Each selected entry is
	 * rendered to an option, and only successfully rendered options are
	 * accepted.
	 */
	@Override
	public boolean validateSelection() {
		boolean wasToggled = SurveySettings.patchFlag;
		try {
			int[] selection = this.builder.getSelection();
			if (selection==null) {
				this.statusLabel.setText(strings[4]);
				return false;
			}
			int sCount = selection.length;
			if (sCount==0) {
				this.statusLabel.setText(strings[4]);
				return false;
			}
			
			// Reset the list of options
			ArrayList<String> menuItems = this.settings.options;
			if (menuItems == null) {
				settings.options = new ArrayList<String>();
				menuItems=settings.options;
			}
			menuItems.clear();
			
			// Maximum acceptable points is a 32-bit range
			long maxPoints = 2147483647;
				
			for (int index : selection) {
				String label = builder.getName(index);
				long bytecount = builder.getSize(index);
				int shotcount = builder.getCount(index);
				String option = EchoFactory.buildOption(bytecount, label,
						settings.title, settings.label, shotcount, settings.selectedIndex);
				
				// Render the option
				settings.echo = EchoFactory.render(option,new SurveyState(strings[0],true));

				// Check whether the option rendered successfully
				boolean successFlag = settings.echo.getHeader().isValid();
				if (!successFlag) {
					// Release the header and report the failing option
					this.settings.echo.getHeader().release();
					throw new Exception(strings[3] + option);
				}
				
				long pointCount = this.settings.echo.getHeader().getTraceCount();

				// Release the header before checking the point count
				this.settings.echo.getHeader().release();			

				// Perform the most cursory check that rules out sure failures
				if (pointCount > maxPoints)
					throw new Exception(strings[1]
							+ Long.toString(pointCount)
							+ strings[2]
							+ Long.toString(maxPoints));
				else {
					// Add the option to the list
					this.settings.options.add(option);
				}				
			}
			
			this.statusLabel.setText("");
			return true;
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			this.statusLabel.setText(e.getMessage());
		}

		if (ExceptionMonitor.a != 0) {
			SurveySettings.patchFlag = !wasToggled;
		}		
		
		return false;
	}

	public SearchResultPanel(SurveySettings settings) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		
		try {
			this.settings = settings;

			this.builder = new SurveyTablePanel();
			this.statusLabel = new JLabel("");
			this.statusLabel.setForeground(Color.RED);
			
		
			// Create the table panel
			this.builder = new SurveyTablePanel();
			int tableIndex = 0;
			int statusIndex = 10;
			
			// Populate the remaining components.
			this.addComponent(builder, tableIndex);
			this.addComponent(statusLabel, statusIndex);
			
			// Register for events on panel controls.			
			this.builder.addPropertyChangeListener(this);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Revalidates the selection when the table panel changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		try {
			this.validateSelection();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Hook for control events; does nothing here.
	 */
	public void onChanged(ControlBase source, Object event) {
	}

	/**
	 * Respond to an action event by forwarding it to the event hook.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			this.onChanged((ControlBase) null, (Object) null);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	private static final String[] strings;
	static {
		String[] es = new String[5];
		int q=0;
		int m=-1;
		String s = "";
		while (true) {
		char[] cs = s.toCharArray();
		int x=cs.length;
		for (int p=0;x>p;p++) {
		int i =0;
		switch(p%5) {
		case 0:
			i=101;
			break;
		case 1:
			i=61;
			break;
		case 2:
			i=1;
			break;
		case 3:
			i=2;
			break;
		default:
			i=124;
		}
		cs[p] =(char)(cs[p]^i);
		}

		String t= new String(cs);
		t=t.intern();
		switch (m) {
		case 0:
			es[q]=t;s="";
			m=1;q=2;
			continue;
		case 1:
			es[q]=t;s="";
			m=2;q=3;
			continue;
		case 2:
			es[q]=t;s="";
			m=3;q=4;
			continue;
		case 3:
			es[q]=t;  strings=es;
			break;
		default:
			es[q]=t;s="";
			m=0;q=1;
			continue;
		}
		break;
		}
	}
}
