package com.BrasaLin;

//a model for a chart
public class ChartModel2
{
	//private and known to owner
	final ChartHost host;
	public ChartModel2(ChartHost owner, PlotArea pa, PlotScale ps)
	{
		//set parent
		this.host = owner;
		
		//default title
		this.title = "";
		
		//data to display
		this.dataSet = new ScaleModel();
		
		//initialize the value that will display the data
		this.dataRenderer = new IndexedValue();
		
		//initialize grid renderer
		this.gridRenderer = new GridPainter();
		
		//initialize the chart using the plot area and plot scale
		this.chart = new Chart(ps, pa);
		
		//put data in a box
		dataRenderer.value = this.dataSet;
		
		//index of the data in the chart
		dataRenderer.index = 0;
		
		//add this item into to the chart
		chart.getDrawables().add(this.dataRenderer);
		
		//set grid options
		this.gridRenderer.showLeftLabels = true;
		this.gridRenderer.showRightLabels = true;
		
		//put the grid painter in a box
		IndexedValue iv = new IndexedValue();
		iv.value = this.gridRenderer;
		iv.index = 9999;
		
		//add the grid box to the chart
		chart.getDrawables().add(iv);
	}
	
	//this chart we are building
	public Chart chart;
	
	//title displayed in chart
	public String title;
	
	//set of data to display
	public ScaleModel dataSet;

	//the indexedValue used to draw the dataSet
	public IndexedValue dataRenderer;
	
	//the gridPainter used to render the plot
	public GridPainter gridRenderer;
}
