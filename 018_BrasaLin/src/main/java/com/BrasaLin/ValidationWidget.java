package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;
import com.BrasaLin.Echos.ToolSet;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

public class ValidationWidget extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener, PropertyChangeListener
{
	protected FileListPanel selectionPanel;
	
	protected SurveyRecord model;
	
	protected JLabel messageLabel;
	
	public ValidationWidget(SurveyRecord aModel)
	{
		super(Direction.Vertical, 3, null);

		try
		{
			model = aModel;
			
			selectionPanel = new FileListPanel();
			
			messageLabel = new JLabel("");
			messageLabel.setForeground(Color.RED);
			
			
			selectionPanel = new FileListPanel();
			
			addComponent(selectionPanel, 0);

			addComponent(messageLabel, 10);
					
			
			selectionPanel.addPropertyChangeListener(this);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}


	@Override
	public void storeSelection()
	{
		try
		{
			int selections[] = selectionPanel.getSelectedIndices();
			model.indices = selections;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	
	}

	
	@Override
	public void loadSelection()
	{
		try
		{
			String surveyName = model.description;
			String lineName = model.title;

			int rawLineIndex = model.index;
			
			selectionPanel.loadSurvey(model.survey);
			
			validateSelection();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	
	
	}


	@Override
	public void refresh() {}
	
	
	@Override
	public boolean validateSelection()
	{
		boolean rval = false;

		try
		{
			int selections[] = selectionPanel.getSelectedIndices();
			String lineDocument = null;
			
			if(selections==null)
			{
				messageLabel.setText(strings[2]);
				return false;
			}
			
			if(selections.length==0)
			{
				messageLabel.setText(strings[2]);
				return false;
			}


			rval = true;
			
			if(model.lineDocuments==null)
				model.lineDocuments = new ArrayList<String>();
			
			model.lineDocuments.clear();

			for(int selection : selections)
			{

				
				String fileName = selectionPanel.getFileName(selection);
				long fileSize = selectionPanel.getFileSize(selection);
				int index = selectionPanel.getFileIndex(selection);
				
				lineDocument = ToolSet.createLineDocument(fileSize, fileName, model.title, model.description, index, model.index);

	
				
				model.echo = ToolSet.openDocument(lineDocument, new DocumentSettings(strings[4],true));
				
				rval = model.echo.getReader().isValid();
				
				if(rval)
				{
					long lineSize = model.echo.getReader().getLength();
					model.echo.getReader().close();
					
					if(lineSize>Integer.MAX_VALUE)
						throw new Exception(strings[1] + Long.toString(lineSize) + strings[3] + Long.toString(Integer.MAX_VALUE));

					model.lineDocuments.add(lineDocument);
				}
				else
				{
					model.echo.getReader().close();
					throw new Exception(strings[0] + lineDocument);
				}
			}
			
			messageLabel.setText("");

		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			
			messageLabel.setText(e.getMessage());
			
			rval = false;
		}
		
		return rval;
	}



	@Override
	public GenericObjectListener getListener()
	{
		return null;
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			handleGenericObjectListener(null, null);
		}
		catch(Exception er)
		{
			ExceptionMonitor.add(er);
		}
	}


	@Override
	public void handleGenericObjectListener(Object o,
			Object propertyChangeSource)
	{

		

	}


	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		try
		{
			validateSelection();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
	static {
		// string constants are stored XOR-masked with a five-value key
		String[] temp = { "", "", "", "", "" };
		for(int n=0; n<temp.length; n++)
		{
			char[] chars = temp[n].toCharArray();
			for(int x=0; x<chars.length; x++)
			{
				int mask;
				switch(x % 5)
				{
					case 0: mask = 109; break;
					case 1: mask = 43; break;
					case 2: mask = 25; break;
					case 3: mask = 27; break;
					default: mask = 106; break;
				}
				chars[x] = (char)(chars[x] ^ mask);
			}
			temp[n] = new String(chars).intern();
		}
		strings = temp;
	}

}
