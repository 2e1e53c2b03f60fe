package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import javax.swing.JComponent;

/**
 * The scrolled view of a processing sequence: one row a step, from the step at scrollPosition on,
 * as many as the height holds (visibleCount of totalCount); the selected step is marked, and a
 * click selects the step in the sequence. When the counts change it calls its callback, the
 * scroll bar beside it (019's EnsembleScrollPanel names it EnsembleView, 021's SequenceScrollPanel
 * ActionEvent2). Written from those callers; no part declares it.
 */
public class ActionEvent2 extends JComponent {
    public int totalCount = 0;
    public int visibleCount = 0;
    public int scrollPosition = 0;

    protected EnsembleWorker_Sequence sequence;
    protected ItemCallback callback;
    protected int rowHeight = 20;

    public ActionEvent2(EnsembleWorker_Sequence sequence) {
        this.sequence = sequence;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    int index = scrollPosition + e.getY() / rowHeight;
                    if (index < totalCount) {
                        ActionEvent2.this.sequence.setSelectedIndex(index);
                        repaint();
                    }
                } catch (Exception ex) {
                    ExceptionMonitor.add(ex);
                }
            }
        });
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    /** The steps of the sequence, in the order they run. */
    protected ArrayList<EnsembleWorker_Base> steps() {
        if (sequence instanceof ProjectSequence)
            return ((ProjectSequence) sequence).steps();
        return new ArrayList<EnsembleWorker_Base>();
    }

    /** Counts the steps and the rows the height holds; tells the callback when either changed. */
    protected void updateCounts(int total) {
        int visible = Math.max(1, getHeight() / rowHeight);
        scrollPosition = Math.max(0, Math.min(scrollPosition, total - visible));
        if (total != totalCount || visible != visibleCount) {
            totalCount = total;
            visibleCount = visible;
            if (callback != null)
                callback.process(this);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            ArrayList<EnsembleWorker_Base> steps = steps();
            updateCounts(steps.size());
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            int selected = sequence instanceof ProjectSequence ? ((ProjectSequence) sequence).selectedIndex() : -1;
            int ascent = g.getFontMetrics().getAscent();
            for (int row = 0; row < visibleCount && scrollPosition + row < steps.size(); row++) {
                int index = scrollPosition + row;
                EnsembleWorker_Base step = steps.get(index);
                int y = row * rowHeight;
                g.setColor(index == selected ? Color.pink : Color.lightGray);
                g.fillRect(2, y + 1, getWidth() - 4, rowHeight - 2);
                g.setColor(Color.black);
                g.drawRect(2, y + 1, getWidth() - 4, rowHeight - 2);
                String text = step.ShortDescription.length() > 0 ? step.ShortDescription : step.uniqueID();
                g.drawString((index + 1) + " " + text, 6, y + (rowHeight + ascent) / 2 - 1);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
