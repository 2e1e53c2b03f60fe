/*
 * Builds a vertical panel with a radio-button group choosing among modes, then two enlarged blue
 * labels, each followed by an OwnedPanel input, all added in the constructor. The two mode queries
 * read the selected radio index back as bit flags and collapse that index when Settings.mode is 0.
 * Construction failures and failures in the trace assignment go to ExceptionMonitor rather than
 * propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget$Direction;

import java.awt.Color;

import javax.swing.JLabel;

public class EnsembleTraceWidget extends LinearLayoutWidget{
	
protected OwnedPanel inlineInput;
protected OwnedPanel crosslineInput;
protected RadioButtonGroup modeSelector;
protected EnsembleTrace trace;
private static final String[] strings;

//Decode the obfuscated string table.
static {
	String[] encoded={"","","","","",""};
	strings=new String[encoded.length];
	for(int n=0;n<encoded.length;n++) {
		char[] chars=encoded[n].toCharArray();
		for(int i=0;i<chars.length;i++) {
			int mask;
			switch(i%5) {
			case 0:
				mask=93;
				break;
			case 1:
				mask=40;
				break;
			case 2:
				mask=21;
				break;
			case 3:
				mask=15;
				break;
			default:
				mask=98;
				break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		strings[n]=new String(chars).intern();
	}
}

/**
 * Bit 0 of the selected index marks the first mode; under Settings.mode 0 any index other than 1
 * counts as 0, so index 3 gives false here instead of true.
 */
public boolean isFirstModeSelected() {
	int index=modeSelector.getSelectedIndex();
	if(Settings.mode==0) {
		index=index==1?1:0;
	}
	return (index&1)!=0;
}
/**
 * Same scheme with bit 1: under Settings.mode 0 only index 2 yields true, so index 3 gives false.
 */
public boolean isSecondModeSelected() {
	int index=modeSelector.getSelectedIndex();
	if(Settings.mode==0) {
		index=index==2?2:0;
	}
	return (index&2)!=0;
}
	
public void setTrace(EnsembleTrace _trace) {

try {
	trace=_trace;
    } catch(Exception ex) {
    ExceptionMonitor.add(ex);
	}

};

public EnsembleTraceWidget() {
	super(LinearLayoutWidget$Direction.Vertical,0,null);
	inlineInput=new OwnedPanel(this);
	crosslineInput=new OwnedPanel(this);

try {
	modeSelector=new RadioButtonGroup(LinearLayoutWidget$Direction.Vertical,strings[1],strings[3],strings[5],strings[4]);
	addComponent(modeSelector,0);
	JLabel label1=new JLabel(strings[0]);
	Tools_FontChanger.changeSizeOfFont(label1,3);
	label1.setForeground(Color.blue);
	addComponent(label1,0);
	addComponent(inlineInput,10);
	JLabel label2=new JLabel(strings[2]);
	Tools_FontChanger.changeSizeOfFont(label2,3);
	label2.setForeground(Color.blue);
	addComponent(label2,0);
	addComponent(crosslineInput,10);
} catch(Exception ex) {
	ExceptionMonitor.add(ex);
}
}
}
