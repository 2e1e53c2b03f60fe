/*
 * Swing row showing one node of the parameter tree: a label with the node's description and, for
 * parameter nodes only, a text field that refresh fills from the node.
 */
package com.SoldeBex.Windows.Parameter;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// Shows one node of the parameter tree: its description and its value.
public class ParameterPanel extends JPanel
{
    final JLabel _lblDescription;
    final JTextField _txtValue;
    final ParameterTreeModelNode _node;

    public ParameterPanel(ParameterTreeModelNode node)
    {
        super(new BorderLayout(4, 0));
        _node = node;
        _lblDescription = new JLabel(node.ParameterDescription);
        _txtValue = new JTextField(10);
        refresh();
        this.add(_lblDescription, BorderLayout.WEST);
        // Group nodes still get a field that refresh updates, but it is never added to the panel,
        // so only their label shows.
        if (node.NodeType == ParameterTreeModelNodeType.Parameter)
            this.add(_txtValue, BorderLayout.CENTER);
    }

    /** shows the node's current value */
    public void refresh()
    {
        _txtValue.setText(_node.getStringValue());
        _txtValue.setEnabled(_node.getActivated());
    }
}
