/*
 * Builds a horizontal split view: on the left a TreePanel with one SequenceView node, on the right
 * a vertical layout with a blue label above a SequenceWidget. The interactive sequence worker
 * taken from the widget is kept in worker and handed to the SequenceView, so both halves work with
 * the same worker reference. A failure during construction is reported to ExceptionMonitor and can
 * leave the pane only partly assembled.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class SequenceSplitPane extends JSplitPane {
  protected TreePanel workspace = new TreePanel();
  
  protected SequenceWidget sequenceWidget;
  
  protected Database context;
  
  protected EnsembleWorker_Sequence worker;
  
  public static int sequenceCount = 0;
  
  private static final String[] strings;
  
  // strings are stored XOR-encoded with a five-value key
  static
  {
    String[] encoded = { "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      strings[n] = decode(encoded[n]);
    }
  }
  
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0: 
        key = 52;
        break;
      case 1: 
        key = 52;
        break;
      case 2: 
        key = 65;
        break;
      case 3: 
        key = 31;
        break;
      default: 
        key = 71;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  public SequenceSplitPane(Database dataContext)
  {
    // JSplitPane orientation 1 is HORIZONTAL_SPLIT, placing the two components side by side.
    super(1);
    try
    {
      context = dataContext;
      sequenceWidget = new SequenceWidget(strings[2], EnsembleWorker_Sequence.SequenceType.Interactive);
      // The worker must come from the widget before the SequenceView is created, since the view is
      // given it.
      this.worker = sequenceWidget.getSequence();
      this.workspace.addNode(strings[0], new SequenceView(dataContext, this.worker));
      
      LinearLayoutWidget right = LinearLayoutWidget.vert(3, null);
      JLabel label = right.createLabel(strings[1], 0, 0);
      label.setForeground(Color.blue);
      
      right.addComponent(this.sequenceWidget, 10);
      
      setRightComponent(right);
      setLeftComponent(this.workspace);
      
      // A resize weight of 1.0 gives all extra width to the left component, the tree workspace.
      setResizeWeight(1.0D);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
}
