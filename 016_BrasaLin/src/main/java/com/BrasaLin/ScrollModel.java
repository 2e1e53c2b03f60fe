package com.BrasaLin;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * The steps of a processing sequence drawn one a row, from the row offset on; total is the number
 * of steps, visible the number of rows the height holds. The listeners (the scroll bar of
 * ScrollBarPanel) are told each time these counts change.
 */
public class ScrollModel extends JComponent {

	public ScrollModel(EnsembleWorker_Sequence sequence) {
		this.sequence = sequence;
		setBackground(Color.WHITE);
		setOpaque(true);
	}

	public void addListener(Updatable listener) {
		listeners.add(listener);
	}

	/** The sequence's steps, in the order they run (the project's sequence lists them). */
	protected ArrayList<EnsembleWorker_Base> steps() {
		if (sequence instanceof ProjectSequence) return ((ProjectSequence) sequence).steps();
		return new ArrayList<EnsembleWorker_Base>();
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			ArrayList<EnsembleWorker_Base> list = steps();
			FontMetrics metrics = g.getFontMetrics();
			int rowHeight = metrics.getHeight() + 4;
			int rows = Math.max(1, getHeight() / rowHeight);
			int first = Math.max(0, Math.min(offset, list.size() - rows));
			if (list.size() != total || rows != visible || first != offset) {
				total = list.size();
				visible = rows;
				offset = first;
				for (Updatable listener : new ArrayList<Updatable>(listeners)) listener.updateScrollBar(this);
			}
			int selected = sequence instanceof ProjectSequence ? ((ProjectSequence) sequence).selectedIndex() : -1;
			for (int row = 0; row < visible && offset + row < total; row++) {
				EnsembleWorker_Base step = list.get(offset + row);
				int y = row * rowHeight;
				if (offset + row == selected) {
					g.setColor(new Color(200, 220, 255));
					g.fillRect(0, y, getWidth(), rowHeight);
				}
				g.setColor(Color.BLACK);
				String text = step.ShortDescription.length() > 0 ? step.ShortDescription : step.uniqueID();
				g.drawString(text, 4, y + 2 + metrics.getAscent());
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	public int total = 0;
	public int visible = 0;
	public int offset = 0;
	protected EnsembleWorker_Sequence sequence;
	protected ArrayList<Updatable> listeners = new ArrayList<Updatable>();
}
