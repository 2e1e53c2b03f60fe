package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.ColumnDefinition;
import com.ColumnDefinitions;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Option;

public class ParameterPanel2 extends
	LinearLayoutWidget implements Loadable, GenericObjectListener.Listener
{
	protected Settings4 context;
	protected String name;
	protected ParameterEditor firstEditor =
			new ParameterEditor(this);
	protected ParameterEditor secondEditor =
			new ParameterEditor(this);
	protected SettingsPanel2 headerEditor =
			new SettingsPanel2(this);
	protected ParamRow xRow = new ParamRow(
			this,
			labels[7]);
	protected ParamRow yRow = new ParamRow(
			this,
			labels[3]);
	protected ParamRow zRow = new ParamRow(
			this,
			labels[15]);
	protected ArrayList<ParamRow>
	   rows = new ArrayList<ParamRow>();
	protected JLabel spacerLabel = new
	   		JLabel(" ");
	   
	/* Label strings, decoded once by XOR
	 * with a repeating five-value key.
	 */
	private static final String[]
			labels;
	static
	{
		 String[]	result = new String[16];
		 int i = 0;
		 int state = -1;
		 String s = "";
		 decode:
		 while(true)
		 {
			String t = "";
			char[] chars = s.toCharArray();
			int max = chars.length;
			for(int j = 0; j < max; j++)
			{
			   char c = chars[j];
			   int m = 0;
			   switch(j % 5)
			   {
			   case 0:
			   	  m = 0x61;
			   	  break;
			   case 1:
			      m = 0x3E;
			      break;
			   case 2:
					 m = 0x7C;
					 break;
			   case 3:
					 m = 0x05;
					 break;
			   default:
					 m = 0x22;
					 break;
			   }
			   chars[j] = (char)(c ^ m);
			}
			t = new String(chars).intern();
			switch(state)
			{
			case -1:
				result[i++] = t;
				s = "";
				state = 0;
				break;
			case 0:
				result[i++] = t;
				s = "";
				state = 1;
				break;
			case 1:
				result[i++] = t;
				s = "";
				state = 2;
				break;
			case 2:
				result[i++] = t;
				s = "";
				state = 3;
				break;
			case 3:
				result[i++] = t;
				s = "";
				state = 4;
				break;
			case 4:
				result[i++] = t;
				s = "";
				state = 5;
				break;
			case 5:
				result[i++] = t;
				s = "";
				state = 6;
				break;
			case 6:
				result[i++] = t;
				s = "";
				state = 7;
				break;
			case 7:
				result[i++] = t;
				s = "";
				state = 8;
				break;
			case 8:
				result[i++] = t;
				s = "";
				state = 9;
				break;
			case 9:
				result[i++] = t;
				s = "";
				state = 10;
				break;
			case 10:
				result[i++] = t;
				s = "";
				state = 11;
				break;
			case 11:
				result[i++] = t;
				s = "";
				state = 12;
				break;
			case 12:
				result[i++] = t;
				s = "";
				state = 13;
				break;
			case 13:
				result[i++] = t;
				s = "";
				state = 14;
				break;
			case 14:
				result[i++] = t;
				labels = result;
				break decode;
			}
		 }
	}
	
	public ParameterPanel2(
			String name,
			Settings4 context)
	{
		super(
				LinearLayoutWidget.Direction.Vertical,
				3,
				null);
		try
		{
			this.context = context;
			this.name = name;
			
	 	   // BANNER
			ColumnDefinitions d = this.context.columns;
			JLabel panelLabel = new JLabel(labels[0]);
			panelLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			super.addComponent(
					panelLabel,
					0);

			// HEADER EDITOR
			GridLayoutWidget headerLayout = super.addForm(
					0,
					labels[2],
					0);
			int row = 0;
			headerLayout.add(
					new JLabel(labels[13]),
					row,
					1,
					1.0,
					8.0);
			headerLayout.add(
					new JLabel(labels[1]),
					row,
					2,
					1.0,
					8.0);
			headerLayout.add(
					new JLabel(labels[10]),
					row,
					3,
					1.0,
					8.0);
			headerLayout.add(
					new JLabel(labels[14]),
					row++,
					4,
					1.0,
					8.0);
			headerLayout.add(
					new JLabel(labels[2]),
					row,
					0,
					1.0,
					1.0);
			headerLayout.add(
					headerEditor.indexField,
					row,
					1,
					1.0,
					8.0);
			headerLayout.add(
					headerEditor.typeCombo,
					row,
					2,
					1.0,
					8.0);
			headerLayout.add(
					headerEditor.scaleCombo,
					row,
					3,
					1.0,
					8.0);
			headerLayout.add(
					headerEditor.valueField,
					row,
					4,
					1.0,
					8.0);

			// FIRST EDITOR
			GridLayoutWidget Zeta5Layout = super.addForm(
					0,
					labels[11],
					0);
			row = 0;
			Zeta5Layout.add(
					new JLabel(labels[13]),
					row,
					1,
					1.0,
					8.0);
			Zeta5Layout.add(
					new JLabel(labels[1]),
					row,
					2,
					1.0,
					8.0);
			Zeta5Layout.add(
					new JLabel(labels[10]),
					row,
					3,
					1.0,
					8.0);
			Zeta5Layout.add(
					new JLabel(labels[14]),
					row++,
					4,
					1.0,
					8.0);
			Zeta5Layout.add(
					new JLabel(labels[8]),
					row,
					0,
					1.0,
					1.0);
			Zeta5Layout.add(
					firstEditor.valueField,
					row,
					1,
					1.0,
					8.0);
			Zeta5Layout.add(
					firstEditor.typeBox,
					row,
					2,
					1.0,
					8.0);
			Zeta5Layout.add(
					firstEditor.scalarBox,
					row,
					3,
					1.0,
					8.0);
			Zeta5Layout.add(
					firstEditor.precisionField,
					row,
					4,
					1.0,
					8.0);

			// SECOND EDITOR
			row++;
			Zeta5Layout.add(
					new JLabel(labels[5]),
					row,
					0,
					1.0,1.0);
		   Zeta5Layout.add(
		   		secondEditor.valueField,
					row,
					1,
					1.0,
					8.0);
		   Zeta5Layout.add(
		   		secondEditor.typeBox,
		   		row,
		   		2,
		   		1.0,
		   		8.0);
		   Zeta5Layout.add(
		   		secondEditor.scalarBox,
		   		row,
		   		3,
		   		1.0,
		   		8.0);
		   Zeta5Layout.add(
		   		secondEditor.precisionField,
		   		row,
		   		4,
		   		1.0,
		   		8.0);
         
		   rows.add(yRow);
		   rows.add(xRow);
		   rows.add(zRow);
		    
		   super.addSpacer(30);
		    
		   // ROWS
		   JLabel framesLabel = new JLabel(labels[9]);
			framesLabel.setBorder(BorderFactory.createRaisedBevelBorder());
		   super.addComponent(
				   framesLabel,
				   0);
		   GridLayoutWidget SigmaLayout = super.addForm(
				   	0,
				   	labels[6],
				   	0);
		   row = 0;
		   SigmaLayout.add(
		   		new JLabel(labels[13]),
		   		row,
		   		1,
		   		1.0,
		   		8.0);
		   SigmaLayout.add(
		   		new JLabel(labels[1]),
		   		row,
		   		2,
		   		1.0,
		   		8.0);
		   SigmaLayout.add(
		   		new JLabel(labels[10]),
		   		row,
		   		3,
		   		1.0,
		   		8.0);
		   SigmaLayout.add(
		   		new JLabel(labels[14]),
		   		row,
		   		4,
		   		1.0,
		   		8.0);
		   SigmaLayout.add(
		   		new JLabel(labels[4]),
		   		row,
		   		5,
		   		1.0,
		   		8.0);
		   SigmaLayout.add(
		   		new JLabel(labels[12]),
		   		row++,
		   		6,
		   		1.0,
		   		8.0);
		   for(ParamRow r : rows)
		   {
			   SigmaLayout.add(
				   	new JLabel(r.title),
			   		row,
			   		0,
			   		1.0,
			   		8.0);
			   SigmaLayout.add(
			   		r.valueField,
			   		row,
			   		1,
			   		1.0,
			   		8.0);
			   SigmaLayout.add(
			   		r.typeBox,
			   		row,
			   		2,
			   		1.0,
			   		8.0);
			   SigmaLayout.add(
			   		r.scalarBox,
			   		row,
			   		3,
			   		1.0,
			   		8.0);
			   SigmaLayout.add(
			   		r.precisionField,
			   		row,
			   		4,
			   		1.0,
			  		8.0);
			   SigmaLayout.add(
			   		r.fifthField,
			   		row,
			   		5,
			   		1.0,
			   		8.0);
			   SigmaLayout.add(
			   		r.sixthField,
			   		row++,
			   		6,
			   		1.0,
			  		8.0);
		   }
		   
		   super.addComponent(spacerLabel, 0);
		   super.addMargin(10);

		   ComponentUtil.configure(
				this,
				-2,
				null,
				true);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void onChange(Object sender, Object source)
	{
		try
		{
			isReady();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void onShown()
	{
	}

	@Override
	public GenericObjectListener getHelpTopic()
	{
		return null;
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public void reset()
	{
		try
		{
			// SettingsPanel: push edits to model
			headerEditor.save();
	
			// Push parameter edits
			firstEditor.commit();
			secondEditor.commit();
			
			// Push row edits
			for(ParamRow r : rows)
			{
				r.commit();
				
	            if(Settings4.altMode)return;
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void load()
	{
		try
		{
			isReady();
			
			// Read from model
			ColumnDefinitions d = context.columns;
			
	    	yRow.display(
	    			d.obtain(
	    					name,
	    					labels[3]));
	    	xRow.display(
	    			d.obtain(
	    					name,
	    					labels[7]));
	    	if(d.contains(
	    			name,
	    			labels[15]))
	    		zRow.display(
	    			d.get(
	    					name,
	    					labels[15]));
	    	else
	    	{
	    		// Create a default entry
	    		ColumnDefinition entry = d.create(
	    				name,
	    				labels[15],
	    				DataType.Int,
	    				DataType.Int,
	    				1,
	    				Option.None,
	    				1);
	    		entry.enabled = false;
	    		entry.factor = 1.0;
	    		zRow.display(entry);
	    	}
	    	headerEditor.load(
	    			d.obtain(
	    					name,
	    					labels[2]));
	    	firstEditor.display(d.obtain(
	    			name,
	    			labels[8]));
	    	secondEditor.display(d.obtain(
	    			name,
	    			labels[5]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
