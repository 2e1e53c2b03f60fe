/*
 * Builds a horizontal split pane with a tree holding one sequence node on the left and, on the
 * right, a vertical panel with a blue label above a sequence widget. The constructor creates the
 * SequenceWidget first and passes its sequence worker to the tree node, so the tree and the panel
 * share one worker. Any exception during construction goes to ExceptionMonitor, which can leave
 * the pane partly built.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence.SequenceType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

/**
 * Split pane with the sequence tree on the left and the sequence worker panel on the right.
 */
public class SequenceSplitPane extends JSplitPane
{
	public SequenceSplitPane(ProjectContext2 context)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			this.context = context;
			// This must come first, because the tree node below needs the worker that this widget
			// supplies.
			sequenceWidget = new SequenceWidget(labels[1],SequenceType.Interactive);
			sequence = sequenceWidget.getSequence();
			tree.addNode(labels[0], new SequenceNode(context,sequence));
			LinearLayoutWidget workerPanel = LinearLayoutWidget.vert(3, null);
			workerPanel.createLabel(labels[2], 0, 0).setForeground(Color.blue);
			workerPanel.addComponent(sequenceWidget,10);
			setRightComponent(workerPanel);
			setLeftComponent(tree);
			// A weight of 1.0 gives all extra width to the left component, the tree, when the pane
			// is resized.
			setResizeWeight(1.0);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	protected TreeWidget tree = new TreeWidget();
	protected SequenceWidget sequenceWidget;
	protected ProjectContext2 context;
	protected EnsembleWorker_Sequence sequence;
	public static int counter = 0;
	private static final String[] labels;
	/**
	 * Each label is built once at class load: every character is XOR-ed with a key that cycles
	 * through five values by position, and the result is interned.
	 */
	static
	{
		String encoded[] = { "", "", "" };
		labels = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char chars[] = encoded[n].toCharArray();
			for(int i = 0; i < chars.length; i++)
				chars[i] ^= i % 5 == 0 ? 17 : i % 5 == 1 ? 81 : i % 5 == 2 ? 42 : i % 5 == 3 ? 16 : 53;
			labels[n] = new String(chars).intern();
		}
	}
}
