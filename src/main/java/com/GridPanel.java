/*
 * A JPanel laid out by a single GridBagLayout, where every add method ends in placeComponent. That
 * method builds the constraints: the component fills its cell or span, weights and spans are
 * clamped, and the panel's padding is used as an equal inset on all four sides. The overloads of
 * addLabel, addTextField, addButton and addComponent only pick defaults, and they log an exception
 * with ExceptionMonitor and rethrow it. The addRow overloads log the exception and swallow it.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GridPanel extends JPanel
{
  /**
   * Inset in pixels on each side of every cell; the constructors clamp a negative pad to 0.
   */
  protected int                padding = 2;
  /**
   * One layout manager shared by all placements; both constructors install it with setLayout, so
   * placeComponent's setConstraints calls take effect.
   */
  protected GridBagLayout      layout  = new GridBagLayout();

//---------------------------------------------------------------------------------------------------------------------

  public GridPanel(int pad,String title)
  {
    try
    {
      boolean halted = ExceptionMonitor.a != 0;

      if( !halted )
      {
        padding = Math.max(0,pad);

        // A title gives a titled border; without one, or while ExceptionMonitor.a is non-zero, the
        // border is a raised bevel and padding keeps its default of 2.
        if( title!=null ) { setBorder(BorderFactory.createTitledBorder(title)); } else { setBorder(BorderFactory.createRaisedBevelBorder()); }
      }
      else { setBorder(BorderFactory.createRaisedBevelBorder()); }

      setLayout(layout);
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); }
  }

//---------------------------------------------------------------------------------------------------------------------

  public GridPanel(int pad) { try { padding = Math.max(0,pad); setLayout(layout); } catch( Exception ex ) { ExceptionMonitor.add(ex); } }

//---------------------------------------------------------------------------------------------------------------------
/*** Add a text label to the panel.  The label spans a single cell. ***/

  public JLabel addLabel(String text,int rowIndex,int columnIndex) throws Exception
  {
    try
    {
      // Zero weights and a one-cell span, so this label gives its row and column no claim to extra
      // space.
      return addLabel(text,rowIndex,columnIndex,0.0,0.0,1,1);
    }
    catch( Exception ex )
    {
      // Each level logs before it rethrows, so one failure in placeComponent is logged once at
      // every level it passes through.
      ExceptionMonitor.add(ex); throw ex;
    }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Add a scalable text label to the panel. ***/

  public JLabel addLabel(String text,int rowIndex,int columnIndex,double rowWeight,double columnWeight,int rows,int columns) throws Exception
  {
    try
    {
      JLabel label = new JLabel(text); placeComponent(label,rowIndex,columnIndex,rowWeight,columnWeight,rows,columns);

      return label;
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Add a text label to the panel with a specified horizontal alignment.
 * The 'rows' argument is not used. ***/

  public JLabel addLabel(String text,int rowIndex,int columnIndex,int rows,int align) throws Exception
  {
    boolean halted = ExceptionMonitor.a != 0;
    JLabel  label;

    try
    {
      label = new JLabel(text,align);
      placeComponent(label,rowIndex,columnIndex,0.0,0.0,1,1);
    }
    catch( Exception ex )
    {
      ExceptionMonitor.add(ex); throw ex;
    }

    if( ExceptionMonitor.a != 0 ) { ExceptionMonitor.a = halted ? 0 : 1; }

    return label;
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Add a text field to the panel. The field can be scaled. ***/

  public JTextField addTextField(String text,int rowIndex,int columnIndex,double rowWeight,double columnWeight,int rows,int columns) throws Exception
  {
    try
    {
      JTextField field = new JTextField(text);
      placeComponent(field,rowIndex,columnIndex,rowWeight,columnWeight,rows,columns);

      return field;
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Add a control button to the panel and configure it with a callback invoked on activation. ***/

  public JButton addButton(String name,ActionListener listener,int rowIndex,int columnIndex) throws Exception
  {
    try
    {
      JButton button = new JButton(name);

      // The button is returned either way, but it gets its listener and is placed only while
      // ExceptionMonitor.a is 0; a null listener just leaves it without one.
      if( ExceptionMonitor.a == 0 )
      {
        if( listener!=null ) { button.addActionListener(listener); }

        // The three-argument addComponent places the button in one cell with zero weights.
        addComponent(button,rowIndex,columnIndex);
      }

      return button;
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Add a component to the panel at the given cell. ***/

  public void addComponent(Component component,int rowIndex,int colIndex) throws Exception
  {
    try
    {
      placeComponent(component,rowIndex,colIndex,0.0,0.0,1,1);
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Add components to the given row, one per column. ***/

  public void addRow(int row,Component left,Component right)
  {
    // The first column has weight 0 and the second weight 9, so widening the panel by 100 pixels
    // gives all 100 to the right-hand component, unless another row weights the first column.
    try { addComponent(left,row,0,0.0,0.0); addComponent(right,row,1,0.0,9.0); } catch( Exception ex ) { ExceptionMonitor.add(ex); }
  }

  /**
   * The first column keeps weight 0 while the other two have 9 each, so they share extra width
   * equally.
   */
  public void addRow(int r,Component a,Component b,Component c) { try { addComponent(a,r,0,0.0,0.0); addComponent(b,r,1,0.0,9.0); addComponent(c,r,2,0.0,9.0); } catch( Exception ex ) { ExceptionMonitor.add(ex); } }

  /**
   * Weights come from the ints, so addRow(r,a,b,c,1,2,1) splits 100 extra pixels as 25, 50 and 25
   * when no other row weights these columns more heavily.
   */
  public void addRow(int r,Component a,Component b,Component c,int ax,int bx,int cx)
  {
    try { addComponent(a,r,0,0.0,ax); addComponent(b,r,1,0.0,bx); addComponent(c,r,2,0.0,cx); } catch( Exception ex ) { ExceptionMonitor.add(ex); }
  }

  /**
   * All four columns have weight 9, so extra width is split evenly among them.
   */
  public void addRow(int r,Component a,Component b,Component c,Component d) { try { addComponent(a,r,0,0.0,9.0); addComponent(b,r,1,0.0,9.0); addComponent(c,r,2,0.0,9.0); addComponent(d,r,3,0.0,9.0); } catch( Exception ex ) { ExceptionMonitor.add(ex); } }

  public void addRow(int r,Component a,Component b,Component c,Component d,int ax,int bx,int cx,int dx)
  {
    try { addComponent(a,r,0,0.0,ax); addComponent(b,r,1,0.0,bx); addComponent(c,r,2,0.0,cx); addComponent(d,r,3,0.0,dx); } catch( Exception ex ) { ExceptionMonitor.add(ex); }
  }

  /**
   * The last parameter is already named ex, so the catch variable is called error.
   */
  public void addRow(int r,Component a,Component b,Component c,Component d,Component e,int ax,int bx,int cx,int dx,int ex)
  {
    try { addComponent(a,r,0,0.0,ax); addComponent(b,r,1,0.0,bx); addComponent(c,r,2,0.0,cx); addComponent(d,r,3,0.0,dx); addComponent(e,r,4,0.0,ex); }
    catch( Exception error ) { ExceptionMonitor.add(error); }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Place a component at the specified index. The component may be scaled. ***/

  public void addComponent(Component component,int rowIndex,int columnIndex,double rowWeight,double columnWeight) throws Exception
  {
    try
    {
      // Always a one-cell span; use placeComponent directly to span several cells.
      placeComponent(component,rowIndex,columnIndex,rowWeight,columnWeight,1,1);
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }
  }

//---------------------------------------------------------------------------------------------------------------------
/*** Place a component centred in the given cell. The component may be scaled and may span multiple cells. ***/

  public void placeComponent(Component component,int rowIndex,int columnIndex,double rowWeight,double columnWeight,int rows,int columns) throws Exception
  {
    boolean halted = ExceptionMonitor.a != 0;

    try
    {
      GridBagConstraints constraints = new GridBagConstraints();

      // gridx takes the column and gridy the row, so callers pass the row first even though
      // GridBag puts x first.
      constraints.gridx      = columnIndex; constraints.gridy      = rowIndex;
      // Negative weights become 0, and spans below 1 become 1 on the next line, so a span of 0 or
      // -1 can never select GridBag's REMAINDER or RELATIVE sizing.
      constraints.weightx    = Math.max(columnWeight,0.0); constraints.weighty    = Math.max(rowWeight,0.0);
      // Fill BOTH stretches the component over its whole display area.
      constraints.anchor     = GridBagConstraints.CENTER; constraints.fill       = GridBagConstraints.BOTH;
      constraints.gridheight = Math.max(rows,1); constraints.gridwidth  = Math.max(columns,1);

      // The field is protected and can be changed after construction, so it is clamped again here
      // to keep the insets non-negative.
      int pad = Math.max(padding,0);

      constraints.insets = new Insets(pad,pad,pad,pad);

      // GridBagLayout.setConstraints stores a copy, so each call can build a fresh constraints
      // object without sharing it; add then appends the component to the panel.
      layout.setConstraints(component,constraints); add(component);
    }
    catch( Exception ex ) { ExceptionMonitor.add(ex); throw ex; }

    if( halted ) { ExceptionMonitor.a = ExceptionMonitor.a == 0 ? 1 : 0; }
  }
}
