package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ChannelPanelGrid extends JPanel implements ComponentListener{
	
	public int columnCount = 1;
	
	//the channel slots for each panel
	public ArrayList<ContourPlot> cells = new ArrayList<ContourPlot>();
	
	//panels
	public ArrayList<ChannelPanel> panels = new ArrayList<ChannelPanel>();
	
	//grid settings
	public ArrayList<GridLinesRenderer> settings = new ArrayList<GridLinesRenderer>();
	
	
	/**Creates a grid with the specified number of panels & channels*/
	public ChannelPanelGrid(int channelCount){
		try{
			this.setLayout(null); //we layout the panels manually
			
			for (int i = 0; i < channelCount; i++) {
				//add a channel slot
				ContourPlot slot = new ContourPlot();
				slot.missingValue = i;
				
				//create a panel for the channel
				ChannelPanel panel = new ChannelPanel(false);
				GridLinesRenderer newSetting = new GridLinesRenderer();
				settings.add(newSetting);
				
				panel.getLayers().addLayer(slot, ContourPlot.MODE_FILL);
				panel.getLayers().addLayer(settings.get( i), -9999);
				
				
				
				Color c = java.awt.Color.BLACK;
				if(i == 0){ c = java.awt.Color.RED; }
				if(i == 1){ c = java.awt.Color.BLUE; }
				if(i == 2){ c = java.awt.Color.MAGENTA; }
				if(i == 3){ c = java.awt.Color.YELLOW; }
				if(i == 4){ c = java.awt.Color.CYAN; }
				
				slot.color = c;
				panel.setHighlight( Strokes.lighten( c));
				
				
				panels.add( panel);
				cells.add(slot);
				
				this.add( panels.get( i));
				
			}
		
			//resize the layout when the component size changes
			this.addComponentListener(this);
			
			//do the initial layout
			layoutPanels();
		
		}catch(Exception e){ ExceptionMonitor.add(e); }
	}
	
	/**Turns all the grids in the panels on or off */
	public void setEnabledAll( boolean enable){
		try{
			for (int i = 0; i < settings.size(); i++) {
				
				settings.get( i).showVerticalLines = enable;
				panels.get( i).getLayers().update();
				
			}
		}catch (Exception e){ ExceptionMonitor.add(e); }
	}
	
	@Override
	public void componentHidden(ComponentEvent e) {}
	@Override
	public void componentMoved(ComponentEvent e) {}
	@Override
	public void componentResized(ComponentEvent e) {
		try{
			layoutPanels();
		}catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	@Override
	public void componentShown(ComponentEvent e) {}
	
	public void layoutPanels(){
		try{
			int thisWidth = this.getSize().width;
			int thisHeight = this.getSize().height;
			
			columnCount = Math.max( 1, columnCount);
			columnCount = Math.min( columnCount, panels.size());
			
			//spread out the panels
			int y_pos = 0;
			int stepSize = thisHeight / columnCount;
			
			//hide any panels that won't fit
			for(int i = 0; i < panels.size(); i++){
				ChannelPanel panel = panels.get(i);
				panel.setVisible( i <columnCount);
			}
			
			for(int i = 0; i < columnCount; i++){
					
				ChannelPanel panel = panels.get( i);
						
				panel.setBounds( 0, y_pos, thisWidth, stepSize);
						
				y_pos += stepSize;
					
			} //end for columns
			
		}catch(Exception ex){ ExceptionMonitor.add(ex); }
	}
	
	public void setColumnCount(int columnCount){
		try{
			this.columnCount = columnCount;
			layoutPanels();
		}catch (Exception ex){ ExceptionMonitor.add(ex); }
	}

}
