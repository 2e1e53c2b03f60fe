package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.BasePanel;
import com.Cache;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Orientation;
import com.Point;
import com.Trial;

public class ResultTabs extends JTabbedPane {
    public String name;
    protected Mode type;
    protected boolean showGeometry = false;
    protected SummaryPanel summaryPanel;
    protected DataPanel dataPanel;
    protected DataSource session;
    protected SurveyOwner resultPanel;
    public static int flowFlag;
    private static final String[] TEXT = decode(new String[] {
            "", "", "", "", "", "", "", "", "", "" });

    // Reverses the XOR masking applied to the string table
    private static String[] decode(String[] encoded) {
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ maskAt(i));
            encoded[n] = new String(chars).intern();
        }
        return encoded;
    }

    private static int maskAt(int position) {
        switch (position % 5) {
            case 0:
                return 37;
            case 1:
                return 38;
            case 2:
                return 117;
            case 3:
                return 90;
            default:
                return 61;
        }
    }

    public ResultTabs(DataSource session, String name, Mode type) {
        int flag = flowFlag;
        try {
            this.session = session;
            this.name = name;
            this.showGeometry = name.equalsIgnoreCase(TEXT[4])
                    || (flag == 0 && name.equalsIgnoreCase(TEXT[5]));
            summaryPanel = new SummaryPanel(this.session, this.name, type);
            dataPanel = new DataPanel(this.session, this.name, type);
            resultPanel = new SurveyOwner(this.session, this.name, type);
            this.addTab(TEXT[7], summaryPanel);
            if (flag == 0) {
                if (showGeometry) {
                    if (type == Mode.Geometry)
                        this.addTab(TEXT[9], createTreeView(name));
                }
                this.addTab(TEXT[6], dataPanel);
            }
            this.addTab(TEXT[8], resultPanel);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected JComponent createTreeView(String fName) {
        int flag = flowFlag;
        try {
            BasePanel treePanel = new BasePanel(Orientation.Vertical, 3, null);
            Cache dataCache = null;
            if (fName.equalsIgnoreCase(TEXT[4]))
                dataCache = AppContext.instance().primaryCache();
            else
                dataCache = AppContext.instance().secondaryCache();
            int trialCount = dataCache.count();
            if (flag == 0 && trialCount < 1)
                treePanel.addRow(new JLabel(TEXT[2]), 0);
            else
                treePanel.addRow(new JLabel(String.format(TEXT[1],
                        trialCount)), 0);
            JTree tree = new JTree();
            treePanel.addRow(new JScrollPane(tree), 10);
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            DefaultTreeModel treeModel = new DefaultTreeModel(root);
            if (flag != 0)
                return treePanel;
            if (trialCount < 1) {
                tree.setModel(treeModel);
                return treePanel;
            }
            ArrayList<Trial> trials = dataCache.trials();
            tree.setRootVisible(false);
            for (Trial t : trials) {
                String refText = String.format(TEXT[3],
                        t.id, t.groupId, t.setId, t.runId);
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                        refText);
                root.add(node);
                ArrayList<Point> points = t.points;
                for (Point point : points) {
                    String ptText = String.format(TEXT[0],
                            point.label, (float) point.value);
                    DefaultMutableTreeNode ptNode = new DefaultMutableTreeNode(
                            ptText);
                    node.add(ptNode);
                }
            }
            tree.setModel(treeModel);
            return treePanel;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return new JLabel();
    }
}
