package com.SoldeBex.Windows.Shared;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * JPanel placing children one after the other in a row (Horizontal) or a column (Vertical), in a
 * GridBagLayout with the same inset on every side. The stretch of a child is its share of the spare
 * room along the direction.
 */
public class LinearLayoutWidget
  extends JPanel
{
  public enum Direction { Horizontal, Vertical }

  protected Direction m_direction;

  protected int m_insets = 0;

  protected int m_count = 0;

  protected GridBagLayout m_layout = new GridBagLayout();

  public LinearLayoutWidget(Direction direction, int insets, String title)
  {
    try
    {
      this.m_direction = direction == null ? Direction.Vertical : direction;
      this.m_insets = Math.max(0, insets);
      if (title != null) {
        setBorder(BorderFactory.createTitledBorder(title));
      }
      setLayout(this.m_layout);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  public static LinearLayoutWidget vert(int insets, String title)
  {
    return new LinearLayoutWidget(Direction.Vertical, insets, title);
  }

  /** adds the component after the last one; stretch is its share of the spare room along the direction */
  public void addComponent(Component component, int stretch)
  {
    try
    {
      GridBagConstraints constraints = new GridBagConstraints();
      boolean horizontal = this.m_direction == Direction.Horizontal;
      constraints.gridx = horizontal ? this.m_count : 0;
      constraints.gridy = horizontal ? 0 : this.m_count;
      constraints.weightx = horizontal ? Math.max(stretch, 0) : 1.0D;
      constraints.weighty = horizontal ? 1.0D : Math.max(stretch, 0);
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(this.m_insets, this.m_insets, this.m_insets, this.m_insets);
      this.m_layout.setConstraints(component, constraints);
      add(component);
      this.m_count += 1;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  /** adds empty room taking the given share of the spare room */
  public void addStretch(int stretch)
  {
    addComponent(new JLabel(), stretch);
  }

  /** adds an empty label of that many pixels along the direction */
  public JLabel createGapLabel(int size)
  {
    JLabel label = new JLabel();
    Dimension dimension = this.m_direction == Direction.Horizontal ? new Dimension(size, 1) : new Dimension(1, size);
    label.setPreferredSize(dimension);
    label.setMinimumSize(dimension);
    addComponent(label, 0);
    return label;
  }

  public JLabel createLabel(String text, int horizontalAlignment, int stretch)
  {
    JLabel label = new JLabel(text, horizontalAlignment);
    addComponent(label, stretch);
    return label;
  }

  public JButton createButton(String text, ActionListener listener, int stretch)
  {
    JButton button = new JButton(text);
    if (listener != null) {
      button.addActionListener(listener);
    }
    addComponent(button, stretch);
    return button;
  }

  public JCheckBox createCheckBox(String text, int stretch, String toolTip)
  {
    JCheckBox checkBox = new JCheckBox(text);
    if (toolTip != null) {
      checkBox.setToolTipText(toolTip);
    }
    addComponent(checkBox, stretch);
    return checkBox;
  }

  /** adds a row holding a label and a text field; returns the field */
  public JTextField createSubTextField(String label, String text, DocumentListener listener)
  {
    LinearLayoutWidget row = createHorizontal(this.m_insets, null, 0);
    row.addComponent(new JLabel(label), 0);
    JTextField field = new JTextField(text);
    if (listener != null) {
      field.getDocument().addDocumentListener(listener);
    }
    row.addComponent(field, 10);
    return field;
  }

  /** adds a row holding a label and a combo box; returns the combo box */
  public JComboBox<String> createSubComboBox(String label, ItemListener listener)
  {
    LinearLayoutWidget row = createHorizontal(this.m_insets, null, 0);
    row.addComponent(new JLabel(label), 0);
    JComboBox<String> comboBox = new JComboBox<String>();
    if (listener != null) {
      comboBox.addItemListener(listener);
    }
    row.addComponent(comboBox, 10);
    return comboBox;
  }

  public LinearLayoutWidget createLinearLayoutWidget(Direction direction, int insets, String title, int stretch)
  {
    LinearLayoutWidget widget = new LinearLayoutWidget(direction, insets, title);
    addComponent(widget, stretch);
    return widget;
  }

  public LinearLayoutWidget createVertical(int insets, String title, int stretch)
  {
    return createLinearLayoutWidget(Direction.Vertical, insets, title, stretch);
  }

  public LinearLayoutWidget createHorizontal(int insets, String title, int stretch)
  {
    return createLinearLayoutWidget(Direction.Horizontal, insets, title, stretch);
  }

  public GridLayoutWidget createGridLayoutWidget(int insets, String title, int stretch)
  {
    GridLayoutWidget widget = new GridLayoutWidget(insets, title);
    addComponent(widget, stretch);
    return widget;
  }

  public GridLayoutWidget createGridLayoutWidget(int insets, int stretch)
  {
    GridLayoutWidget widget = new GridLayoutWidget(insets);
    addComponent(widget, stretch);
    return widget;
  }

  // ---------------------------------------------- the same members under the names part 015 calls them (com.BasePanel2)
  public JCheckBox addCheckBox(String text, int stretch, String toolTip) { return createCheckBox(text, stretch, toolTip); }

  public JButton addButton(String text, ActionListener listener, int stretch) { return createButton(text, listener, stretch); }

  public JTextField addTextField(String label, String text, DocumentListener listener) { return createSubTextField(label, text, listener); }

  public GridLayoutWidget addGrid(int insets, String title, int stretch) { return createGridLayoutWidget(insets, title, stretch); }

  public void addGlue(int stretch) { addStretch(stretch); }

  public JLabel addSpace(int size) { return createGapLabel(size); }

  public JLabel addSpacer(int size) { return createGapLabel(size); }

  // ---------------------------------------------- the same member under the name part 010 calls it
  public JLabel addTrailingGap(int size) { return createGapLabel(size); }
}
