/*
 * Stacks one CellView per trace vertically inside a panel with no layout manager, and each cell's
 * canvas carries a ChannelPlot layer and a CellState layer. The public lists channels, panels and
 * handles run in parallel, so index i in each refers to the same trace. Only the first rowCount
 * panels are shown: layoutPanels gives them equal-height rows and runs again on every resize, and
 * setRowCount changes how many rows appear. setAllEnabled pushes one enabled value into every
 * CellState and repaints each cell.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ChannelPanelGrid extends JPanel implements ComponentListener
{
	public ChannelPanelGrid(TraceDisplay owner, int numTraces)
	{
		super();
		
		boolean flag = TraceDisplay.flag;
		
		this.owner = owner;
		
		try
		{
			// With no layout manager, cell bounds come only from layoutPanels, which is why the
			// panel listens to its own resize events.
			this.setLayout(null);
			
			{
				for (int i = 0; i < numTraces; ++i)
				{
					ChannelPlot channel = new ChannelPlot(owner);
					
					channel.index = i;
					
					CellView panel = new CellView(false);
					
					// The CellState for trace i is added before it is used, so handles.get(i)
					// below refers to it.
					this.handles.add(new CellState());
					
					panel . getCanvas ( ).addLayer(channel, channel.depth);
					// The handle sits on layer -9999, while the plot uses its own depth value.
					panel . getCanvas ( ).addLayer(this.handles.get(i), -9999);
					
					java.awt.Color color = java.awt.Color.BLACK;
					
					if (flag) return;
					
					{
						// Traces 0 to 4 each get their own color, and index 5 and above keep
						// black.
						if (i == 0) color = java.awt.Color.RED;
						if (i == 1) color = java.awt.Color.BLUE;
						if (i == 2) color = java.awt.Color.MAGENTA;
						if (i == 3) color = java.awt.Color.YELLOW;
						if (i == 4) color = java.awt.Color.CYAN;
					}
					
					channel.color = color;
					
					// The cell accent is a lightened form of the trace color.
					panel.setAccentColor(GraphStyles.lighten(color));
					
					this.panels.add(panel);
					this.channels.add(channel);
					
					this.add(panel);
				}
			}
			
			this.addComponentListener(this);
			
			this.layoutPanels();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void setAllEnabled(boolean value)
	{
		boolean flag = TraceDisplay.flag;
		
		try
		{
			for (int i = 0; i < this.handles.size(); ++i)
			{
				this.handles.get(i).enabled = value;
				
				// Refreshing each canvas shows the new enabled state right away.
				this.panels.get(i).getCanvas().refresh();
				
				if (flag) return;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void componentResized(java.awt.event.ComponentEvent e)
	{
		try
		{
			this.layoutPanels();
		}
		catch (Exception e_)
		{
			ExceptionMonitor.add(e_);
		}
	}
	
	@Override
	public void componentMoved(java.awt.event.ComponentEvent e)
	{
		
	}
	
	@Override
	public void componentShown(java.awt.event.ComponentEvent _e)
	{
	}
	
	@Override
	public void componentHidden(java.awt.event.ComponentEvent e)
	{
	
	}
	
	public void layoutPanels()
	{
		boolean flag = TraceDisplay.flag;
		
		try
		{
			int w = this.getSize().width; int h = this.getSize().height;
			
			// rowCount is clamped to 1..panels.size() and written back, so setRowCount(10) with 5
			// panels leaves rowCount at 5. With no panels it becomes 0, the division below throws,
			// and the catch reports it.
			this.rowCount = Math.max(1, this.rowCount);
			this.rowCount = Math.min(this.rowCount, this.panels.size());
			
			// For example, h = 601 and rowCount = 3 give rowHeight 200, so rows start at y 0, 200
			// and 400, and the leftover pixel stays empty at the bottom.
			int rowHeight = h / this.rowCount;
			
			{
				int i = 0;
				
				for (int j = 0; !flag && j < this.panels.size(); ++j)
				{
					// Panels at index rowCount and above are hidden, not removed, so raising
					// rowCount later brings them back.
					this.panels.get(j).setVisible(j < this.rowCount);
				}
				
				for (int j = 0; j < this.rowCount; ++j)
				{
					this.panels.get(j).setBounds(0, i, w, rowHeight);
					
					i += rowHeight;
					
					if (flag) break;
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void setRowCount(int value)
	{
		try
		{
			// The value is stored unclamped, and layoutPanels clamps it.
			this.rowCount = value; this.layoutPanels();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public int rowCount = 1;
	
	public ArrayList<ChannelPlot>
	
	channels = new ArrayList<>();
	
	public ArrayList<CellView>
	
	panels = new ArrayList<>();
	
	public ArrayList<CellState> handles = new ArrayList<>();
	
	final TraceDisplay owner;
}
