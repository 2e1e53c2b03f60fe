package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The steps of a processing sequence in a list; the editor of the selected step shows beside it. */
public class SequenceView extends JSplitPane implements ListSelectionListener
	{
	protected EnsembleWorker_Sequence sequence;
	protected ArrayList<EnsembleWorker_Base> steps = new ArrayList<EnsembleWorker_Base>();
	protected DefaultListModel<String> names = new DefaultListModel<String>();
	protected JList<String> list = new JList<String>(names);
	protected JPanel editor = new JPanel(new BorderLayout());

	public SequenceView(EnsembleWorker_Sequence sequence)
		{
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
			{
			this.sequence = sequence;
			if (sequence instanceof ProjectSequence)
				steps.addAll(((ProjectSequence)sequence).steps());
			for (EnsembleWorker_Base step : steps)
				names.addElement(step.ShortDescription.length() > 0 ? step.ShortDescription : step.uniqueID());
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(this);
			setLeftComponent(new JScrollPane(list));
			setRightComponent(editor);
			setResizeWeight(0.3);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/** The sequence view of a project's sequence (SequencePanel, 017): the view edits the sequence itself. */
	public SequenceView(Database owner, EnsembleWorker_Sequence sequence)
		{
		this(sequence);
		}

	/** Shows the editor of the selected step and selects the step in the sequence. */
	@Override
	public void valueChanged(ListSelectionEvent event)
		{
		try
			{
			int index = list.getSelectedIndex();
			editor.removeAll();
			if (index >= 0)
				{
				EnsembleWorker_Base step = steps.get(index);
				editor.add(step.hasEditorWidget() ? step.editorWidget() : new JLabel(step.concat()), BorderLayout.CENTER);
				sequence.setSelectedIndex(index);
				}
			editor.revalidate();
			editor.repaint();
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
