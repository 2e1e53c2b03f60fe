/*
 * Groups the parts of one chart view: four TracePanels, a footer legend, header and footer models,
 * and other panels that are assigned from outside. The constructor builds the trace panels. attach
 * hands one Ensemble to every trace panel, to the legend and to both models. refreshAll repaints
 * and invalidates the trace panels and the legend. setPanelsVisible shows or hides the parts
 * together, limited by panelCount and by the owner's footerCount.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;


public class ViewPanel2{
	
	public ViewPanel2(PanelHost owner){
		
		this.owner=owner;
		
		titleLabel=new JLabel(title,JLabel.CENTER);
		
		headerModel=new ChannelModel();
		footerModel=new DisplayCache();
		axisModel=new ChartStyle();
		
		cells=new ArrayList<Plottable>();
		
		zoomState=new GridLinesRenderer();
		
		try{
			
			// Panels 1 and 3 get a red foreground on a pale background, while panels 0 and 2 keep
			// their defaults; an exception ends the loop and is recorded, which can leave fewer
			// than four panels.
			for(int i=0;i<4;i++){
				
				TracePanel panel=new TracePanel();
				
				panels.add(panel);
				
				if(i%2==1){
				
					panel.foreground=Color.RED;
					panel.background=new Color(240,255,255);
					
				}
				
				
			}
			
						
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		
	}
	
	public Ensemble getRenderer(){
		return renderer;
	}
	
	public void attach(Ensemble input){
		
		try{
			
			renderer=input;
			
			for(int i=0;i<panels.size();i++){
				
				panels.get(i).setEnsemble(input);
				
			}
			
			// axisModel and zoomState are not given the ensemble.
			legend.attachEnsemble(input);
			headerModel.attachEnsemble(input);
			footerModel.attachEnsemble(input);
			
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		
	}
	
	public ChartStyle axisModel;
	
	public GridLinesRenderer zoomState;
	
	public ChannelModel headerModel;
	public DisplayCache footerModel;
	
	public void refreshAll(){
		
		try{
		
			for(int i=0;i<panels.size();i++){
				
				panels.get(i).repaint();
				panels.get(i).invalidate();
				
			}
		
			legend.repaint();
			legend.invalidate();
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	}
	
	
	private static final String title;
	static{
		String s="";
		title = (new String((s.toCharArray())).intern());
	}
	
	public ImagePanel header=new ImagePanel();
	
	public int panelCount=1;
	
	public int currentIndex;
	
	public ArrayList<TracePanel> panels=new ArrayList<TracePanel>();
	
	public int startIndex,endIndex;
	
	public AxisPanel toolbar;
	public Chart sidebar;
	
	public FooterPanel legend=new FooterPanel();
	
	public JLabel titleLabel;	
	public ParameterModel gauge=new ParameterModel();
	
	protected Ensemble renderer;
	
	public ArrayList<Plottable> cells;
	
	public RangeScrollBar footer;
	
	public void setPanelsVisible(boolean truth){
		
		toolbar.setVisible(truth);
		
		titleLabel.setVisible(truth);
		
		// The legend is shown only when truth is set and the owner has at least one footer.
		legend.setVisible((truth?(owner.footerCount>=1?true:false):false));
		
		footer.setVisible(truth);
		
		header.setVisible(truth);
		
		for(TracePanel panel:panels){
			
			for(int i=0;i<panels.size();i++){
				
				panel=panels.get(i);
				
				// Only indexes below panelCount can be shown: with the default of 1 and truth set,
				// panel 0 appears and panels 1 to 3 are hidden.
				panel.setVisible((truth?(i<panelCount?true:false):false));
				
			}
			
			
		}
		
		
		
	}
	
	final PanelHost owner;
	
}
