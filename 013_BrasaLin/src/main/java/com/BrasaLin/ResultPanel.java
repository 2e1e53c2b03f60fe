/*
 * Panel that lets the user pick rows in a FileTablePanel and checks them against the shared Query.
 * Each property change from the list runs isRunning, which rebuilds config.outputs with one built
 * path per selected row, opening each path to check that its source is valid and within length.
 * Results appear in a red status label. start copies the selected row indexes into config.weights,
 * and stop reloads the list from config.survey and checks again. Failures go to ExceptionMonitor,
 * and when AppContext.flowFlag is set each failed check raises the shared Query.flowMode by one.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

import com.BasePanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Helper;
import com.Orientation;
import com.PropertyListener;
import com.BrasaLin.Echos.Converter;

public class ResultPanel 
				extends BasePanel 
				implements 
				Controllable, ActionListener, PropertyListener, PropertyChangeListener {
	protected FileTablePanel list; 
	protected Query config;
	protected JLabel statusLabel;
	private final static String[] messages;
	static {
		// The builder count must equal the five entries of tokens.
		StringBuilder[] builders = new StringBuilder[5];
		String[] tokens = new String[] {"",         /* 0 */
										"",     /* 1 */
										"", /* 2 */
										"",			/* 3 */
										""			/* 4 */
		}; 
		int prev = -1;
		int queueline = 0; 
		// Same per-character XOR pass as elsewhere, with this class's own five keys picked by
		// position modulo 5, each token written back one pass late.
		for (String tok : tokens) {
			builders[queueline] = new StringBuilder(tok);
			for (int i = 0; i < builders[queueline].length(); i++) { char c; 
				c = builders[queueline].charAt(i); 
				switch (i % 5) { 
				case 0:
					{ c ^= 'Q'; break; }
				
				case 1:
					{ c ^= '#'; break; }
					
				case 2:
					{ c ^= 'j'; break; }
				case 3:
					{ c ^= '\013'; break; }
				
				default:
					{ c ^= '\020'; break; }
				} 
				builders[queueline].setCharAt(i, c);
			} 
			if (prev != -1) {
				tokens[prev] = builders[prev].toString().intern(); 
				builders[prev] = null;
			}
			prev = queueline;
			queueline++;
		}
		tokens[prev] = builders[prev].toString().intern(); 
		builders[prev] = null; 
		messages = tokens;
		builders = null;
		tokens = null;
	}
	
	public ResultPanel(Query config) {
		super(Orientation.Vertical, 1 | 2, null);
		try {
			this.config = config;
			list = new FileTablePanel();
			statusLabel = new JLabel("");
			Color color = Color.RED;
			statusLabel.setForeground(color);
			list = new FileTablePanel();
			super.addComponent(list, 0);
			super.addComponent(statusLabel, 10);
			// Registering here makes every property change from the list trigger a fresh isRunning
			// check.
			list.addPropertyChangeListener(this);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void start() {
		try {
			int[] selectedRows = list.selectedRows();
			config.weights = selectedRows;
		}  catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void stop() {
		try {
			String title = config.title;
			String description = config.description;
			int selectedIndex = config.selectedIndex;
			// Reloads the list from config.survey, then runs the check, which refreshes
			// config.outputs and the status label. Its boolean result is discarded.
			list.loadSurvey(config.survey);
			isRunning();
		}  catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public Helper getState() {
		return null;
	}

	@Override
	public boolean isRunning() {
		// Copied before the try so the catch can raise it and store it back.
		int flowMode = Query.flowMode;
		try {
			int[] selectedRows = list.selectedRows();
			// A null or empty selection skips the rebuild, leaving config.outputs as it was, and
			// reports messages[2].
			if (selectedRows != null && selectedRows.length > 0) {
				String results;
				// Created on first use, then cleared, so paths from an earlier check never remain.
				if (config.outputs == null)
					config.outputs = new ArrayList<String>();
				config.outputs.clear();
				// With the limit at Integer.MAX_VALUE, only a source longer than 2147483647 fails;
				// for example a length of 3000000000 compares as 1 and throws.
				int yMax = Integer.MAX_VALUE;
				for (int i : selectedRows) {
					String fileName = list.getFileName(i);
					long stamp = list.getFileStamp(i);
					int recordId = list.getRecordId(i);
					
					// The path combines the row's stamp, file name and record id with the config's
					// description, title and selectedIndex.
					results = Converter.buildPath(stamp,
							fileName,
							config.description,
							config.title,
							recordId,
							config.selectedIndex);
					// config.results is overwritten on each row, so after the loop it holds the
					// last row's opened result.
					config.results = Converter.open(results, new TableSetting(messages[1], true));
					boolean z = config.results.getSource().isValid();
					// An invalid source is closed before the exception, so the failing row adds
					// nothing to outputs.
					if (!z) {
						config.results.getSource().close();
						throw new Exception(messages[3] + results);
					}
					long yk = config.results.getSource().getLength();
					config.results.getSource().close();
					int yCompare = Long.compare(yk, yMax);
					// The first row over the limit aborts the loop, and outputs keeps only the
					// rows accepted before it.
					if (yCompare > 0)
						throw new Exception(messages[0] + Long.toString(yk) + messages[4] + Long.toString(yMax));
					else
						config.outputs.add(results);
				}
				
				// Reached only when every selected row passed, so the status text is cleared.
				this.statusLabel.setText("");
				return true;
			}
			else {
				this.statusLabel.setText(messages[2]);
				return false;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// The status label shows the failure's message in place of the normal text.
			this.statusLabel.setText(e.getMessage());
			if (AppContext.flowFlag) {
				flowMode++;
				Query.flowMode = flowMode;
			}
			return false;
		}
	}

	public void onEvent(Object sender, Object key) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			onEvent(null, null);
		}  catch (Exception e1) {
			ExceptionMonitor.add(e1);
		}
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		try {
			isRunning();
		}  catch (Exception e1) {
			ExceptionMonitor.add(e1);
		}
	}
}
