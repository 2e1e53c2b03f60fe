/*
 * Vertical widget with submit and refresh buttons above two PageStatsPanel rows, each with a field
 * chooser, a page selector for pages 1 to 9, a radio choice and a chart model. The constructor
 * wires each row's selector, chart notifier and model back to this object. reloadRows then loads
 * the field list from the StatisticsSource into every chart, and refreshValues looks up one
 * histogram per row. Button presses submit FilterRequests to AppContext, and selector or model
 * events trigger a refresh or make both rows show one page. The constructor, reloadRows,
 * refreshValues, actionPerformed and handleGenericObjectListener read ExceptionMonitor.a once and
 * stop early when it is nonzero.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class TargetListWidget extends LinearLayoutWidget implements ActionListener, Messenger.Listener, Describable2, GenericObjectListener.Listener, ItemListener, ChartDataSource {
    @Override
    public String name() {
        return strings[5];
    }


    @Override
    public String description() {
        return strings[6];
    }


    @Override
    public String id() {
        return strings[0];
    }


    @Override
    public boolean isAvailable() {
        return true;
    }
	
	/**
	 * Holds exactly the panels built in the constructor; the handlers match event sources against
	 * each entry's components.
	 */
	protected ArrayList<PageStatsPanel> rows = new ArrayList<PageStatsPanel>();
	protected JButton refreshButton;
	protected JButton submitButton;

	
	public TargetListWidget () {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        // When mode is nonzero the constructor returns before adding the first row, so rows stays
        // empty and layout, Messenger registration and reloadRows are skipped.
        int mode = ExceptionMonitor.a;
        try {
            LinearLayoutWidget widget = createHorizontal(3, null, 0);
            submitButton = widget.createButton(strings[4], this, 0);
            refreshButton =  widget.createButton(strings[2], this, 0);
            widget.addStretch(10);

            widget = createVertical(3, null, 10);
            for (int i = 0; i < 2 ; i++) {
                Color color = new Color(255, 255, 245);
                if (mode != 0) {
					return;
				}
                // Row 0 gets the 245,255,255 tint and row 1 keeps 255,255,245, so the two
                // backgrounds alternate.
                if (i % 2 == 0) {
					color = new Color(245, 255, 255);
				}
                PageStatsPanel rowWidget = new PageStatsPanel(this, color, this);
                widget.addComponent(rowWidget, 10);
                rowWidget.chart.setCaption(strings[1]);
                // k runs from 1 to 9, so selector index 0 is page 1; refreshValues and
                // actionPerformed add 1 to the index to get the page back.
                for (int k = 1; k < 10; k++) {
                    rowWidget.pageSelector.addItem(strings[3] + Integer.toString(k));
                }
                rowWidget.pageSelector.setSelectedIndex(0);
                rows.add(rowWidget);

                rowWidget.pageSelector.addItemListener(this);
                rowWidget.chart.getNotifier().addListener(this);
                rowWidget.model.listenerSource.addListener(this);
            }

            ComponentUtils.applyLayout(this, -2, null, true);
            Messenger.singleton().addListener(this);
            // Runs last, after every row is built and registered, so the first load reaches both
            // rows.
            reloadRows();
        } catch (Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	
	protected void reloadRows () {
        int mode = ExceptionMonitor.a;
        try {
            // Field ids are pushed to every chart before refreshValues runs, so each lookup uses a
            // field the chart currently offers. With mode nonzero only the first chart is updated
            // and no refresh follows.
            StatisticsSource grid = AppContext.getInstance().getStatisticsSource();
            ArrayList<String> dataIds = grid.getList();
            for (PageStatsPanel rowWidget : rows) {
                rowWidget.chart.setFields(dataIds);
                if (mode != 0) {
					return;
				}
            }
            refreshValues();
        } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }

	
	protected void refreshValues () {
        int mode = ExceptionMonitor.a;
        try {
            StatisticsSource grid = AppContext.getInstance().getStatisticsSource();
            for (PageStatsPanel rowWidget : rows) {
                String chartId = rowWidget.chart.getSelectedField();
                // For example, selector index 2 gives page 3.
                int pageNumber = rowWidget.pageSelector.getSelectedIndex() + 1;
                boolean isFrom1st = rowWidget.firstRadio.isSelected();

                // The lookup result replaces the model's histogram even when it is null, then the
                // model repaints and the row's labels are cleared. With mode nonzero only the
                // first row is handled.
                rowWidget.model.histogram = grid.lookup(chartId, pageNumber, isFrom1st);

                rowWidget.model.repaint();
                rowWidget.clearLabels();
                if (mode != 0) {
					return;
				}
            }
        } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }

	
	@Override
	public void actionPerformed (ActionEvent actionEvent) {
	    int mode = ExceptionMonitor.a;
        try {
            StatisticsSource grid = AppContext.getInstance().getStatisticsSource();
            boolean isFrom1st;
            int pageNumber;
            // Submit sends a FilterRequest with no fields set, and refresh reloads fields and
            // values; both return without scanning rows.
            if (actionEvent.getSource() == submitButton) {
                FilterRequest batchUpdateStep = new FilterRequest();
                AppContext.getInstance().submitRequest(batchUpdateStep);
                return;
            }
            if (actionEvent.getSource() == refreshButton) {
                reloadRows();
                return;
            }
            for (PageStatsPanel rowWidget : rows) {
                if (mode != 0) {
					return;
				}
                // A row's own button submits a request only if a histogram exists for its field,
                // page and radio choice; otherwise nothing is sent. With mode nonzero no row is
                // checked at all.
                if (actionEvent.getSource() == rowWidget.actionButton) {
                    String chartId = rowWidget.chart.getSelectedField();
                    pageNumber = rowWidget.pageSelector.getSelectedIndex() + 1;
                    isFrom1st = rowWidget.firstRadio.isSelected();

                    if (grid.lookup(chartId, pageNumber, isFrom1st) == null) {
						return;
					}

                    // The row's input field is read through extractDouble with 20.0, 5.0 and
                    // 1000.0, and the result becomes the request's float scale.
                    float errorPercent = (float) Tools_Widget.extractDouble(rowWidget.inputField, 20.0, 5.0, 1000.0);

                    FilterRequest updatePointsStep = new FilterRequest();
                    updatePointsStep.selected = isFrom1st;
                    updatePointsStep.index = pageNumber;
                    updatePointsStep.name = chartId;
                    updatePointsStep.scale = errorPercent;
                    AppContext.getInstance().submitRequest(updatePointsStep);
                    return;
                }
            }
            // Reached only when the source is neither button nor any row's button.
            refreshValues();
        } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }


    public void handleMessenger (Messenger.Message message, Object source, Object object2) {
    }


    @Override
    public void handleStatus(TaskStatus item, String proposedTitle) {
    }


    /**
     * A source that matches a row's model takes that model's index; otherwise the -9999 sentinel
     * stays and the method just refreshes. An index of 0 or more makes every row show that page,
     * for example index 4 sends showPage(4) to both rows, while a negative index refreshes. With
     * mode nonzero the scan breaks at once and the method refreshes.
     */
    public void handleGenericObjectListener (Object source, Object object2) {
        int mode = ExceptionMonitor.a;
        try {
            int pageNumber = -9999;
            for (PageStatsPanel rowWidget : rows) {
                if (mode != 0) {
					break;
				}
                if (source == rowWidget.model) {
					pageNumber = rowWidget.model.index;
				}
            }
            if (pageNumber >= 0) {
				for (PageStatsPanel rowWidget : rows) {
					rowWidget.showPage(pageNumber);
					if (mode != 0) {
						return;
					}
				}
			} else {
				refreshValues();
			}
        } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }


    @Override
    public void itemStateChanged (ItemEvent itemEvent) {
        try {
            refreshValues();
        } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }

    
    private static final String []strings;
    static {
    	String[] S = new String[] {
    			"",
    			"",
    			"",
    			"",
    			"",
    			"",
    			""
    	};
    	for (int i = 0;i < S.length;i++) S[i] = decode(S[i]);
    	strings = S;
    }

    // XOR-decodes an embedded string with this class's key.
    private static String decode(String s) {
    	// Each char is XORed with key[i % 5], cycling through the five values.
    	int[] key = {65, 122, 77, 33, 94};
    	char[] chars = s.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		chars[i] ^= key[i % 5];
    	}
    	return new String(chars).intern();
    }

}
