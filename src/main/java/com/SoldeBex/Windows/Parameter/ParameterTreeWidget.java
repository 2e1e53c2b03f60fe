/*
 * Shows a ParameterTreeModelNode hierarchy as a JTree with a label under it. The label shows the
 * help message of whichever node is selected. Each row is drawn by PanelRenderer, which lazily
 * builds one ParameterPanel per node, caches it, and refreshes it on every paint. Construction
 * failures are sent to ExceptionMonitor rather than thrown, so the panel may end up without its
 * tree.
 */
package com.SoldeBex.Windows.Parameter;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

public class ParameterTreeWidget extends JPanel
{

    ParameterTreeModelNode _root;

    public ParameterTreeWidget(ParameterTreeModelNode root)
    {
        try
        {
            _root = root;
            final JLabel label = new JLabel();
            label.setHorizontalAlignment(SwingConstants.CENTER);
            // Keeps the label's preferred width but fixes its height at 25 pixels.
            Dimension d = label.getPreferredSize();
            d.height = 25;
            label.setPreferredSize(d);


            JTree tree = createTree(_root);
            tree.setCellRenderer(new PanelRenderer());
            // Selection changes only update the label; node values are changed by the panels
            // themselves, not through this listener.
            tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
            {
                @Override
                public void valueChanged(TreeSelectionEvent tse)
                {
                    // The last component of the new lead path is the selected node, and it is cast
                    // to ParameterTreeModelNode to read its help text.
                    Object object = tse.getNewLeadSelectionPath().getLastPathComponent();
                    if (object != null)
                    {
                        label.setText(((ParameterTreeModelNode) object).getHelpMessage());
                    }
                }
            });

            // Both the scroll pane and the label are added with no constraints, so GridBagLayout
            // places them using default constraints.
            _layout = new GridBagLayout();
            this.setBorder(BorderFactory.createRaisedBevelBorder());
            this.setLayout(_layout);


            this.add(new JScrollPane(tree));
            this.add(label);

            this.setSize(400,400);
            this.setLocation(200, 200);




        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    Random seed;

    GridBagLayout _layout;


    /**
     * Walks the root's children, grandchildren and great-grandchildren and casts each one to
     * ParameterTreeModelNode. A node of any other type throws ClassCastException, which is
     * reported, rethrown, and caught again by the constructor. The model is then built directly on
     * root, so the JTree shows the same node objects.
     */
    private JTree createTree(ParameterTreeModelNode root) throws Exception
    {
        try
        {
            int iChildCount = root.getChildCount();
            for (int f = 0; f < iChildCount; ++f)
            {
                ParameterTreeModelNode childNode = (ParameterTreeModelNode) root.getChildAt(f);
                int iGrandChildNodeCount = childNode.getChildCount();
                for(int i = 0; i < iGrandChildNodeCount; ++i)
                {
                    ParameterTreeModelNode grandChildNode = (ParameterTreeModelNode) childNode.getChildAt(i);
                    for(int j = 0; j < grandChildNode.getChildCount(); ++j)
                    {
                        ParameterTreeModelNode e = (ParameterTreeModelNode) grandChildNode.getChildAt(j);
                    }
                }
            }
            DefaultTreeModel model = new DefaultTreeModel(root);
            JTree tree = new JTree(model);
            return tree;
        }

        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    /**
     * The same renderer component is returned for a node each time, keyed by the node object in
     * _panelHash, so each node keeps its own ParameterPanel across repaints.
     */
    class PanelRenderer implements TreeCellRenderer
    {
	HashMap<ParameterTreeModelNode, ParameterPanel> _panelHash;
	JLabel _lblDescription;
	JTextField _txtValue;

        public PanelRenderer()
        {
            _panelHash = new HashMap<ParameterTreeModelNode, ParameterPanel>();
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            ParameterTreeModelNode treeNodeValue = (ParameterTreeModelNode) value;
            ParameterPanel parameterPanel = _panelHash.get(treeNodeValue);
            if (parameterPanel == null)
            {
                parameterPanel = new ParameterPanel(treeNodeValue);
                _panelHash.put(treeNodeValue, parameterPanel);
            }
            // Called on cached panels too, so each paint reflects the node's current state.
            parameterPanel.refresh();
            return parameterPanel;
        }
    }
}
