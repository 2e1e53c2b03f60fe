package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence.SequenceType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;

import javax.swing.JSplitPane;

/**A split pane with a TreePanel on the left and the sequence worker
 * controls on the right.
 */
public class SequencePanel extends JSplitPane
{
	protected TreePanel leftPanel=new TreePanel();
	protected SequenceWidget worker;
	protected Database owner;
	protected EnsembleWorker_Sequence sequence;
	public static boolean enabled;
	public SequencePanel(final Database owner)
	{
		super(HORIZONTAL_SPLIT); 
		try{
			this.owner=owner; 
			
			worker = new SequenceWidget(strings[2],SequenceType.Interactive); 
			
			sequence = worker.getSequence(); // the worker's sequence 
			
			leftPanel.addNode(strings[1],new SequenceView(owner,sequence));// add a SequenceView for the sequence  
			
			LinearLayoutWidget rightPanel = LinearLayoutWidget.vert(3,null); // create a right side vertical panel 
			
			rightPanel.createLabel(strings[0],0,0).setForeground(Color.blue); // create a blue label
			 
			rightPanel.addComponent(worker,10); // add the worker panel 
			
			this.setRightComponent(rightPanel); // add the vertical panel to the right side of the JSplitPane

			this.setLeftComponent(leftPanel); // add the left side panel which has the TreePanel to the JSplitPane
			
			this.setResizeWeight(1); // the left panel takes all extra space
		}catch(final Exception e){ExceptionMonitor.add(e);}
	}
	
	private static final String[] strings;
	static{
			final String[] encoded={"","",""};
			final String[] decoded=new String[encoded.length];
			for(int index=0;index<encoded.length;index++){
				final char[] chars=encoded[index].toCharArray();
				for(int pos=0;pos<chars.length;pos++)chars[pos]^=switch(pos%5){
case 0->0x1d;
case 1->0x33;
case 2->0xd;
case 3->0x42;
default->0x8;};
				decoded[index]=new String(chars).intern();
			}
			strings=decoded;}
}
