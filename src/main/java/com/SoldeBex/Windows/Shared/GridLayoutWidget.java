/*
 * A panel that places children on a GridBagLayout grid by row and column. Every creation and add
 * method funnels into the seven-argument addComponent, which builds the constraints for each
 * child: clamped weights and spans, centred, filling its cell both ways, with m_insets pixels of
 * padding on every side. The create methods and addComponent overloads log a failure to
 * ExceptionMonitor and rethrow it, while the addSimple row helpers log it and carry on. The
 * addCell names forward to addComponent unchanged.
 */
package com.SoldeBex.Windows.Shared;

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

public class GridLayoutWidget
  extends JPanel
{
  /**
   * Padding in pixels on all four sides of every cell; both constructors overwrite this default
   * with a value clamped to zero or more.
   */
  protected int m_insets = 2;
  
  protected GridBagLayout m_layout = new GridBagLayout();
  
  public GridLayoutWidget(int insets, String title)
  {
    try
    {
      this.m_insets = Math.max(0, insets);
      // A null title gives a raised bevel border instead of a titled one; the one-argument
      // constructor sets no border.
      if (title != null) {
        setBorder(BorderFactory.createTitledBorder(title));
      } else {
        setBorder(BorderFactory.createRaisedBevelBorder());
      }
      setLayout(this.m_layout);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public GridLayoutWidget(int insets)
  {
    try
    {
      this.m_insets = Math.max(0, insets);
      setLayout(this.m_layout);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public JLabel createLabel(String text, int row, int column)
    throws Exception
  {
    try
    {
      // Row comes before column, and weightY before weightX, throughout this class. A failure
      // inside is logged by every overload it passes through, here three times: addComponent, the
      // seven-argument createLabel, then this one.
      return createLabel(text, row, column, 0.0D, 0.0D, 1, 1);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  public JLabel createLabel(String text, int row, int column, double weightY, double weightX, int rowSpan, int columnSpan)
    throws Exception
  {
    try
    {
      JLabel label = new JLabel(text);
      addComponent(label, row, column, weightY, weightX, rowSpan, columnSpan);
      return label;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  public JLabel createLabel(String text, int row, int column, int reserved, int horizontalAlignment)
    throws Exception
  {
    try
    {
      // The alignment goes to the JLabel and positions the text inside the label; the cell itself
      // is single and unweighted.
      JLabel label = new JLabel(text, horizontalAlignment);
      addComponent(label, row, column, 0.0D, 0.0D, 1, 1);
      return label;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  public JTextField createTextField(String text, int row, int column, double weightY, double weightX, int rowSpan, int columnSpan)
    throws Exception
  {
    try
    {
      JTextField field = new JTextField(text);
      addComponent(field, row, column, weightY, weightX, rowSpan, columnSpan);
      return field;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  public JButton createButton(String text, ActionListener listener, int row, int column)
    throws Exception
  {
    try
    {
      JButton button = new JButton(text);
      // With a null listener the button has no action listener; it still takes a single unweighted
      // cell.
      if (listener != null) {
        button.addActionListener(listener);
      }
      addComponent(button, row, column);
      return button;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  public void addComponent(Component component, int row, int column)
    throws Exception
  {
    try
    {
      addComponent(component, row, column, 0.0D, 0.0D, 1, 1);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  public void addSimple(int row, Component component1, Component component2)
  {
    try
    {
      // Lays one row from column 0. The first cell has weight 0 and keeps its preferred width; the
      // second takes weightX 9 and absorbs the spare horizontal space.
      addComponent(component1, row, 0, 0.0D, 0.0D);
      addComponent(component2, row, 1, 0.0D, 9.0D);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3)
  {
    try
    {
      addComponent(component1, row, 0, 0.0D, 0.0D);
      // With equal weights of 9, spare width is split evenly between columns 1 and 2 unless other
      // rows give those columns larger weights. For example, 100 spare pixels give 50 each, and
      // column 0 stays at its preferred width.
      addComponent(component2, row, 1, 0.0D, 9.0D);
      addComponent(component3, row, 2, 0.0D, 9.0D);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3, int weight1, int weight2, int weight3)
  {
    try
    {
      // Caller-chosen integer weights become weightX, and weightY stays 0. If one addComponent
      // fails, earlier cells of the row stay added and later ones are skipped, because the
      // exception is logged and not rethrown.
      addComponent(component1, row, 0, 0.0D, weight1);
      addComponent(component2, row, 1, 0.0D, weight2);
      addComponent(component3, row, 2, 0.0D, weight3);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3, Component component4)
  {
    try
    {
      // From four components up, every column gets weight 9, including the first, so spare width
      // is shared equally among them.
      addComponent(component1, row, 0, 0.0D, 9.0D);
      addComponent(component2, row, 1, 0.0D, 9.0D);
      addComponent(component3, row, 2, 0.0D, 9.0D);
      addComponent(component4, row, 3, 0.0D, 9.0D);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3, Component component4, Component component5)
  {
    try
    {
      addComponent(component1, row, 0, 0.0D, 9.0D);
      addComponent(component2, row, 1, 0.0D, 9.0D);
      addComponent(component3, row, 2, 0.0D, 9.0D);
      addComponent(component4, row, 3, 0.0D, 9.0D);
      addComponent(component5, row, 4, 0.0D, 9.0D);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3, Component component4, int weight1, int weight2, int weight3, int weight4)
  {
    try
    {
      addComponent(component1, row, 0, 0.0D, weight1);
      addComponent(component2, row, 1, 0.0D, weight2);
      addComponent(component3, row, 2, 0.0D, weight3);
      addComponent(component4, row, 3, 0.0D, weight4);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3, Component component4, Component component5, int weight1, int weight2, int weight3, int weight4, int weight5)
  {
    try
    {
      addComponent(component1, row, 0, 0.0D, weight1);
      addComponent(component2, row, 1, 0.0D, weight2);
      addComponent(component3, row, 2, 0.0D, weight3);
      addComponent(component4, row, 3, 0.0D, weight4);
      addComponent(component5, row, 4, 0.0D, weight5);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3, Component component4, Component component5, Component component6)
  {
    try
    {
      addComponent(component1, row, 0, 0.0D, 9.0D);
      addComponent(component2, row, 1, 0.0D, 9.0D);
      addComponent(component3, row, 2, 0.0D, 9.0D);
      addComponent(component4, row, 3, 0.0D, 9.0D);
      addComponent(component5, row, 4, 0.0D, 9.0D);
      addComponent(component6, row, 5, 0.0D, 9.0D);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addSimple(int row, Component component1, Component component2, Component component3, Component component4, Component component5, Component component6, int weight1, int weight2, int weight3, int weight4, int weight5, int weight6)
  {
    try
    {
      addComponent(component1, row, 0, 0.0D, weight1);
      addComponent(component2, row, 1, 0.0D, weight2);
      addComponent(component3, row, 2, 0.0D, weight3);
      addComponent(component4, row, 3, 0.0D, weight4);
      addComponent(component5, row, 4, 0.0D, weight5);
      addComponent(component6, row, 5, 0.0D, weight6);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void addComponent(Component component, int row, int column, double weightY, double weightX)
    throws Exception
  {
    try
    {
      addComponent(component, row, column, weightY, weightX, 1, 1);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }
  
  public void addComponent(Component component, int row, int column, double weightY, double weightX, int rowSpan, int columnSpan)
    throws Exception
  {
    try
    {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = column;
      constraints.gridy = row;
      // Negative weights are clamped to 0; for example, weightX -3 behaves as 0, and this cell
      // asks for no extra width.
      constraints.weightx = Math.max(weightX, 0.0D);
      constraints.weighty = Math.max(weightY, 0.0D);
      // Anchor 10 and fill 1 are GridBagConstraints.CENTER and BOTH, so the child is centred and
      // stretched to fill its whole cell.
      constraints.anchor = 10;
      constraints.fill = 1;
      // Spans below 1 become 1; for example, columnSpan 0 or -2 still occupies a single column.
      constraints.gridheight = Math.max(rowSpan, 1);
      constraints.gridwidth = Math.max(columnSpan, 1);
      // Clamped again because subclasses can assign the protected m_insets after construction.
      int inset = Math.max(this.m_insets, 0);
      constraints.insets = new Insets(inset, inset, inset, inset);
      // The constraints are registered first, and the plain add that follows leaves them in place.
      this.m_layout.setConstraints(component, constraints);
      add(component);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  // the same members under the names part 010 calls them
  public void addCell(Component component, int row, int column) throws Exception { addComponent(component, row, column); }

  public void addCell(Component component, int row, int column, double weightY, double weightX) throws Exception { addComponent(component, row, column, weightY, weightX); }

  /**
   * Identical to the five-argument addCell; both keep weightY before weightX.
   */
  public void addCellWeighted(Component component, int row, int column, double weightY, double weightX) throws Exception { addComponent(component, row, column, weightY, weightX); }
}
