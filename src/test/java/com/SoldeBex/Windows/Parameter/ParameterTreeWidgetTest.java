/*
 * Builds a parameter group with a Bool node and a Double node over one ParameterTree and checks
 * how node values and tree values meet. It then shows the nodes in a ParameterTreeWidget and
 * checks the widget's cell renderer and its help label.
 */
package com.SoldeBex.Windows.Parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.junit.Test;

public class ParameterTreeWidgetTest {

	@Test
	public void nodesReadAndWriteTheTreeAndTheWidgetShowsThem() throws Exception {
		ParameterTree tree = new ParameterTree();
		tree.bool_put("mute", true);

		ParameterTreeModelNode root = new ParameterTreeModelNode(tree, ParameterTreeModelNodeType.Group, "group", "", DataType.Text, false, true, "");
		ParameterTreeModelNode mute = new ParameterTreeModelNode(tree, ParameterTreeModelNodeType.Parameter, "mute", "", DataType.Bool, true, true, "false");
		ParameterTreeModelNode gain = new ParameterTreeModelNode(tree, ParameterTreeModelNodeType.Parameter, "gain", "", DataType.Double, true, true, "1.5");
		root.add(mute);
		root.add(gain);

		// a value in the tree wins over the default; a missing one is put in with the default
		assertEquals("true", mute.getStringValue());
		assertEquals(1.5, tree.double_get("gain"), 0);

		gain.setStringValue("3.25");
		// The new value reaches the tree through writeToParameterTree.
		gain.writeToParameterTree(tree);
		assertEquals(3.25, tree.double_get("gain"), 0);

		ParameterTreeModel model = new ParameterTreeModel(root);
		gain.setHelpMessage("help on gain");
		ParameterTreeWidget widget = new ParameterTreeWidget(model.getRootNode());
		// The widget's first child is a scroll pane whose view is the JTree, and its second child
		// is the help label.
		JTree jtree = (JTree) ((JScrollPane) widget.getComponent(0)).getViewport().getView();
		JLabel help = (JLabel) widget.getComponent(1);

		Component cell = jtree.getCellRenderer().getTreeCellRendererComponent(jtree, gain, false, false, true, 2, false);
		assertTrue(cell instanceof ParameterPanel);

		// Row 2 is gain, which follows root and mute, and selecting it puts gain's help message in
		// the label.
		jtree.setSelectionRow(2);
		assertEquals("help on gain", help.getText());
	}
}
