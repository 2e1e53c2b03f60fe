/*
 * Horizontal split pane with a tree of views on the left and an editing widget for an interactive
 * ensemble sequence on the right. The constructor creates the SequenceWidget, takes its sequence,
 * and registers a SequenceView of that same sequence as a tree node, so both sides share one
 * sequence object. Labels and titles come from a string table decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

/************************************************/
/** Split panel for sequence editing.           */
/************************************************/
public class SequencePanel2 extends JSplitPane
  { protected TreePanel tree = new TreePanel();
    protected SequenceWidget sequenceWidget;
    protected ParameterEditor worker;
    protected EnsembleWorker_Sequence sequence;
    public static boolean enabled;
    private static final String[] strings;

    /************************************************/
    /** Decode the string table                     */
    /************************************************/
    static
      { String[] encoded = new String[]{"","",""};
        // Same XOR scheme as the other tables, with a key that repeats every five characters.
        char[] key = new char[]{84,44,126,73,101};
        strings = new String[encoded.length];
        for (int n=0; n<encoded.length; n++)
          { char[] chars = encoded[n].toCharArray();
            for (int m=0; m<chars.length; m++) chars[m] = (char) (chars[m]^key[m%5]);
            strings[n] = new String(chars).intern();
          }
      }

    /************************************************/
    /** Default constructor							*/
    /************************************************/
    public SequencePanel2(ParameterEditor pe)
	  { super(JSplitPane.HORIZONTAL_SPLIT);

		// An exception during construction is only logged, so the panel keeps whatever components
		// were set before the failure.
		try{  worker = pe;

              sequenceWidget = new SequenceWidget(strings[2],EnsembleWorker_Sequence.SequenceType.Interactive);
              sequence = sequenceWidget.getSequence();

              tree.addNode(strings[0],new SequenceView(sequence));

              LinearLayoutWidget layout = LinearLayoutWidget.vert(3,null);
              // The widget sits below a blue heading label in a vertical layout.
              layout.createLabel(strings[1],0,0).setForeground(Color.blue);
              layout.addComponent(sequenceWidget,10);

              setRightComponent(layout);
              setLeftComponent(tree);
              // A resize weight of 1.0 gives all extra width to the left component, the tree,
              // while the editor keeps its size.
              setResizeWeight(1.0);
	    	}

		  catch (Exception ex) { ExceptionMonitor.add(ex); }
	  }

	}
/************************************************/
