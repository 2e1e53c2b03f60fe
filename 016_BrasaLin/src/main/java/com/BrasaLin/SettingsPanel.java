package com.BrasaLin;

import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SettingsPanel extends LinearLayoutWidget
    implements Configurable, ActionListener, com.DocumentListener2 {
    /**
     * Vertical settings form that stacks three input panels above a section holding a checkbox, a
     * width field, a type combo and a value field. The constructor builds the layout and fills the
     * combo. isInputValid checks only the statics panel, and apply copies every control's value
     * into the Settings4 object given at construction. Captions come from a static string table,
     * which the class initializer fills before any instance field initializer reads it.
     */
    public SettingsPanel(Settings4 settings) {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        try {
            this.settings = settings; 
            addComponent(staticsPanel, 0);
            addComponent(dropdownPanel, 0);
            addComponent(barPanel, 0);
            flagCheck.setSelected(false);
            // The constructor body runs after the field initializers, so every control it adds
            // already exists.
            com.FormLayout form = addSection(0, strings[14], 0);
            // Because row is post-incremented, the four rows land at positions 0 to 3 in the order
            // written.
            int row = 0;
            form.addRow(row++, new JLabel(" "), flagCheck,
                new JLabel(" "));
            form.addRow(row++, new JLabel(strings[5]), widthField,
                new JLabel(" "));
            form.addRow(row++, new JLabel(strings[0]), typeCombo,
                new JLabel(strings[7]));
            form.addRow(row++, new JLabel(strings[1]), valueField,
                new JLabel(strings[4], SwingConstants.LEFT));
            // The order of these items sets the stored type. Apply saves the selected index plus
            // one, so the first item becomes type 1 and the sixth becomes type 6.
            typeCombo.addItem(strings[13]); typeCombo.addItem(strings[10]);
            typeCombo.addItem(strings[12]); typeCombo.addItem(strings[2]);
            typeCombo.addItem(strings[6]); typeCombo.addItem(strings[8]);
            setSpacing(10);
			dropdownPanel.getNotifier().addListener(this);
		} catch (Exception e) {com.SoldeBex.Shared.ExceptionMonitor.add(e);}
	}

	@Override
	public void reload() {}
    @Override
    public com.ChangeNotifier getChangeNotifier() {return null;}
	@Override
	public boolean isInputValid() {try {return staticsPanel.validateInput();
        } catch (Exception e) {com.SoldeBex.Shared.ExceptionMonitor.add(e); return false;}}
	@Override
	public void apply() {try {
        // Fields of settings are written one by one. If a later step throws, the earlier fields
        // keep their new values.
        settings.dropdownValue = dropdownPanel.getSelection();
        settings.staticsText = staticsPanel.getText();
        settings.barValue = barPanel.getValue();
        // The double that InputParser returns for the width field, called with 25.0, 10.0 and
        // 200.0, is narrowed to float.
        settings.width = (float) com.InputParser.parseDouble(widthField,
            25.0, 10.0, 200.0);
        settings.flagged = flagCheck.isSelected();
        // Example: selecting index 2 stores type 3. If nothing is selected, getSelectedIndex
        // returns -1 and the stored type is 0.
        settings.type = typeCombo.getSelectedIndex() + 1;
        settings.value = com.InputParser.parseInt(valueField, 0, 0,
            100000);} catch (Exception e) {com.SoldeBex.Shared.ExceptionMonitor.add(e);}}
	@Override
	public void cancel() {}

    public void onUpdate(Object sender, Object data) {}
    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
		try {
	        // Button and combo actions all go to onUpdate, with null as both sender and data.
	        onUpdate(null, null);} catch (Exception ex) {
	        com.SoldeBex.Shared.ExceptionMonitor.add(ex);}}
	
    protected Settings4 settings;
    protected ValidatedTextInput staticsPanel =
		new ValidatedTextInput(3, SourceType.Statics);
	protected DropdownModel dropdownPanel =
		new DropdownModel(3, strings[9]);
	protected BarModel barPanel= new BarModel(3);
    protected JCheckBox flagCheck = new JCheckBox(strings[15]);
	protected JTextField widthField = new JTextField(strings[3]);
    protected JComboBox<String> typeCombo = new JComboBox<>();
	protected JTextField valueField = new JTextField(strings[11]);

    private static final String[] strings;
    // decodes the string table
    static {
        // Each pass of the loop XORs the characters of encoded, interns the result and stores it
        // at index. state then picks the next slot: state -1 fills slot 0, states 0 to 13 fill
        // slots 1 to 14, and state 14 fills slot 15 and leaves the loop.
        String[] table = new String[16];
        int index = 0;
        String encoded = "";
        int state = -1;
        loop:
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key repeats every five characters. For example, positions 0, 5 and 10 all
                // use 103.
                switch (i % 5) {
                    case 0: key = 103; break;
                    case 1: key = 28; break;
                    case 2: key = 30; break;
                    case 3: key = 122; break;
                    default: key = 88; break;
                }
                chars[i] ^= key;
            }
            // Interning lets equal captions share one String instance.
            String decoded = new String(chars).intern();
            switch (state) {
                case 0: table[index] = decoded; index = 2; encoded = ""; state = 1; continue;
                case 1: table[index] = decoded; index = 3; encoded = ""; state = 2; continue;
                case 2: table[index] = decoded; index = 4; encoded = ""; state = 3; continue;
                case 3: table[index] = decoded; index = 5; encoded = ""; state = 4; continue;
                case 4: table[index] = decoded; index = 6; encoded = ""; state = 5; continue;
                case 5: table[index] = decoded; index = 7; encoded = ""; state = 6; continue;
                case 6: table[index] = decoded; index = 8; encoded = ""; state = 7; continue;
                case 7: table[index] = decoded; index = 9; encoded = ""; state = 8; continue;
                case 8: table[index] = decoded; index = 10; encoded = ""; state = 9; continue;
                case 9: table[index] = decoded; index = 11; encoded = ""; state = 10; continue;
                case 10: table[index] = decoded; index = 12; encoded = ""; state = 11; continue;
                case 11: table[index] = decoded; index = 13; encoded = ""; state = 12; continue;
                case 12: table[index] = decoded; index = 14; encoded = ""; state = 13; continue;
                case 13: table[index] = decoded; index = 15; encoded = ""; state = 14; continue;
                case 14: table[index] = decoded; break loop;
                default: table[index] = decoded; index = 1; encoded = ""; state = 0; continue;
            }
        }
        strings = table;
    }
}
