/*
 * Builds a horizontal split pane with a tree panel on the left and a vertical layout on the right.
 * The right side holds a blue label above the SequenceWidget. The sequence that the widget owns is
 * passed to a SequenceView, which is added as a node of the left tree.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class StaticsPanel  extends JSplitPane {
    public StaticsPanel(Database s) { super(JSplitPane.HORIZONTAL_SPLIT); try{ensemble = s;
    worker = new  SequenceWidget(stringTable[1], EnsembleWorker_Sequence.SequenceType.Interactive);
        // The same sequence object goes to the SequenceView, so the view and the widget work on
        // one sequence.
        sequence = worker.getSequence();
        leftPanel.addNode(
                stringTable[2], new  SequenceView(ensemble,sequence));
        LinearLayoutWidget container = LinearLayoutWidget.vert(3,null);
        container.createLabel(stringTable[0], 0 , 0).setForeground(Color.blue);
        container.addComponent(worker, 10);
        setRightComponent(container);
        setLeftComponent(leftPanel);
        // A resize weight of 1.0 gives all extra width to the left tree panel.
        setResizeWeight(1.0);}catch(Exception ex){ExceptionMonitor.add(ex);}}

    /**
     * Field initializers run before the constructor body, so leftPanel is ready when addNode is
     * called.
     */
    protected TreePanel leftPanel = new  TreePanel();
    protected SequenceWidget worker;
    protected Database ensemble;
    protected EnsembleWorker_Sequence sequence;
    public static boolean verbose=false;
    private static final String[]stringTable;
    // decodes the XOR-encoded string table
    static{ String[] encoded = { "", "", "" };
String[] b = new String[encoded.length];
for (int n = 0; n < encoded.length; n++) { char[] s = encoded[n].toCharArray();
for (int j = 0; j < s.length; j++) { char c = s[j];
char c2;
switch (j % 5) {
default: c2 = 39; break;
case 2: c2 = 65; break;
case 3: c2 = 20; break;
case 0: c2 = 109; break;
case 1: c2 = 51; break;
}
s[j] = (char)(c ^ c2);
}
b[n] = new String(s).intern();
}
stringTable = b;
}
}
