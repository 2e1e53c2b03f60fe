package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;


public class ViewPanel2{
	
	public ViewPanel2(Owner owner){
		
		this.owner=owner;
		
		titleLabel=new JLabel(title,JLabel.CENTER);
		
		headerModel=new HeaderModel();
		footerModel=new FooterModel();
		axisModel=new AxisModel();
		
		cells=new ArrayList<Layer>();
		
		zoomState=new ZoomState();
		
		try{
			
			for(int i=0;i<4;i++){
				
				Chart panel=new Chart();
				
				panels.add(panel);
				
				if(i%2==1){
				
					panel.j=Color.RED;
					panel.i=new Color(240,255,255);
					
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
				
				panels.get(i).a(input);
				
			}
			
			legend.a(input);
			headerModel.a(input);
			footerModel.a(input);
			
			
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		
	}
	
	public AxisModel axisModel;
	
	public ZoomState zoomState;
	
	public HeaderModel headerModel;
	public FooterModel footerModel;
	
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
	
	public HeaderBar header=new HeaderBar();
	
	public int panelCount=1;
	
	public int currentIndex;
	
	public ArrayList<Chart> panels=new ArrayList<Chart>();
	
	public int startIndex,endIndex;
	
	public Item2 toolbar;
	public Bounds4 sidebar;
	
	public Legend legend=new Legend();
	
	public JLabel titleLabel;	
	public Gauge gauge=new Gauge();
	
	protected Ensemble renderer;
	
	public ArrayList<Layer> cells;
	
	public RangeScrollBar footer;
	
	public void setPanelsVisible(boolean truth){
		
		toolbar.setVisible(truth);
		
		titleLabel.setVisible(truth);
		
		legend.setVisible((truth?(owner.b>=1?true:false):false));
		
		footer.setVisible(truth);
		
		header.setVisible(truth);
		
		for(Chart panel:panels){
			
			for(int i=0;i<panels.size();i++){
				
				panel=panels.get(i);
				
				panel.setVisible((truth?(i<panelCount?true:false):false));
				
			}
			
			
		}
		
		
		
	}
	
	final Owner owner;
	
}
