package com.BrasaLin;

import java.awt.Color;

import javax.swing.JSplitPane;

import com.BasePanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.ProcessingMode;
import com.Session;

public class SplitEditorPane extends JSplitPane
{
  protected ViewPane editorView = new ViewPane();
  protected Toolbar toolbar;
  protected Controller context;
  protected Session model;
  public static int defaultDivider;

  public SplitEditorPane( Controller context_ )
  {
    super( JSplitPane.HORIZONTAL_SPLIT );
    try
    {
      context = context_;
      toolbar = new Toolbar( strings[2], ProcessingMode.Interactive );
      model = toolbar.getModel();
      editorView.addView( strings[0],
        new Viewer( context_, model ) );

      BasePanel toolbarHolder = BasePanel.create(
        3, null );
      toolbarHolder.addLabel( strings[1],
        0, 0 ).setForeground( Color.blue );
      toolbarHolder.addComponent( toolbar, 10 );

      setRightComponent( toolbarHolder );
      setLeftComponent( editorView );
      setResizeWeight( 1.0 );
    } catch( Exception etem ) {
      ExceptionMonitor.add( etem );
    }
  }
  private static final String[] strings;
  // decode the XOR-masked string table
  static
  {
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
