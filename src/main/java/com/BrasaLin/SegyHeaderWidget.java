/*
 * Builds a vertical form for editing the Segy_Dictionary entries of one entry group and moves
 * values between the form and the dictionary. The constructor lays out three grids: the first
 * holds the firstGroup editor, the second holds firstRow and secondRow, and the third holds the
 * offset, size and count rows, which add default-value and valid columns. stop reads each entry
 * from the dictionary held by the DictionaryHolder and shows it in its editor. start calls
 * applyEntry on every editor so the form's values go back into those entries. reset does nothing,
 * isRunning returns true and getListener returns null.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyHeaderWidget extends LinearLayoutWidget implements Controllable, GenericObjectListener.Listener
{
	public SegyHeaderWidget(String entryGroup, DictionaryHolder dictionaryHost)
	{
		super(Direction.Vertical, 3, null);
		
		try
		{
			int mode = RuntimeFlags.mode;
		
			// context supplies the dictionary that stop reads, and key names the entry group used
			// in every lookup.
			this.context = dictionaryHost;
			this.key = entryGroup;
			
			Segy_Dictionary dictionary = context.dictionary;
			
			{
				JLabel label = new JLabel(strings[15]);
				
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				
				{
					this.addComponent(label, 0);
				}
			}
			
			{
				GridLayoutWidget gridWidget = this.createGridLayoutWidget(0, strings[0], 0);
				
				{
					int i = 0;
					
					// Row 0 holds column headers in columns 1 to 4, above the editor controls, and
					// leaves column 0 for the row titles below it.
					gridWidget.addComponent(new JLabel(strings[10]), i, 1, 1.0, 8.0);
					gridWidget.addComponent(new JLabel(strings[8]), i, 2, 1.0, 8.0);
					gridWidget.addComponent(new JLabel(strings[9]), i, 3, 1.0, 8.0);
					gridWidget.addComponent(new JLabel(strings[11]), i, 4, 1.0, 8.0);
				}
				
				{
					int i = 1;
					
					gridWidget.addComponent(new JLabel(strings[0]), i, 0, 1.0, 1.0);
					gridWidget.addComponent(this.firstGroup.firstByteField, i, 1, 1.0, 8.0);
					gridWidget.addComponent(this.firstGroup.headerTypeBox, i, 2, 1.0, 8.0);
					gridWidget.addComponent(this.firstGroup.modMethodBox, i, 3, 1.0, 8.0);
					gridWidget.addComponent(this.firstGroup.factorField, i, 4, 1.0, 8.0);
				}
			}
			
			{
				GridLayoutWidget widget = this.createGridLayoutWidget(0, strings[13], 0);
				
				{
					int i = 0;
					
					widget.addComponent(new JLabel(strings[10]), i, 1, 1.0, 8.0);
					widget.addComponent(new JLabel(strings[8]), i, 2, 1.0, 8.0);
					widget.addComponent(new JLabel(strings[9]), i, 3, 1.0, 8.0);
					widget.addComponent(new JLabel(strings[11]), i, 4, 1.0, 8.0);
				}
				
				{
					int i = 1;
					
					widget.addComponent(new JLabel(strings[3]), i, 0, 1.0, 1.0);
					widget.addComponent(this.firstRow.firstByteField, i, 1, 1.0, 8.0);
					widget.addComponent(this.firstRow.headerTypeBox, i, 2, 1.0, 8.0);
					widget.addComponent(this.firstRow.modMethodBox, i, 3, 1.0, 8.0);
					widget.addComponent(this.firstRow.factorField, i, 4, 1.0, 8.0);
					++i;
					widget.addComponent(new JLabel(strings[4]), i, 0, 1.0, 1.0);
					widget.addComponent(this.secondRow.firstByteField, i, 1, 1.0, 8.0);
					widget.addComponent(this.secondRow.headerTypeBox, i, 2, 1.0, 8.0);
					widget.addComponent(this.secondRow.modMethodBox, i, 3, 1.0, 8.0);
					widget.addComponent(this.secondRow.factorField, i, 4, 1.0, 8.0);
				}
			}
			
			// Third-grid rows follow this list's order (offset, size, count), not the order in
			// which the fields are declared.
			this.rowEntries.add(this.offsetEntry);
			this.rowEntries.add(this.sizeEntry);
			this.rowEntries.add(this.countEntry);
			
			this.createGapLabel(30);
			
			{
				JLabel label = new JLabel(strings[14]);
				
				label.setBorder(BorderFactory.createRaisedBevelBorder());
				
				{
					this.addComponent(label, 0);
				}
			}
			
			{
				GridLayoutWidget gridWidget = this.createGridLayoutWidget(0, strings[7], 0);
				
				{
					int i = 0;
					gridWidget.addComponent(new JLabel(strings[10]), i, 1, 1.0, 8.0);
					gridWidget.addComponent(new JLabel(strings[8]), i, 2, 1.0, 8.0);
					gridWidget.addComponent(new JLabel(strings[9]), i, 3, 1.0, 8.0);
					gridWidget.addComponent(new JLabel(strings[11]), i, 4, 1.0, 8.0);
					// This grid has two more columns than the others, for each EntryRow's
					// default-value field and valid box.
					gridWidget.addComponent(new JLabel(strings[12]), i, 5, 1.0, 8.0);
					gridWidget.addComponent(new JLabel(strings[6]), i, 6, 1.0, 8.0);
				}
				{
					int i = 1;
					
					for (EntryRow row : this.rowEntries)
					{
						gridWidget.addComponent(new JLabel(row.title), i, 0, 1.0, 8.0);
						gridWidget.addComponent(row.firstByteField, i, 1, 1.0, 8.0);
						gridWidget.addComponent(row.headerTypeBox, i, 2, 1.0, 8.0);
						gridWidget.addComponent(row.modMethodBox, i, 3, 1.0, 8.0);
						gridWidget.addComponent(row.factorField, i, 4, 1.0, 8.0);
						gridWidget.addComponent(row.defaultValueField, i, 5, 1.0, 8.0);
						gridWidget.addComponent(row.validBox, i, 6, 1.0, 8.0);
						++i;
						
						if (mode != 0) return;
					}
				}
			}
			{
				this.addComponent(this.statusLabel, 0);
				
				this.addStretch(10);
				
				// Shrinks fonts by 2 across the finished form, so it has to run after every
				// component has been added.
				Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void handleGenericObjectListener(Object sender, Object e)
	{
		try
		{
			// The handler only calls isRunning, which returns true, so events change nothing here.
			this.isRunning();
		}
		catch (Exception e_)
		{
			ExceptionMonitor.add(e_);
		}
	}
	
	@Override
	public void reset()
	{}
	
	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}
	
	@Override
	public boolean isRunning()
	{
		return true;
	}
	
	@Override
	public void start()
	{
		int mode = RuntimeFlags.mode;
		try
		{
			// Pushes each editor's values into its entry: first the firstGroup editor, then the
			// two row editors, then the offset, size and count rows.
			this.firstGroup.applyEntry();
			
			this.firstRow.applyEntry();
			this.secondRow.applyEntry();
			
			for (EntryRow row : this.rowEntries)
			{
				row.applyEntry();
				
				if (mode != 0) return;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void stop()
	{
		int mode = RuntimeFlags.mode;
		
		try
		{
			this.isRunning();
			
			Segy_Dictionary dictionary = this.context.dictionary;
			
			{
				// Offset and size come from getEntry_Create, while the count entry comes from
				// getEntry only when hasEntry reports it exists.
				this.offsetEntry.showEntry
				(
					dictionary.getEntry_Create
					(
						this.key, strings[1]
					)
				);
				
				this.sizeEntry.showEntry
				(
					dictionary.getEntry_Create(this.key, strings[5])
				);
				
				if (mode == 0 && dictionary.hasEntry(this.key, strings[2]))
				{
					this.countEntry.showEntry
					(
						dictionary.getEntry(this.key, strings[2])
					);
				}
				else
				{
					// When the count entry is absent, or mode is not 0, a new Int entry is added
					// with Modification.None. It is then marked not valid with default value 1
					// before being shown.
					Segy_Dictionary.Entry entry = dictionary.addEntry(this.key,
					 strings[2], DataType.Int, DataType.Int, 1,
					 Segy_Dictionary.Modification.None,
					 1);
					
					entry.Valid = false;
					
					entry.DefaultValue = 1;
					
					this.countEntry.showEntry(entry);
				}
			}
			
			{
				String entryGroup = this.key;
				
				this.firstGroup.showEntry
				(
					dictionary.getEntry_Create(entryGroup, strings[0])
				);
			}
			this.firstRow.showEntry
			(
				dictionary.getEntry_Create(this.key, strings[3])
			);
			this.secondRow.showEntry
			(
				dictionary.getEntry_Create(this.key, strings[4])
			);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	protected DictionaryHolder context;
	
	protected String key;
	
	/**
	 * firstRow and secondRow fill the second grid, and firstGroup fills the first.
	 */
	protected SegyEntryEditor firstRow = new SegyEntryEditor(this),
	        secondRow = new SegyEntryEditor(this);
	
	protected SegyEntryEditor firstGroup = new SegyEntryEditor(this);
	
	/**
	 * Each EntryRow takes its title from the string table and adds its default-value and valid
	 * controls to the third grid.
	 */
	protected EntryRow
			sizeEntry = new EntryRow(this, SegyHeaderWidget.strings[5]),
			offsetEntry = new EntryRow(this, SegyHeaderWidget.strings[1]),
			countEntry = new EntryRow(this, SegyHeaderWidget.strings[2]);
	
	protected ArrayList<EntryRow> rowEntries = new ArrayList<>();
	
	/**
	 * A single space gives the status label text height in the layout before any message is set.
	 */
	protected JLabel statusLabel = new JLabel(" ");
	
	private static final String strings[];
	
	// decodes the XOR-masked string table
	static
	{
		String [] _s = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		
		for (int s = 0; s < _s.length; ++s)
		{
			char zz[] = _s[s].toCharArray(); for (int i = 0, ll = (zz).length; ll > i; ++i) { zz[i] ^= (i % 5 == 0 ? 62 : i % 5 == 1 ? 78 : i % 5 == 2 ? 37 : i % 5 == 3 ? 104 : 50); } _s[s] = new String(zz).intern();
		}
		
		strings = _s;
	}
}
