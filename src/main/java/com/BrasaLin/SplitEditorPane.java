/*
 * Builds a horizontal split pane. On the left is a tree panel with one sequence view node. On the
 * right is a vertical layout holding a blue label above an interactive sequence widget. The
 * widget's sequence is the model handed to the sequence view, so both sides work on one sequence
 * object. Any exception during construction goes to ExceptionMonitor, and the pane is left with
 * whatever parts were already added.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JSplitPane;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence.SequenceType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class SplitEditorPane extends JSplitPane
{
  /**
   * Created at field initialization, before the constructor body runs, so it exists even if the
   * try block fails early.
   */
  protected TreePanel editorView = new TreePanel();
  protected SequenceWidget toolbar;
  protected Database context;
  protected EnsembleWorker_Sequence model;
  public static int defaultDivider;

  public SplitEditorPane( Database context_ )
  {
    super( JSplitPane.HORIZONTAL_SPLIT );
    try
    {
      context = context_;
      toolbar = new SequenceWidget( strings[2], SequenceType.Interactive );
      // The model is taken from the widget instead of being built separately, which is what makes
      // the view and the widget share it.
      model = toolbar.getSequence();
      editorView.addNode( strings[0],
        new SequenceView( context_, model ) );

      LinearLayoutWidget toolbarHolder = LinearLayoutWidget.vert(
        3, null );
      toolbarHolder.createLabel( strings[1],
        0, 0 ).setForeground( Color.blue );
      toolbarHolder.addComponent( toolbar, 10 );

      setRightComponent( toolbarHolder );
      setLeftComponent( editorView );
      // A resize weight of 1.0 gives all extra width to the left tree panel when the pane grows,
      // so the right-hand widget keeps its width.
      setResizeWeight( 1.0 );
    } catch( Exception etem ) {
      ExceptionMonitor.add( etem );
    }
  }
  private static final String[] strings;
  // decode the XOR-masked string table
  static
  {
    // Fills the three slots in order, one per pass, and the last state case leaves the loop.
    String[] decoded = new String[3];
    String tmp = "";
    for( int i=0, state=-1;; ) { 
      char[] chars = tmp.toCharArray();
      for( int n=0; n < chars.length; n++ ) {
        int mask;
        switch( n%5 ) {
          case 0: mask = 30; break;
          case 1: mask = 44; break;
          case 2: mask = 54; break;
          case 3: mask = 28; break;
          default: mask = 30; break;
        }
        chars[n] = (char)(chars[n] ^ mask);
      }
      String value = new String( chars ).intern();
      switch( state ) { 
        default: decoded[i] = value; i=1; tmp=""; state=0; continue;
        case 0: decoded[i] = value; i=2; tmp=""; state=1; continue;
        case 1: decoded[i] = value; break; 
      }
      break;
    } 
    strings = decoded; 
  }
}
