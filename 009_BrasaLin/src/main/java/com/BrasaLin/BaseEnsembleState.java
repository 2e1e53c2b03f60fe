package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class BaseEnsembleState extends BaseState
{
	public Ensemble primaryEnsemble=new Ensemble();
	public Ensemble secondaryEnsemble=new Ensemble();
	public Ensemble tertiaryEnsemble=new Ensemble();

	public OptionSet options=new OptionSet();

	public String label=strings[0];

	public int mode=1;

	final ControlPanel owner;

	public BaseEnsembleState(ControlPanel parent)
	{
		super(1);
		boolean bypass=ControlPanel.bypass;
		owner=parent;

		try {

			boolean a=ProjectSession.instance().isEnsembleMode();

			if (bypass) {
				normalizeChannels(0,0,strings[1],strings[0]);
			} else if (a) {
				channelMode=0;
				setChannels(0,1);
				normalizeChannels(0,0,strings[1],strings[0]);
			} else {
				channelMode=1;
				setChannels(0,0);
				normalizeChannels(0,0,strings[1],strings[0]);
			}

			active=true;
			dirty=false;
			attach(parent.source);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings;

	static {
		String[] encoded={"",""};
		strings=new String[encoded.length];
		for(int i=0;i<encoded.length;i++) strings[i]=decode(encoded[i]);
	}

	// each character is XORed with a repeating five-value key
	static String decode(String s){
		int[] key={14,79,15,2,95};
		char[] cs=s.toCharArray();
		for(int i=0;i<cs.length;i++) cs[i]^=key[i%5];
		return new String(cs).intern();
	}

}
