/*
 * Shows the open project as a tree: the root is labelled with the project path, its first two
 * children are the shot and receiver tables, each listing its columns as "name : type", and a
 * third child lists the trace table's columns when a survey is open. The constructor builds the
 * tree once through refresh, and refresh rebuilds it whenever it is called again.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The open project at a glance: its folder, and under it the shot, receiver and trace tables with the name
 * and type of each of their columns.
 */
public class ComponentTools extends JPanel
{
    protected JTree
            tree = new JTree();

    public ComponentTools()
    {
        super(new BorderLayout());

        add(new JScrollPane(this.tree), BorderLayout.CENTER);
        this.refresh();
    }

    /** Builds the tree from the open project. */
    public void refresh()
    {
        try
        {
            AppContext appContext = AppContext.getInstance();
            // The root's label is the project path string; a JTree shows each node by its user
            // object's toString.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode(appContext.projectPath());

            // node returns an empty-labelled leaf for a null table, so the root always has the
            // shot child first and the receiver child second.
            root.add(node(appContext.shotTable()));
            root.add(node(appContext.receiverTable()));

            // The trace node is added only when a survey is open, so the root has two or three
            // children.
            if (appContext.getSurvey() != null)
            {
                ITraceTable traceTable = appContext.getSurvey().traceTable();
                DefaultMutableTreeNode traces = new DefaultMutableTreeNode(traceTable.path());

                for (int c = 0; c < traceTable.column_count(); c++)
                    traces.add(new DefaultMutableTreeNode(traceTable.column_name(c) + " : " + traceTable.column_type(c)));
                root.add(traces);
            }

            // The model is replaced only after the whole tree is built, so an exception partway
            // through leaves the earlier tree on screen.
            this.tree.setModel(new DefaultTreeModel(root));
        }
        catch (Exception e)
        {
            // Errors are handed to ExceptionMonitor, not thrown to the caller.
            ExceptionMonitor.add(e);
        }
    }

    protected static DefaultMutableTreeNode node(Table_Abstract table)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(table == null ? "" : table.name());

        if (table != null)
            for (int c = 0; c < table.column_count(); c++)
                node.add(new DefaultMutableTreeNode(table.column_name(c) + " : " + table.column_type(c)));

        return node;
    }
}
