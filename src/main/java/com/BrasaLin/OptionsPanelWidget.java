/*
 * Lays out an options form in a vertical layout: three section widgets at the top, then a four-row
 * grid, then a stretch. The grid holds a check box, a numeric field, a six-entry combo box and a
 * second numeric field. The caller's ExportOptionsWidget.Options object is kept by reference, and
 * writeEntries copies the current value of every control into it, so the caller sees the results
 * in its own object. validateInput checks only the project name section. Labels and initial field
 * texts come from the static strings table.
 */
package com.BrasaLin;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.GenericObjectListener.Listener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class OptionsPanelWidget extends LinearLayoutWidget implements Refreshable, ActionListener, Listener
{
	
	/**
	 * Shared with the caller rather than copied; writeEntries writes into it in place.
	 */
	protected ExportOptionsWidget.Options settings;
	
	/**
	 * These field initializers can read strings because the static initializer at the end of the
	 * class has finished before any instance is created.
	 */
	protected ProjectNameWidget				firstSection	= new ProjectNameWidget( 3, ProjectType.Statics );
	protected ProjectChooser			secondSection	= new ProjectChooser( 3, strings[ 10  ]);
	protected ValueSpinner			thirdSection	= new ValueSpinner( 3 );
	protected JCheckBox						enabledCheckBox	= new JCheckBox( strings[ 5  ]);
	protected JTextField					valueField		= new JTextField( strings[ 4  ]);
	protected JComboBox<String>				choiceCombo		= new JComboBox<String>();
	protected JTextField					limitField		= new JTextField( strings[ 14  ]);
	
	// instance constructor
	
	public OptionsPanelWidget( ExportOptionsWidget.Options settings )
	{
		super( Direction.Vertical, 3, null );
		try													
		{
			this.settings = settings;
			
			addComponent( firstSection, 0 );
			addComponent( secondSection, 0 );
			addComponent( thirdSection, 0 );
			
			enabledCheckBox.setSelected( false );
			
			// row++ numbers the four addSimple calls as rows 0 to 3 in order. Each row is a label,
			// the control, and a trailing label.
			GridLayoutWidget widget = createGridLayoutWidget( 0, strings[ 9  ], 0 );
			int row = 0;
			
			widget.addSimple( row++, new JLabel( " " ), enabledCheckBox, new JLabel( " " ));
			
			widget.addSimple( row++, new JLabel( strings[ 15  ]), valueField, new JLabel( " " ));
			
			// The combo entries are added further down. Their addItem order sets indices 0 to 5,
			// which writeEntries maps to option values 1 to 6.
			widget.addSimple( row++, new JLabel( strings[ 2  ]), choiceCombo, new JLabel( strings[ 13  ]));
			
			widget.addSimple( row++, new JLabel( strings[ 3  ]), limitField, new JLabel( strings[ 1  ], JLabel.LEFT ));
			
			// populate choice combo
			
			choiceCombo.addItem( strings[ 12  ]);
			choiceCombo.addItem( strings[ 0  ]);
			choiceCombo.addItem( strings[ 8  ]);
			choiceCombo.addItem( strings[ 6  ]);
			choiceCombo.addItem( strings[ 7  ]);
			choiceCombo.addItem( strings[ 11  ]);
			
			// finish dialog by terminating the vertical layout
			
			addStretch( 10 );
			
			// add listeners
			
			secondSection.listener().addListener( this );
		}
		
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}
	
	public void handleGenericObjectListener( Object source, Object value )
	{
	}

	@Override public void actionPerformed( ActionEvent event )
	{
		try													
		{
			// Forwards every action event to handleGenericObjectListener, passing a null source
			// and a null value.
			handleGenericObjectListener( null, null );
		}
		
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	@Override public void refresh()
	{
	}

	@Override public GenericObjectListener getListener()
	{
		return null;
	}

	@Override public boolean validateInput()
	{
		boolean _return = false;
		try													
		{
			// Returns false when validateName returns false or throws, because the exception is
			// caught and the default false is left in place.
			_return = firstSection.validateName();
		}
		
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
		
		return _return;
	}

	@Override public void writeEntries()
	{
		try													
		{
			// Copies each control into settings in this order. If a call throws, the fields
			// already assigned keep their new values and the rest keep their old ones.
			settings.selectedProject = secondSection.getSelection();
			settings.staticsPath = firstSection.getProjectName();
			settings.spinnerValue = thirdSection.currentValue();
			
			// The extracted double is narrowed to float to fit the settings field.
			settings.value = (float)Tools_Widget.extractDouble( valueField, 25, 10, 200 );
			settings.checked = enabledCheckBox.isSelected();
			// Shifts the zero-based combo index up by one, so the first entry gives 1 and the
			// sixth gives 6. With no selection, getSelectedIndex returns -1, which gives 0.
			settings.option = 1 + choiceCombo.getSelectedIndex();
			settings.count = Tools_Widget.extractInteger( limitField, 0, 0, 100000 );
		}
		
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	@Override public void reset()
	{
	}
	
// class strings	
	
	private static final String[] strings;
	
	/**
	 * Fills the sixteen-slot table. State -1 writes slot 0, each state n from 0 to 13 writes slot
	 * n+1 and moves on, and state 14 writes slot 15 and leaves the loop. Here strings is assigned
	 * after the loop ends. Each character is XORed with a key picked by its position modulo 5, so
	 * position 12 takes the third key, 31.
	 */
	static
	{
		String[] decoded = new String[16];
		String[] current = decoded;
		int index = 0;
		String input = "";
		int state = -1;
		while (true) {
			final int mode = state;
			final char[] chars = input.toCharArray();
			final int len = chars.length;
			for (int pos = 0; len > pos; pos++) {
				final int key;
				switch (pos % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 30;
					break;
				}
				chars[pos] ^= key;
			}
			final String decodedStr = new String(chars).intern();
			switch (mode) {
			case 0:
				current[index] = decodedStr;
				current = decoded;
				index = 2;
				input = "";
				state = 1;
				continue;
			case 1:
				current[index] = decodedStr;
				current = decoded;
				index = 3;
				input = "";
				state = 2;
				continue;
			case 2:
				current[index] = decodedStr;
				current = decoded;
				index = 4;
				input = "";
				state = 3;
				continue;
			case 3:
				current[index] = decodedStr;
				current = decoded;
				index = 5;
				input = "";
				state = 4;
				continue;
			case 4:
				current[index] = decodedStr;
				current = decoded;
				index = 6;
				input = "";
				state = 5;
				continue;
			case 5:
				current[index] = decodedStr;
				current = decoded;
				index = 7;
				input = "";
				state = 6;
				continue;
			case 6:
				current[index] = decodedStr;
				current = decoded;
				index = 8;
				input = "";
				state = 7;
				continue;
			case 7:
				current[index] = decodedStr;
				current = decoded;
				index = 9;
				input = "";
				state = 8;
				continue;
			case 8:
				current[index] = decodedStr;
				current = decoded;
				index = 10;
				input = "";
				state = 9;
				continue;
			case 9:
				current[index] = decodedStr;
				current = decoded;
				index = 11;
				input = "";
				state = 10;
				continue;
			case 10:
				current[index] = decodedStr;
				current = decoded;
				index = 12;
				input = "";
				state = 11;
				continue;
			case 11:
				current[index] = decodedStr;
				current = decoded;
				index = 13;
				input = "";
				state = 12;
				continue;
			case 12:
				current[index] = decodedStr;
				current = decoded;
				index = 14;
				input = "";
				state = 13;
				continue;
			case 13:
				current[index] = decodedStr;
				current = decoded;
				index = 15;
				input = "";
				state = 14;
				continue;
			case 14:
				current[index] = decodedStr;
				break;
			default:
				current[index] = decodedStr;
				current = decoded;
				index = 1;
				input = "";
				state = 0;
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
