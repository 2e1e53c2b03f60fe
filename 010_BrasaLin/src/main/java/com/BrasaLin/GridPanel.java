/*
 * Builds a panel of n colored cell panels stacked vertically, and shows only the first `columns`
 * of them, each spanning the full width and an equal share of the height. The constructor fills
 * three parallel lists (cells, models, panels) by index and then registers itself as its own
 * resize listener, so `layoutCells` runs again whenever the panel changes size. `setColumnCount`
 * and `setAllEnabled` work through those same lists by index.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

public class GridPanel extends JPanel implements ComponentListener {
	public GridPanel(int n)
	{
		super();
		// When `ExceptionMonitor.a` is nonzero, the loop returns on its first pass after adding
		// one model, before any panel is added or the resize listener is registered.
		boolean _p_ = ExceptionMonitor.a != 0;
		 try {  	
			// With no layout manager, children appear only where `layoutCells` places them with
			// `setBounds`.
			setLayout(null);
	   
			for(int i = 0; i<n; i += 1)
			{ 
				 	
			GridCell cell = new GridCell(null);
			cell.index = i;
			CellPanel panel = new CellPanel(false);
			       
			models.add(new CellModel());
			  	
			// Each canvas gets two layers: the cell at the default layer and the model at -9999.
			panel.getCanvas().addLayer(cell, CellInfo.defaultLayer);
			   	
			panel.getCanvas().addLayer(models.get(i), -9999);
			Color color = Color.BLACK;
			if(_p_) return;
			// Indices 0 to 4 get red, blue, magenta, yellow and cyan in that order; every later
			// index stays black.
			if(i == 0) color = Color.RED;
			if(i == 1) color = Color.BLUE;
			if(i == 2) color = Color.MAGENTA;
			if(i == 3) color = Color.YELLOW;
			if(i == 4) color = Color.CYAN;
			
			cell.color = color;
			 		
			// The panel background is a lightened version of the cell's own color.
			panel.setFillColor(StrokeStyles.lighten(color));
			
			panels.add(panel);
			cells.add(cell);
			add(panel); 	
			
			if(_p_) break;
			 		
			}
	    	addComponentListener(this);
			layoutCells();
	    
	    } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
	      }
	}
	

	public void setAllEnabled(boolean isEnabled) {
		boolean _p_ = ExceptionMonitor.a != 0;
		try 
		{
		for(int i = 0; i<models.size(); i +=1)
			{
				try {  	
		    	// While the flag is zero, each model is updated and its canvas refreshed;
		    	// otherwise the method returns after the first one.
		    	models.get(i).enabled = isEnabled; 
			    panels.get(i).getCanvas().refresh();
			  	if(!_p_)
			  		if(!_p_) continue;
			  	return;
				  } catch (Exception ex) { throw ex; } 
			}
	   
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
	
		}
	}
	
	public ArrayList<CellPanel> panels = new ArrayList<CellPanel>();
	public ArrayList<GridCell> cells = new ArrayList<GridCell>();
	public ArrayList<CellModel> models = new ArrayList<CellModel>();


	@Override
	public void componentHidden(ComponentEvent e) {
		
	}
	@Override
	public void componentMoved(ComponentEvent e) {
		
	}
	@Override
	public void componentResized(ComponentEvent e) {
		try {
		layoutCells();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		
	}
	@Override
	public void componentShown(ComponentEvent e) {
		
	}
	
	public void layoutCells()
	{
		boolean _p_ = ExceptionMonitor.a != 0;
		try {
		int width = getSize().width;
		int height = getSize().height;
		
		int cW = width;
		// Clamps columns to between 1 and the panel count. With no panels, columns becomes 0, the
		// division below throws, and the exception is reported.
		columns = Math.max(1, columns);
		columns = Math.min(columns, panels.size());

		// For example, a height of 600 with 3 columns gives cH 200, so panels sit at y 0, 200 and
		// 400.
		int cH = height / columns;
		int y = 0;
		for(int i=0; i<panels.size(); i += 1)
		{
			if(_p_) break;
			CellPanel panel = panels.get(i);
			// Panels at or beyond the column count are hidden rather than removed.
			panel.setVisible(i<columns);  
		}

		for(int i =0; i<columns; i += 1)
		{
			panels.get(i).setBounds(0, y, cW, cH);
			y += cH;
			if(_p_) break;
		}
		
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
	}
	
	
	public void setColumnCount(int count)
	{
		try {
			// The value is stored unclamped; `layoutCells` limits it and writes the clamped value
			// back.
			columns = count;
			layoutCells();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public int columns = 1;
}
