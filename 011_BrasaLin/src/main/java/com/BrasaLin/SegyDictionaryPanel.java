package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SegyDictionaryPanel extends LinearLayoutWidget implements Refreshable, GenericObjectListener.Listener,ActionListener {

    protected BaseSurvey host;
    protected String groupName;

    protected ArrayList<String> fixedNames = new ArrayList<>();

    protected JButton addButton;

    protected ArrayList<DictionaryRow> rows = new ArrayList<>();
    protected ArrayList<String> enteredNames = new ArrayList<>();

    // texts are stored masked with a repeating five-value XOR key
    private static String $(String s){
        char[] chars = s.toCharArray();
        for(int i=0;i<chars.length;i++){
            int key;
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 126; break;
                case 2: key = 88; break;
                case 3: key = 34; break;
                default: key = 125; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SegyDictionaryPanel(String s,BaseSurvey baseSurvey){
        super(Direction.Vertical, 3, null);
        try{
            host = baseSurvey;
            groupName = s;

            LinearLayoutWidget linearLayoutWidget = createHorizontal(0, null, 0);
            addButton = linearLayoutWidget.createButton($("#6,[?p*k&Lf@q%"),this,0);
            linearLayoutWidget.addStretch(10);

            createGapLabel(20);

            fixedNames.add($("lt(\u0012'z"));
            fixedNames.add($("\u00182v+\u0011[\u0019[g! {"));
            fixedNames.add($("!37\"6\u001d]l(}"));
            fixedNames.add($("$  1?&~9y,(=%"));
            fixedNames.add($("$  1 '<x;}%j"));
            fixedNames.add($("\"4=*"));

            GridLayoutWidget grid = createGridLayoutWidget(0, 0);
            int row = 0;
            int col = 0;

            grid.addComponent(new JLabel(" "),row,col++,1.0,8.0);
            grid.addComponent(new JLabel($("6\u0014$1x/~")),row,col++,1.0,8.0);
            grid.addComponent(new JLabel($("*;,@kq.*:")),row,col++,1.0,8.0);
            grid.addComponent(new JLabel($("51@5L&")),row,col++,1.0,8.0);
            grid.addComponent(new JLabel($("$  1  \"!")),row,col++,1.0,8.0);
            grid.addComponent(new JLabel($("=?*1\u0014k,\u0011j")),row,col++,1.0,8.0);
            grid.addComponent(new JLabel($("5 $*`\"5\u0019p")),row,col++,1.0,8.0);
            grid.addComponent(new JLabel($("-6$~q")),row,col++,1.0,8.0);

            for(int r=0;r<15;r++) {
                DictionaryRow dictionaryRow = new DictionaryRow(this);
                rows.add(dictionaryRow);
                row++;
                col = 0;

                dictionaryRow.button.addActionListener(this);
                grid.addComponent(dictionaryRow.button, row, col++, 1.0, 8.0);

                grid.addComponent(dictionaryRow.nameField, row, col++, 1.0, 8.0);
                grid.addComponent(dictionaryRow.typeField, row, col++, 1.0, 8.0);
                grid.addComponent(dictionaryRow.lengthField, row, col++, 1.0, 8.0);
                grid.addComponent(dictionaryRow.formatField, row, col++, 1.0, 8.0);
                grid.addComponent(dictionaryRow.unitField, row, col++, 1.0, 8.0);
                grid.addComponent(dictionaryRow.descriptionField, row, col++, 1.0, 8.0);
                grid.addComponent(dictionaryRow.defaultField, row, col++, 1.0, 8.0);

            }

            addStretch(10);

            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);


            // some groups start with preset, non-removable rows
            if (groupName.equalsIgnoreCase($("\"\u000f5<Lf03(Ml+Zm;"))) {
                fillNextRow($("nW=+Mg\u007f zB,>w'F'O;"));
                fillNextRow($("lt(\u0012$1x/"));
            }
            if (groupName.equalsIgnoreCase($("\"%;)?4;g=Kq0[{<"))) {
                fillNextRow($("\u001b|'6\r9\u000f;"));
            }
        }catch (Exception e){ ExceptionMonitor.add(e); }
    }

    @Override
    public void reset() {

    }

    protected void fillNextRow(String v){
        try{
            int i = enteredNames.size();
            DictionaryRow row = rows.get(i);
            row.button.setEnabled(false);
            row.nameField.setText(v);
            enteredNames.add(v);
        }catch (Exception e){ ExceptionMonitor.add(e); }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try{
            Segy_Dictionary dic = host.dictionary;
            if(e.getSource()==addButton){

                for(DictionaryRow row:rows){
                    row.clear();
                }

                String newName = JOptionPane.showInputDialog(null, $("6`*F'i\"B:K.\"\u0014 WlxO \u007f4"), $("6\u0014$1x/~"), JOptionPane.PLAIN_MESSAGE);

                if(newName==null){ return; }
                if(newName.length()<1){ return; }

                boolean exists = dic.hasEntry(groupName,newName);
                if(exists){ return; }

                for(String fixedName:fixedNames){
                    exists = exists || fixedName.equalsIgnoreCase(newName);
                }

                for(String name:enteredNames){
                    exists = exists || name.equalsIgnoreCase(newName);
                }

                if(!exists) {
                    dic.addEntry(groupName, newName, DataType.Short, DataType.Double, 0, Segy_Dictionary.Modification.None, 1);
                    writeEntries();
                }


            }else{
                boolean needsRemoving = false;
                for(DictionaryRow row:rows){
                    if(row.button==e.getSource()){
                        dic.removeEntry(groupName,row.entry.Column);
                        needsRemoving = true;
                    }
                }
                if(!needsRemoving){ return; }
                for(DictionaryRow row:rows){
                    row.clear();
                }
                writeEntries();
            }
        }catch (Exception e2){ ExceptionMonitor.add(e2); }
    }

    public void handleGenericObjectListener(Object object, Object code) {
        try{
            isReady();
        }catch (Exception e2){ ExceptionMonitor.add(e2); }
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void refresh() {
        try{
            for(DictionaryRow row:rows){
                row.clear();
            }
        }catch (Exception e){ ExceptionMonitor.add(e); }
    }

    @Override
    public void writeEntries() {
        try{
            Segy_Dictionary dic = host.dictionary;

            for(DictionaryRow row:rows){
                row.entry = null;
            }

            ArrayList<String> currentNames = dic.columns(groupName);
            for(DictionaryRow row:rows){
                row.setActive(false);
            }

            int rowIndex = 0;

            for(int i=0;i<enteredNames.size();i++){
                String name = enteredNames.get(i);
                DictionaryRow row = rows.get(rowIndex);
                row.setActive(true);
                row.button.setEnabled(false);
                Segy_Dictionary.Entry entry = dic.getEntry_Create(groupName,name);
                row.bind(entry);
                rowIndex++;
            }
            rowIndex = enteredNames.size();

            for(String colName:currentNames) {
                boolean exists = false;

                for (String fixedName : fixedNames) {
                    exists = exists || fixedName.equalsIgnoreCase(colName);
                }

                for (String name : enteredNames) {
                    exists = exists || name.equalsIgnoreCase(colName);
                }

                if(!exists) {
                    if(rowIndex<rows.size()) {
                        Segy_Dictionary.Entry entry = dic.getEntry(groupName, colName);
                        DictionaryRow row = rows.get(rowIndex);

                        row.setActive(true);
                        row.bind(entry);

                        rowIndex++;
                    }
                }
            }

        }catch (Exception e){ ExceptionMonitor.add(e); }
    }
}
