/*
 * Builds the initial panel state from its owning DataPanel. The constructor chooses layoutMode and
 * the configure arguments from whether the project session is in ensemble mode. It adds one panel,
 * marks the state ready and not dirty, and applies the parent's session. Exceptions raised during
 * setup are logged to ExceptionMonitor and leave the object partly initialised.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class BaseEnsembleState extends PanelHost
{
	public Ensemble primaryEnsemble=new Ensemble();
	public Ensemble secondaryEnsemble=new Ensemble();
	public Ensemble tertiaryEnsemble=new Ensemble();

	public ParameterSet options=new ParameterSet();

	/**
	 * The static strings table is filled when the class loads, before any instance field
	 * initialiser runs, so strings[0] is already set here.
	 */
	public String label=strings[0];

	public int mode=1;

	final DataPanel owner;

	public BaseEnsembleState(DataPanel parent)
	{
		super(1);
		// With ExceptionMonitor.a nonzero, the panel is added without setting layoutMode or
		// calling configure.
		boolean bypass=ExceptionMonitor.a!=0;
		owner=parent;

		try {

			boolean a=ProjectSession.instance().isEnsembleMode();

			if (bypass) {
				addPanel(0,0,strings[1],strings[0]);
			} else if (a) {
				layoutMode=0;
				configure(0,1);
				addPanel(0,0,strings[1],strings[0]);
			} else {
				layoutMode=1;
				configure(0,0);
				addPanel(0,0,strings[1],strings[0]);
			}

			// The flags are set only after the panel is added and before apply is called, and only
			// when nothing above has thrown.
			ready=true;
			dirty=false;
			apply(parent.session);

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
