/*
 * Assembles a horizontal split pane: trace entries on the left and an interactive sequence worker
 * on the right, linked by a listener bound to the given data source. Setup failures go to the
 * exception monitor and can leave the pane partly built.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class SequenceSplitPane extends JSplitPane {
	
public SequenceSplitPane(DataSource ds){
	super(JSplitPane.HORIZONTAL_SPLIT);
	try{
	host = ds;
	sequenceView = new SequenceWorkerPanel(strings[0],EnsembleWorker_Sequence.SequenceType.Interactive);
	sequence = sequenceView.getSequence();
	// leftPanel is already set here because field initializers run right after super() and before
	// the rest of the constructor body.
	leftPanel.addEntry(strings[2], new SequenceListener(ds,sequence));
	LinearLayoutWidget bottomPanel = LinearLayoutWidget.vert(3, null);
	bottomPanel.createLabel(strings[1], 0,0).setForeground(Color.blue);
	bottomPanel.addComponent(sequenceView,10);
	setRightComponent(bottomPanel);
	setLeftComponent(leftPanel);
	// A weight of 1.0 gives all extra width from resizing to the left trace panel.
	setResizeWeight(1.0);
	}catch(Exception exception){ ExceptionMonitor.add(exception);}
}

protected TracePanel leftPanel = new TracePanel();
protected SequenceWorkerPanel sequenceView;
protected DataSource host;
protected EnsembleWorker_Sequence sequence;
public static boolean debugMode;

private static final String[] strings;
static {
	String[] decoded = new String[3];
	String str = "";
	for(int i1=0; i1<decoded.length; i1++) {
		char[] c_arr = str.toCharArray();
		for(int j=0; j<c_arr.length; j++) {
			int key;
			switch(j%5) {
				case 0: key=96; break;
				case 1: key=57; break;
				case 2: key=29; break;
				case 3: key=110; break;
				default: key=92; break;
			}
			c_arr[j] = (char)(c_arr[j]^key);
		}
		decoded[i1] = new String(c_arr).intern();
	}
	strings = decoded;
}

}
