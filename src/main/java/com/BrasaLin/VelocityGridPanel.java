/*
 * Panel that fills the shared bin geometry grid with values from a TimeSource and plots the grid
 * as a basemap. The constructor builds a top row with a labelled velocity field and a compute
 * button, placed above a ChannelPanel. Pressing the button runs actionPerformed, which reads the
 * velocity. For each inline/crossline cell it then writes either a velocity or a time at that
 * cell's X/Y, chosen by volumeType. Finally it clears the plot, adds the geometry and two marker
 * layers, and refreshes.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityGridPanel extends LinearLayoutWidget implements ActionListener{
	// -------------------------------------------------------------------------
	protected TimeSource model = new TimeSource();
	protected VelocityMode volumeType = VelocityMode.Velocity;
	protected ChannelPanel plotPanel = new ChannelPanel(false);
	/**
	 * The field's initial text comes from the static texts table, which is already filled at class
	 * load before any instance field runs.
	 */
	protected JTextField velocityField = new JTextField(texts[2]);
	protected JButton computeButton;

	// -------------------------------------------------------------------------
	public VelocityGridPanel(TimeSource model, VelocityMode volumeType){
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		//
		try{
			//
			this.model = model;
			this.volumeType = volumeType;
			//
			LinearLayoutWidget pnlTop = createLinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null, 0);
			pnlTop.addComponent(new JLabel(texts[3]), 0);
			// Setting both the minimum and preferred size to 200 wide keeps the horizontal layout
			// from squeezing the field.
			velocityField.setMinimumSize(new Dimension(200, 20));
			velocityField.setPreferredSize(new Dimension(200, 20));
			pnlTop.addComponent(velocityField, 0);
			computeButton = pnlTop.createButton(texts[4], this, 0);
			pnlTop.addStretch(10);
			//
			addComponent(plotPanel, 10);
			plotPanel.getPlot().refresh();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	// -------------------------------------------------------------------------
	protected DataSource2 getSelectedResult(){
		try{
			// Returns the context's database, or null after the failure is recorded.
			return AppContext.getInstance().database();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}
	// -------------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean flag = ExceptionMonitor.a != 0;
		try {
			// The velocity is read once per press and cast to float for every cell below.
			double velocity = Tools_Widget.extractDouble(velocityField, 1.0E3, 1.0, 30000.0);
			//
			BinGeometry geometry = AppContext.getInstance().binGeometry();
			// Cells are indexed [iline][xline], matching the numInline and numCrossline loop
			// bounds.
			float[][] data = geometry.getValues();
			for (int iline = 0; iline < geometry.numInline(); iline++){
				if (flag == true) return;
				for (int xline = 0; xline < geometry.numCrossline(); xline++){
					double location1 = geometry.getX(iline, xline);
					double location2 = geometry.getY(iline, xline);
					//
					if (flag == true){
						break;
					}
					// Any mode other than Velocity takes the time branch.
					if (volumeType == VelocityMode.Velocity){
						data[iline][xline] = model.getVelocity(location1, location2, (float) velocity);
					}
					else{
						data[iline][xline] = model.getTime(location1, location2, (float) velocity, true);
					}
				}
				if (flag == true) break;
			}
			//
			plotPanel.getPlot().clear();
			// The geometry is added as a layer after clearing, so the freshly written values are
			// what gets drawn.
			plotPanel.getPlot().addLayer(geometry, -9999);
			//
			plotPanel.getPlot().addLayer(new MarkerOverlay(texts[1]), -9999);
			plotPanel.getPlot().addLayer(new MarkerOverlay(texts[0]), -9999);
			//
			plotPanel.getPlot().getView().setOrientation(AxisOrientation.Basemap);
			plotPanel.getPlot().refresh();
			
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// XOR-decodes a stored text
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			// Each character is XORed with one of five masks chosen by its position; index 9 uses
			// the default mask of 79.
			switch (k % 5) {
			case 0:
				mask = 102;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 15;
				break;
			default:
				mask = 79;
				break;
			}
			chars[k] = (char) (chars[k] ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] texts = new String[] {
	/* 0 */decode(""),
	/* 1 */decode(""),
	/* 2 */decode(""),
	/* 3 */decode(""),
	/* 4 */decode(""), };
}
