/*
 * Builds a horizontal split pane with a tree on the left. On the right is a vertical panel holding
 * a blue label above an interactive sequence Config panel. The worker of that Config is also
 * handed to the tree's project node, so both sides share one EnsembleWorker_Sequence.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

public class SequenceSplitPane extends JSplitPane {

	protected TreePanel tree = new TreePanel();
	protected Config workerPanel;

	protected EventSink project;

	protected EnsembleWorker_Sequence sequenceWorker;

	public static int instanceCount;

	public SequenceSplitPane(EventSink project) {

		super(JSplitPane.HORIZONTAL_SPLIT);

		try {
			this.project = project;

			workerPanel = new Config(STRINGS[2],
					EnsembleWorker_Sequence.SequenceType.Interactive);

			sequenceWorker = workerPanel.worker();

			tree.addNode(STRINGS[0], new ProjectNode(project, sequenceWorker));

			LinearLayoutWidget panel = LinearLayoutWidget.vert(3, null);

			panel.createLabel(STRINGS[1], 0, 0).setForeground(Color.blue);

			panel.addComponent(workerPanel, 10);

			setRightComponent(panel);
			setLeftComponent(tree);

			// A weight of 1.0 gives all extra width to the left tree when the pane is resized.
			setResizeWeight(1.0);

		} catch (Exception e) {
			// A failure while building is only logged, leaving the pane with whatever parts were
			// already set.
			ExceptionMonitor.add(e);
			return;
		}

		return;
	}

	private static final String[] STRINGS = new String[3];

	static {
		for (int n = 0; n < STRINGS.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ "k\u0011K^8".charAt(i % 5));
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
}
