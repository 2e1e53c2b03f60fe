/*
 * Lets a user draw a line on a trace display with one mouse button. The start point comes from two
 * header entries of the dataset's first trace, and the end point follows the mouse.
 * updateEndpoints reads the start point and leaves ready false unless both entries are found.
 * onTraceSelected steps through press, drag and release, updating the end point and broadcasting
 * to listeners. onDataChanged paints the line in screen coordinates while a drag is in progress,
 * and onReset cancels the drag.
 */
package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class DragLineTool extends TraceDisplayListener
{
  public boolean enabled;
  public Color lineColor;
  public Stroke lineStroke;
  public boolean dragActive;
  public boolean released;
  public boolean lockOnDrag;
  public int mouseButton;
  public double startX;
  public double startY;
  public double endX;
  public double endY;
  public boolean ready;



  public DragLineTool()
  {
    enabled = false;
    lineColor = Color.BLUE;
    lineStroke = new BasicStroke( 3 );
    dragActive = false;
    released = false;
    lockOnDrag = true;
    // compared against MouseEvent.getButton()
    mouseButton = 1;
    ready = true;
  }



  public void updateEndpoints(
    Ensemble dataset, String groupID_ )
  {
    try
    {
      // Flags are cleared first, so any early return or failure below leaves the tool inert and
      // cancels a drag in progress.
      ready = false;
      dragActive = false;
      released = false;
      try
      {
        if( dataset==null ) return;
        if( dataset.traceCount() < 1 ) return;
      } catch( Exception sdg_ ){ throw sdg_; }
      // A negative index means the group has no such entry, and the check below then returns with
      // ready still false.
      int xIdx = dataset.dictionary().getEntryIndex( groupID_,
        strings[1] );
      int yIdx = dataset.dictionary().getEntryIndex( groupID_,
        strings[0] );
      try
      {
        if( (xIdx < 0)
          || (yIdx < 0) ) return;
      } catch( Exception sdg_ ){ throw sdg_; }
      // Only trace 0 supplies the start point, whatever the number of traces.
      startX = dataset.trace( 0 ).header().getDouble( xIdx );
      startY = dataset.trace( 0 ).header().getDouble( yIdx );
      ready = true;
    } catch( Exception blurg_ ) {
      ExceptionMonitor.add( blurg_ );
    }
  }




  @Override
  public void onTraceSelected( InputState event_ )
  {
    // Until ready is true, every mouse event is ignored.
    if( !ready ) return;
    try
    {
      // With no drag in progress, only a press of the chosen button starts one. Any other event
      // just clears released and active.
      if( !dragActive )
      {
        released = false;
        active = false;
        try
        {
          if( event_.mode != EventType.MousePressed ) return;
          if( event_.mouseEvent.getButton() != mouseButton ) return; 
        } catch( Exception sdg_ ){ throw sdg_; }
        // The end point starts at the press position, so the first painted line runs from the
        // header point to where the press happened.
        endX = event_.worldX; endY = event_.worldY;
        dragActive = true;
      } else {
        try
        {
          // Drag events always move the end point, but listeners hear about it only when
          // lockOnDrag is true.
          if( event_.mode == EventType.MouseDragged )
          {
            active = true;
            endX = event_.worldX; endY = event_.worldY;
            try
            {
              if( !lockOnDrag ) return;
            } catch( Exception sdg_ ){ throw sdg_; }
            broadcast( this, null );
            return;
          }
        } catch( Exception sdg_ ){ throw sdg_; }
        try
        {
          // A release ends the drag and sets released, so listeners can tell the final broadcast
          // from drag updates. Other event types during a drag are ignored.
          if( event_.mode == EventType.MouseReleased )
          {
            released = true;
            active = false;
            dragActive = false;
            endX = event_.worldX;
            endY = event_.worldY;
            broadcast( this, null );
          }
        } catch( Exception ex ){ throw ex; }
      }
    } catch( Exception ex_ ) {
      ExceptionMonitor.add( ex_ );
    }
  }
  @Override
  public void onDataChanged( PaintContext event_ )
  {
    try
    {
      // Painting happens only while dragging, so the line is no longer drawn here once the release
      // has cleared dragActive.
      if( !dragActive ) return;
      double sX = event_.chart.scaleX();
      double tX = event_.chart.offsetX();
      double sY = event_.chart.scaleY();
      double tY = event_.chart.offsetY();
      Graphics2D g2 = event_.graphics;
      g2.setColor( lineColor );
      g2.setStroke( lineStroke );
      // World coordinates map to pixels as scale times value plus offset, truncated by the int
      // cast. Example: sX 2, tX 10 and startX 3.6 give 17.2, drawn at 17.
      g2.drawLine( (int)(sX*startX+tX),
        (int)(sY*startY+tY),
        (int)(sX*endX+tX),
        (int)(sY*endY+tY) );
    } catch( Exception fdhf_ ) {
      ExceptionMonitor.add( fdhf_ );
    }
  }
  @Override
  public void onReset()
  {
    try
    {
      // ready and released are left as they are, so a later press can start a new drag without
      // calling updateEndpoints again.
      dragActive = false;
      active = false;
    } catch( Exception fdd_ ) {
      ExceptionMonitor.add( fdd_ );
    }
  }
  private static final String[] strings;
  // decode the XOR-masked string table
  static
  {
    // Fills the two slots in order, and the second pass leaves the loop.
    String[] decoded = new String[2];
    String tmp = "";
    for( int i=0, state=-1;; ) { 
      char[] chars = tmp.toCharArray();
      for( int n=0; n < chars.length; n++ ) {
        int mask;
        switch( n%5 ) {
          case 0: mask = 8; break;
          case 1: mask = 22; break;
          case 2: mask = 109; break;
          case 3: mask = 80; break;
          default: mask = 125; break;
        }
        chars[n] = (char)(chars[n] ^ mask);
      }
      String value = new String( chars ).intern();
      switch( state ) { 
        default: decoded[i] = value; i=1; tmp=""; state=0; continue;
        case 0: decoded[i] = value; break; 
      }
      break;
    } 
    strings = decoded; 
  }
}
