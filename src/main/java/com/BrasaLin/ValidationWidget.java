/*
 * Lets the user pick files of a survey and checks them, showing the first problem in a red label.
 * Any property change from the file panel reruns validateInput. That method turns each selected
 * file into an option document with EchoFactory and renders it. It accepts the file only if the
 * header is valid and the trace count fits in an int. reset loads model.survey into the panel and
 * then validates, and writeEntries copies the raw selection into model.counts.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;
import com.BrasaLin.Echos.EchoFactory;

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
	
	protected SurveySettings model;
	
	protected JLabel messageLabel;
	
	public ValidationWidget(SurveySettings aModel)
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
					
			
			// Registered after both components are placed; from here on every property change of
			// the panel triggers validation.
			selectionPanel.addPropertyChangeListener(this);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}


	@Override
	public void writeEntries()
	{
		try
		{
			int selections[] = selectionPanel.getSelection();
			model.counts = selections;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	
	}

	
	@Override
	public void reset()
	{
		try
		{
			String surveyName = model.label;
			String lineName = model.title;

			int rawLineIndex = model.selectedIndex;
			
			selectionPanel.loadSurvey(model.survey);
			
			validateInput();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	
	
	}


	@Override
	public void refresh() {}
	
	
	@Override
	public boolean validateInput()
	{
		boolean rval = false;

		try
		{
			int selections[] = selectionPanel.getSelection();
			String lineDocument = null;
			
			// A null or empty selection fails with the same message and leaves model.options as it
			// was.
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
			
			if(model.options==null)
				model.options = new ArrayList<String>();
			
			// Rebuilt on each call, so options holds only documents accepted in this pass.
			model.options.clear();

			for(int selection : selections)
			{

				
				String fileName = selectionPanel.getFileName(selection);
				long fileSize = selectionPanel.getFileLength(selection);
				int index = selectionPanel.getFileId(selection);
				
				lineDocument = EchoFactory.buildOption(fileSize, fileName, model.title, model.label, index, model.selectedIndex);

	
				
				// model.echo is overwritten for each file and ends up holding the echo of the last
				// file rendered.
				model.echo = EchoFactory.render(lineDocument, new SurveyState(strings[4],true));
				
				rval = model.echo.getHeader().isValid();
				
				if(rval)
				{
					long lineSize = model.echo.getHeader().getTraceCount();
					// The header is released in both branches before anything is thrown, so the
					// throw never skips the release.
					model.echo.getHeader().release();
					
					// Counts above 2147483647 are rejected. For example, 3000000000 traces build a
					// message from strings[1], the count, strings[3] and the limit.
					if(lineSize>Integer.MAX_VALUE)
						throw new Exception(strings[1] + Long.toString(lineSize) + strings[3] + Long.toString(Integer.MAX_VALUE));

					model.options.add(lineDocument);
				}
				else
				{
					model.echo.getHeader().release();
					// The first invalid file ends the loop, and documents accepted before it stay
					// in options while the method returns false.
					throw new Exception(strings[0] + lineDocument);
				}
			}
			
			// Cleared only when every selected file passed.
			messageLabel.setText("");

		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			
			// The label shows the exception's message, so the text of each thrown exception is
			// what the user reads.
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
			validateInput();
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
