package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosBridge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SurveyDialog extends LinearLayoutWidget implements Loadable, ActionListener, GenericObjectListener.Listener {
	protected SurveyForm form;
	protected SurveyEntry owner;

	public SurveyDialog(SurveyEntry owner){
		super(LinearLayoutWidget.Direction.Vertical,3,null);

		try{
			this.owner=owner;
			this.form=new SurveyForm();
			this.addComponent(this.form,0);
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void applyChanges(){
		boolean need;

		try{
			need=false;

			// every comparison is evaluated, no short-circuit
			need=need | !this.owner.label.equals(this.form.getLabel());
			need=need | !this.owner.description.equals(this.form.getDescription());
			need=need | this.owner.index!=this.form.getIndex();
			need=need | this.owner.survey==null;

			if(need){
				this.owner.label=this.form.getLabel();
				this.owner.description=this.form.getDescription();
				this.owner.index=this.form.getIndex();
				this.owner.survey=EchosBridge.loadSurvey(this.owner.label,this.owner.description,this.owner.index);

				this.owner.indices=null;
			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset(){
	}

	@Override
	public void clearFields(){
	}

	@Override
	public boolean isInputValid(){
		boolean valid=true;
		String name;
		String desc;

		try{
			valid=false;
			name=this.form.getLabel();
			desc=this.form.getDescription();

			if(name.length()!=0)
				if(desc.length()!=0)
					valid=true;
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
			valid=true;
		}

		return valid;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		try{
			this.onEvent(null,null);
		}
		catch(Exception ex){
			ExceptionMonitor.add(ex);
		}
	}

	public void onEvent(Object src, Object obj){
	}

	@Override
	public GenericObjectListener createPanel(){
		return null;
	}
}
