/*
 * Abstract text field that listens to itself, so each document edit runs the subclass's
 * validateInput and then tells its FieldListeners through textUpdated, and pressing Enter runs
 * validateInput and may tell them through textCommitted. Listeners are held by weak reference, so
 * the field does not keep them alive. The suppressed flag lets edits bypass validation and
 * notification. Several paths branch on ExceptionMonitor.a; the comments below follow the path
 * taken when it is zero.
 */
package com;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ValidatedTextField extends JTextField implements ActionListener, DocumentListener {
    /**
     * A listener kept only by this list can be collected; its entry then stays here and is skipped
     * when firing, and clearListeners is the only removal in this class.
     */
    protected ArrayList<WeakReference<FieldListener>> listeners = new ArrayList<>();
    protected boolean suppressed;
    protected String lastText = "";
    protected boolean quiet = false;
    protected DataType mode;

    public void clearListeners() {
        this.listeners.clear();
    }

    public void addListener(FieldListener listener) {
        try {
            if (listener != null) {
                // Null listeners are dropped, so every stored reference starts out pointing at a
                // listener.
                this.listeners.add(new WeakReference<>(listener));
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    protected void fireUpdate() {
        // The flag is read once per call; when it is set, the loop returns right after taking the
        // first reference, so no listener is notified.
        boolean flowFlag = ExceptionMonitor.a != 0;
        try {
            Iterator<WeakReference<FieldListener>> iterator = this.listeners.iterator();

            do {
                if (!iterator.hasNext()) {
                    return;
                }
                FieldListener listener = iterator.next().get();

                if (flowFlag) {
                    return;
                }

                // listeners are weakly held and may already be collected
                if (listener == null) {
                    continue;
                }

                // Each listener receives this field and the current quiet flag.
                listener.textUpdated(this, this.quiet);
            } while (!flowFlag);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    protected void fireChange() {
        boolean flowFlag = ExceptionMonitor.a != 0;
        try {
            Iterator<WeakReference<FieldListener>> iterator = this.listeners.iterator();

            do {
                if (!iterator.hasNext()) {
                    return;
                }
                FieldListener listener = iterator.next().get();

                if (flowFlag) {
                    return;
                }

                if (listener == null) {
                    continue;
                }

                // Reached from actionPerformed; listeners get the same arguments as textUpdated.
                listener.textCommitted(this, this.quiet);
            } while (!flowFlag);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public boolean isNotifying() {
        return this.quiet;
    }

    /**
     * Turns a null lastText into "" (and stores it) before returning, so callers get an empty
     * string rather than null.
     */
    public String getLastText() {
        String text = this.lastText;
        if (ExceptionMonitor.a == 0) {
            if (text == null) {
                this.lastText = "";
            }

            text = this.lastText;
        }

        return text;
    }

    public abstract boolean validateInput();

    public ValidatedTextField(DataType type) {
        super();
        boolean flowFlag = ExceptionMonitor.a != 0;
        this.suppressed = false;

        try {
            // Registering itself here makes Enter reach actionPerformed and every insert, removal
            // or attribute change reach the three document handlers.
            this.addActionListener(this);
            this.getDocument().addDocumentListener(this);
            this.mode = type;

            // With ExceptionMonitor.a zero, Float mode is stored as Double and Short as Int, so
            // mode only holds the wider of each pair.
            if (!flowFlag) {
                // floating point input is handled as double, short input as int
                if (this.mode == DataType.Float) {
                    this.mode = DataType.Double;
                }

                if (this.mode == DataType.Short) {
                    this.mode = DataType.Int;
                }
            }

            boolean plainType = type == DataType.Double || type == DataType.Int || type == DataType.Text;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // The result of validateInput does not decide whether listeners are told.
            this.validateInput();
            ValidatedTextField field = this;
            // With ExceptionMonitor.a zero, fireChange runs only while quiet is true; with quiet
            // false, Enter validates and returns here.
            if (ExceptionMonitor.a == 0) {
                if (!this.quiet) {
                    return;
                }

                field = this;
            }

            field.fireChange();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    public void insertUpdate(DocumentEvent event) {
        try {
            // When suppressed is set, the edit skips both validateInput and fireUpdate.
            boolean isSuppressed = this.suppressed;
            if (ExceptionMonitor.a == 0) {
                if (isSuppressed) {
                    return;
                }

                this.validateInput();
            }

            this.fireUpdate();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Same path as insertUpdate, for removed text.
     */
    public void removeUpdate(DocumentEvent event) {
        try {
            boolean isSuppressed = this.suppressed;
            if (ExceptionMonitor.a == 0) {
                if (isSuppressed) {
                    return;
                }

                this.validateInput();
            }

            this.fireUpdate();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    /**
     * Same path as insertUpdate, for attribute changes.
     */
    public void changedUpdate(DocumentEvent event) {
        try {
            boolean isSuppressed = this.suppressed;
            if (ExceptionMonitor.a == 0) {
                if (isSuppressed) {
                    return;
                }

                this.validateInput();
            }

            this.fireUpdate();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }
}
