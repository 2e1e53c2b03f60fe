/*
 * Builds a horizontal split pane with a tabbed sequence editor on the left and a labelled sequence
 * controller on the right. The constructor creates an interactive Controller, takes its
 * EnsembleWorker_Sequence, and hands that same object to the editor panel so both sides work on
 * one sequence. An exception during setup goes to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class SequenceSplitPane extends JSplitPane {

	public SequenceSplitPane(WidgetNode OWNER) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			owner = OWNER;
			
			sequenceView = new Controller(strings[0], EnsembleWorker_Sequence.SequenceType.Interactive);
			sequence = sequenceView.getSequence();
			
			leftComponent.addTab(strings[2], new SequenceEditorPanel(OWNER, sequence));
			
			LinearLayoutWidget widget = LinearLayoutWidget.vert(3, null);
			
			widget.createLabel(strings[1], 0, 0).setForeground(Color.blue);
			
			widget.addComponent(sequenceView, 10);
			
			this.setRightComponent(widget);
			this.setLeftComponent(leftComponent);
			// A resize weight of 1.0 gives all extra width to the left editor tabs.
			this.setResizeWeight(1.0);
			
		
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Initialized before the constructor body runs, so it exists when the editor tab is added.
	 */
	protected TabPanel leftComponent = new TabPanel();
	protected Controller sequenceView;
	protected WidgetNode owner;
	protected EnsembleWorker_Sequence sequence;
	public static int counter;
	
	private static final String [] strings;
	// decode the string table
	static {
		String [] encoded = {"", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0: mask = 29; break;
					case 1: mask = 41; break;
					case 2: mask = 94; break;
					case 3: mask = 53; break;
					default: mask = 68; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

}
