/*
 * Horizontal split pane that pairs a tabbed sequence editor on the left with a labelled worker
 * panel on the right. The constructor creates a Storage in interactive mode and takes its
 * EnsembleWorker_Sequence. It hands that same sequence to the SequenceEditorPanel, so both sides
 * work on one object. Any exception during setup goes to ExceptionMonitor and leaves the pane
 * partly built.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence.SequenceType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class SequenceSplitPane extends JSplitPane
{
	protected AppWindow parent;
	
	protected EnsembleWorker_Sequence sequence;

	protected TabbedPanel leftPane;
	protected Storage workerPanel;

	public SequenceSplitPane(AppWindow parent)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		leftPane  = new TabbedPanel();
		
		try
		{
			this.parent = parent;
			
			workerPanel = new Storage(strings[0], SequenceType.Interactive);
			sequence = workerPanel.getSequence();			
			
			leftPane.addTab(strings[2], 
					new SequenceEditorPanel(parent, sequence));
			
			LinearLayoutWidget containerPanel = LinearLayoutWidget.vert(3, null);
			containerPanel.createLabel(strings[1], 0, 0).setForeground(Color.blue);
			containerPanel.addComponent(workerPanel, 10);

			setRightComponent(containerPanel);
		
			setLeftComponent(leftPane);

			// Weight 1 gives all extra width to the left editor when the pane is resized.
			setResizeWeight(1);
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}		
	}
	
	/**
	 * The constructor reads the texts at indexes 0 to 2, which the static block below fills once
	 * at class load.
	 */
	private static final String[] strings;
	public static int instanceCount;	

	// decodes the XOR-masked text table
	static
	{
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int k = 0; k < encoded.length; k++)
		{
			char[] chars = encoded[k].toCharArray();
			for(int p = 0; p < chars.length; p++)
			{
				int c;
				switch(p % 5)
				{
				case 0: c = 17; break;
				case 1: c = 77; break;
				case 2: c = 20; break;
				case 3: c = 71; break;
				default: c = 58; break;
				}
				chars[p] = (char) (chars[p] ^ c);
			}
			decoded[k] = new String(chars).intern();
		}
		strings = decoded;
	}
}
