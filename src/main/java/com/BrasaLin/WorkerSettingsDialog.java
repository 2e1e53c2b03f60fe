/*
 * Modal settings dialog bound to ProjectSession. The constructor copies the session's flags,
 * distance, spacing, azimuth and elevation into widgets, converting the angles from radians to
 * degrees. It also embeds a SequenceView of the session's sequence worker. Pressing OK reads the
 * fields back through Tools_Widget.extractDouble, converts the angles to radians, stores
 * everything in the session and disposes the dialog. A one-second timer delivers events to the
 * same actionPerformed handler.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class WorkerSettingsDialog extends JDialog implements ActionListener
{
	protected SequenceView ensembleView;

	/**
	 * The static strings table is filled at class load, so these initial captions and texts are
	 * available when the instance fields are set up.
	 */
	protected JCheckBox reverseCheckBox=new JCheckBox(strings[15]);
	protected JTextField distanceField=new JTextField("");
	protected JTextField spacingField=new JTextField(strings[12]);
	protected JCheckBox autoCheckBox=new JCheckBox(strings[6]);
	protected JTextField azimuthField=new JTextField(strings[11]);
	protected JTextField elevationField=new JTextField(strings[13]);
	protected JCheckBox enabledCheckBox=new JCheckBox(strings[8]);

	protected JButton okButton;

	/**
	 * Ticks every 1000 ms and reports to actionPerformed, which tells timer ticks apart from the
	 * OK button by event source.
	 */
	protected Timer refreshTimer=new Timer(1000,this);

	public WorkerSettingsDialog()
	{
		try {

			ProjectSession ps=ProjectSession.instance();
			LinearLayoutWidget panel=LinearLayoutWidget.vert(5,null);
			getContentPane().setLayout(new BorderLayout());
			EnsembleWorker_Sequence thisWorker=ProjectSession.instance().getSequenceWorker();

			// Drops every existing listener on the shared sequence worker before a new
			// SequenceView is attached to it.
			thisWorker.removeAllListeners();
			ensembleView=new SequenceView(thisWorker);
			thisWorker.setSelectedIndex(0);

			enabledCheckBox.setSelected(ps.isEnabled());
			panel.addComponent(enabledCheckBox,0);

			GridLayoutWidget autoOptionsPanel=panel.createGridLayoutWidget(0,strings[1],0);
			autoOptionsPanel.addSimple(0,new JLabel(""),reverseCheckBox);
			autoOptionsPanel.addSimple(1,new JLabel(strings[3]),distanceField);
			autoOptionsPanel.addSimple(2,new JLabel(strings[7]),spacingField);
			reverseCheckBox.setSelected(ps.isReverse());
			distanceField.setText(Double.toString(ps.getDistance()));
			spacingField.setText(Double.toString(ps.getSpacing()));

			GridLayoutWidget addAndComputeOptionsPanel=panel.createGridLayoutWidget(0,strings[14],0);
			addAndComputeOptionsPanel.addSimple(0,new JLabel(""),autoCheckBox);
			addAndComputeOptionsPanel.addSimple(1,new JLabel(strings[2]),azimuthField);
			addAndComputeOptionsPanel.addSimple(2,new JLabel(strings[0]),elevationField);
			autoCheckBox.setSelected(ps.isAuto());
			// The session stores radians; the field shows degrees, so PI/4 appears as 45.0.
			azimuthField.setText(Double.toString(180.0*ps.getAzimuth()/Math.PI));
			elevationField.setText(Double.toString(180.0*ps.getElevation()/Math.PI));

			panel.addComponent(ensembleView,10);
			ensembleView.setBorder(BorderFactory.createLineBorder(Color.black));

			getContentPane().add(panel,strings[5]);

			// bottom buttons

			LinearLayoutWidget bottomPanel=new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal,3,null);
			bottomPanel.addStretch(10);
			okButton=bottomPanel.createButton(strings[10],this,0);
			bottomPanel.addStretch(10);
			getContentPane().add(bottomPanel,strings[9]);

			setModalityType(ModalityType.APPLICATION_MODAL);

			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			pack();
			// Enlarges the packed size by 190 pixels in width and 500 in height.
			setSize(getSize().width+190,getSize().height+500);

			setTitle(strings[4]);

			setLocationRelativeTo(null);
			// The timer must start before setVisible, because setVisible on an application-modal
			// dialog blocks until the dialog closes.
			refreshTimer.start();

			setVisible(true);
			requestFocus();

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {

			ProjectSession ps=ProjectSession.instance();

			// Settings are written back only when ExceptionMonitor.a is 0 and the event came from
			// the OK button, not from a timer tick.
			if (ExceptionMonitor.a == 0 && e.getSource()==okButton) {

				ps.setEnabled(enabledCheckBox.isSelected());
				// The session is refreshed right after the enabled flag changes and before the
				// other values are stored.
				ps.refresh();
				ps.setReverse(reverseCheckBox.isSelected());
				double d=Tools_Widget.extractDouble(distanceField,0.000,0.000,30000.000);
				// The spacing call's second and third arguments follow the distance just read;
				// distance 500 passes 600 for both.
				double s=Tools_Widget.extractDouble(spacingField,d+100.000,d+100.000,30000.000);
				ps.setDistance(d);
				ps.setSpacing(s);

				double azi=Tools_Widget.extractDouble(azimuthField,0.000,-360.000,360.000);
				// Degrees to radians; 90 becomes PI/2.
				azi=Math.PI*azi/180.000;

				// Elevation is converted the same way, after extraction with the values 45, 2 and
				// 90.
				double ele=Tools_Widget.extractDouble(elevationField,45.000,2.000,90.000);
				ele=Math.PI*ele/180.000;

				ps.setAuto(autoCheckBox.isSelected());
				ps.setAzimuth(azi);
				ps.setElevation(ele);

				dispose();
			}

			// Timer ticks reach this branch, which is empty, so they currently have no effect.
			if (e.getSource()==refreshTimer) {
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings;

	static {
		String[] encoded={"","","","","","","","","","","","","","","",""};
		strings=new String[encoded.length];
		for(int i=0;i<encoded.length;i++) strings[i]=decode(encoded[i]);
	}

	// each character is XORed with a repeating five-value key
	static String decode(String s){
		int[] key={93,17,69,49,49};
		char[] cs=s.toCharArray();
		for(int i=0;i<cs.length;i++) cs[i]^=key[i%5];
		return new String(cs).intern();
	}

}
