/*
 * Builds a horizontal split pane: the left side is a tree panel holding a SequenceView, and the
 * right side is a blue label over a SequenceWidget. The widget is created first because its
 * sequence worker is handed to the SequenceView, so both sides share one interactive worker.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class SequencePane extends JSplitPane
{
	
	/**
	 * leftPanel is already set by its field initializer when this body runs. A resize weight of
	 * 1.0 gives all extra width to the left side, and any exception goes to ExceptionMonitor,
	 * leaving the pane partly assembled.
	 */
	public SequencePane(Database controller)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			this.controller = controller;
			sequenceView = new SequenceWidget(labelStrings[1], EnsembleWorker_Sequence.SequenceType.Interactive);
			worker = sequenceView.getSequence();
			leftPanel.addNode(labelStrings[2], new SequenceView(controller, worker));
			LinearLayoutWidget linearlayoutwidget = LinearLayoutWidget.vert(3, null);
			linearlayoutwidget.createLabel(labelStrings[0], 0, 0).setForeground(Color.blue);
			linearlayoutwidget.addComponent(sequenceView, 10);
			setRightComponent(linearlayoutwidget);
			setLeftComponent(leftPanel);
			setResizeWeight(1.0D);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	protected TreePanel leftPanel = new TreePanel();
	protected SequenceWidget sequenceView;
	protected Database controller;
	protected EnsembleWorker_Sequence worker;
	public static int paneCount;
	private static final String labelStrings[];

	/**
	 * Fills labelStrings slots 0 to 2 in turn by XOR against a five-step key cycle, stopping when
	 * the state counter reaches 1.
	 */
	static 
	{
		String strings[] = new String[3];
		String target[] = strings;
		byte index = 0;
		String s = "";
		int i = -1;
		decode:
		do
		{
			int j = i;
			char chars[] = s.toCharArray();
			int k = chars.length;
			for(int l = 0; k > l; l++)
			{
				char c = chars[l];
				char key;
				switch(l % 5)
				{
				case 0:
					key = '\034';
					break;

				case 1:
					key = '_';
					break;

				case 2:
					key = '^';
					break;

				case 3:
					key = 'E';
					break;

				default:
					key = 'h';
					break;
				}
				chars[l] = (char)(c ^ key);
			}

			String decoded = (new String(chars)).intern();
			switch(j)
			{
			default:
				target[index] = decoded;
				target = strings;
				index = 1;
				s = "";
				i = 0;
				break;

			case 0:
				target[index] = decoded;
				target = strings;
				index = 2;
				s = "";
				i = 1;
				break;

			case 1:
				target[index] = decoded;
				labelStrings = strings;
				break decode;
			}
		} while(true);
	}
}
