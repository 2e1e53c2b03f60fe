package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;

public class DragLineTool extends BaseTool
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
    Dataset dataset, String groupID_ )
  {
    try
    {
      ready = false;
      dragActive = false;
      released = false;
      try
      {
        if( dataset==null ) return;
        if( dataset.size() < 1 ) return;
      } catch( Exception sdg_ ){ throw sdg_; }
      int xIdx = dataset.context().lookup( groupID_,
        strings[1] );
      int yIdx = dataset.context().lookup( groupID_,
        strings[0] );
      try
      {
        if( (xIdx < 0)
          || (yIdx < 0) ) return;
      } catch( Exception sdg_ ){ throw sdg_; }
      startX = dataset.row( 0 ).record().doubleAt( xIdx );
      startY = dataset.row( 0 ).record().doubleAt( yIdx );
      ready = true;
    } catch( Exception blurg_ ) {
      ExceptionMonitor.add( blurg_ );
    }
  }




  @Override
  public void handleMouse( MouseEventData event_ )
  {
    if( !ready ) return;
    try
    {
      if( !dragActive )
      {
        released = false;
        busy = false;
        try
        {
          if( event_.type != EventType.MousePressed ) return;
          if( event_.event.getButton() != mouseButton ) return; 
        } catch( Exception sdg_ ){ throw sdg_; }
        endX = event_.x; endY = event_.y;
        dragActive = true;
      } else {
        try
        {
          if( event_.type == EventType.MouseDragged )
          {
            busy = true;
            endX = event_.x; endY = event_.y;
            try
            {
              if( !lockOnDrag ) return;
            } catch( Exception sdg_ ){ throw sdg_; }
            fire( this, null );
            return;
          }
        } catch( Exception sdg_ ){ throw sdg_; }
        try
        {
          if( event_.type == EventType.MouseReleased )
          {
            released = true;
            busy = false;
            dragActive = false;
            endX = event_.x;
            endY = event_.y;
            fire( this, null );
          }
        } catch( Exception ex ){ throw ex; }
      }
    } catch( Exception ex_ ) {
      ExceptionMonitor.add( ex_ );
    }
  }
  @Override
  public void paint( KeyEventData event_ )
  {
    try
    {
      if( !dragActive ) return;
      double sX = event_.transform.scaleX();
      double tX = event_.transform.translateX();
      double sY = event_.transform.scaleY();
      double tY = event_.transform.translateY();
      Graphics2D g2 = event_.graphics;
      g2.setColor( lineColor );
      g2.setStroke( lineStroke );
      g2.drawLine( (int)(sX*startX+tX),
        (int)(sY*startY+tY),
        (int)(sX*endX+tX),
        (int)(sY*endY+tY) );
    } catch( Exception fdhf_ ) {
      ExceptionMonitor.add( fdhf_ );
    }
  }
  @Override
  public void reset()
  {
    try
    {
      dragActive = false;
      busy = false;
    } catch( Exception fdd_ ) {
      ExceptionMonitor.add( fdd_ );
    }
  }
  private static final String[] strings;
  // decode the XOR-masked string table
  static
  {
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
