/*
 * Builds a horizontal split view. On the left is a tree panel with one node whose view is bound to
 * the database and to the sequence owned by a chart widget. On the right is a vertical layout with
 * a blue label above that chart. Its three labels come from a table XOR-decoded once in the static
 * initializer. Construction errors are passed to ExceptionMonitor instead of being thrown, so the
 * pane can be left partly assembled.
 */
package com.BrasaLin;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence.SequenceType;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class ResultsSplitPane extends JSplitPane {

    protected TreePanel leftPanel;
    protected SequenceWidget chart;
    protected Database model;
    protected EnsembleWorker_Sequence series;
    public static int sequence = 0;

    public ResultsSplitPane(Database settingsPanel) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        leftPanel = new TreePanel();
        try {
            this.model = settingsPanel;
            chart = new SequenceWidget(strings[2], SequenceType.Interactive);
            // The sequence is taken from the chart and handed to the tree node's view below, so
            // both hold the same instance.
            series = chart.getSequence();

            leftPanel.addNode(strings[1], new SequenceView(settingsPanel, series));
            LinearLayoutWidget setup = LinearLayoutWidget.vert(3, null);
            setup.createLabel(strings[0], 0, 0).setForeground(Color.blue);
            setup.addComponent(chart, 10);
            setRightComponent(setup);
            setLeftComponent(leftPanel);
            // A weight of 1.0 gives all extra width to the left component when the pane grows or
            // shrinks.
            setResizeWeight(1.0);
        } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    private static final String[] strings;
    static {
        int i;
        String[] result = new String[3];
        String[] target = result;
        i = 0;
        String s = "";
        // next controls the decode order: -1 falls to default and fills slot 0, state 0 fills slot
        // 1, and state 1 fills slot 2 and exits through label0.
        int next = -1;
        // each entry is XORed with a five-character key
        do {
            label0:
            {
                int state = next;
                char chars[] = s.toCharArray();
                int length = chars.length;
                char buffer[] = chars;
                for (int pos = 0; (length = length) > pos; pos++) {
                    char c = buffer[pos];
                    buffer[pos] = (char) (c ^ ("\n\007\002Hy".charAt(pos % 5)));
                }

                String decoded = (new String(buffer)).intern();
                switch (state) {
                    default:
                        target[i] = decoded;
                        target = result;
                        i = 1;
                        s = "";
                        next = 0;
                        break;

                    case 0: // '\0'
                        target[i] = decoded;
                        target = result;
                        i = 2;
                        s = "";
                        next = 1;
                        break;

                    case 1: // '\001'
                        target[i] = decoded;
                        break label0;
                }
                continue;
            }
            break;
        } while (true);
        strings = result;
    }
}
