package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import com.ChangeListener;
import com.Component2;

public class DifficultyComboBox extends JComboBox<String> implements ItemListener,
        ChangeListener {

    public boolean updating = true;
    protected Component2 listeners = new Component2();

    public Component2 getListeners() {
        return listeners;
    }

    public DifficultyComboBox() {
        super();
        boolean bp = Canvas.flag;

        try {
            setEditable(false);
            Difficulty[] levels = Difficulty.values();
            for (Difficulty level : levels) {
                addItem(level.name());
                if (bp) return;
            }
            setSelectedItem(
                (AppState.getInstance().getDifficulty()).name());
            addItemListener(this);
            AppState.getInstance().getListeners().add(this);
            updating = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void onChange(Object sender, Object sheet) {
        try {
            if (Canvas.flag) return;
            if (AppState.getInstance().syncEnabled) {
                updating = true;
                setSelectedItem(
                    (AppState.getInstance().getDifficulty()).name());
                listeners.notifyListeners(this, null);
                updating = false;
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            if (updating) return;
            Difficulty[] levels = Difficulty.values();
            int idx = getSelectedIndex();
            AppState.getInstance().setDifficulty(levels[idx]);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
