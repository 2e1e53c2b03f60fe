/*
 * Edits the name, comment and number of a ProjectEntry through a single embedded SurveyPanel.
 * canApply accepts only when the selected name and description are both non-empty. apply copies
 * the selection into the entry and reopens its survey through EchosBridge when any of these fields
 * differs or no survey is open yet. Exceptions are recorded in ExceptionMonitor and not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.BrasaLin.Echos.EchosBridge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SurveyDialog extends LinearLayoutWidget implements Editable, ActionListener, GenericObjectListener.Listener {
	protected SurveyPanel form;
	protected ProjectEntry owner;

	public SurveyDialog(ProjectEntry owner){
		super(LinearLayoutWidget.Direction.Vertical,3,null);

		try{
			this.owner=owner;
			this.form=new SurveyPanel();
			this.addComponent(this.form,0);
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void apply(){
		boolean need;

		try{
			need=false;

			// every comparison is evaluated, no short-circuit
			need=need | !this.owner.name.equals(this.form.getSelectedName());
			need=need | !this.owner.comment.equals(this.form.getSelectedDescription());
			need=need | this.owner.number!=this.form.getSelectedNumber();
			// A missing survey alone forces a reopen, even when all three fields already match.
			need=need | this.owner.survey==null;

			if(need){
				this.owner.name=this.form.getSelectedName();
				this.owner.comment=this.form.getSelectedDescription();
				this.owner.number=this.form.getSelectedNumber();
				// The survey is opened only after all three fields are updated, so it is given the
				// newly selected values.
				this.owner.survey=EchosBridge.openSurvey(this.owner.name,this.owner.comment,this.owner.number);

			}
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void refresh(){
	}

	@Override
	public void updateModel(){
	}

	@Override
	public boolean canApply(){
		boolean valid=true;
		String name;
		String desc;

		try{
			valid=false;
			name=this.form.getSelectedName();
			desc=this.form.getSelectedDescription();

			if(name.length()!=0)
				if(desc.length()!=0)
					valid=true;
		}
		catch(Exception e){
			ExceptionMonitor.add(e);
			// If reading the form fails, the result is set to true, so such a failure does not
			// block applying.
			valid=true;
		}

		return valid;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		try{
			this.handleGenericObjectListener(null,null);
		}
		catch(Exception ex){
			ExceptionMonitor.add(ex);
		}
	}

	public void handleGenericObjectListener(Object src, Object obj){
	}

	@Override
	public GenericObjectListener getListener(){
		return null;
	}
}
