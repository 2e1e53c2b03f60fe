/*
 * Builds a horizontal split view with a navigation tree on the left and a labeled, interactive
 * sequence widget on the right. The constructor links the two by giving the navigation entry a
 * listener bound to the session and the widget's sequence. Any construction error is passed to
 * ExceptionMonitor, so the pane can be left partly built.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class SequenceSplitPane 
	extends JSplitPane
{
	protected SurveySession workspace;
	protected NavigationTree navigation = new NavigationTree();
	protected SequenceWidget sequenceView;
	protected EnsembleWorker_Sequence sequence;
	public static int instanceCount = 0;
	
	
	public SequenceSplitPane(SurveySession workspace) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		try {
			this.workspace = workspace;
			sequenceView = new SequenceWidget(strings[1],
					EnsembleWorker_Sequence.SequenceType.Interactive);
			// The sequence must be taken from the widget before the navigation entry is added,
			// because the entry's listener is given it.
			sequence = sequenceView.getSequence();
			navigation.addEntry(strings[2],
					new SequenceListener(workspace, sequence));
			LinearLayoutWidget panel = LinearLayoutWidget.vert(3, null);
			panel.createLabel(strings[0], 0, 0).setForeground(Color.blue);
			panel.addComponent(sequenceView, 10);
			setRightComponent(panel);
			setLeftComponent(navigation);
			// A resize weight of 1.0 gives all extra width to the right panel, so the tree keeps
			// its size when the pane grows.
			setResizeWeight(1.0);
		} catch(Exception error) {
			ExceptionMonitor.add(error);
		}
	}
	
    /**
     * The static initializer fills this label table once, at class load, before any constructor
     * runs.
     */
    static private final String[] strings;
    static {String[] s = {"", "", ""}; char[] b = null;
         for(int g = 0; g < s.length; g++) { b = s[g].toCharArray();
            for(int h = 0; b.length>h; h++) { b[h] ^= (char)(h % 5 == 1 ? 4
               : h % 5 == 0 ? 5 : h % 5 == 2 ? 87 : h % 5 == 3 ? 118 : 53); }
            s[g] = new String(b).intern(); b = null; }
         strings = s; s = null; }

}
