/*
 * Base for parameter editor controls: it holds a ParameterTree model, a name, a label, a size and
 * a list of weakly held listeners. Subclasses supply the Swing component and refresh. When
 * notified, the control refreshes and then calls every live listener with a null value. The value
 * accessors all throw by default, so each subclass overrides only the ones it supports.
 */
package com;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
   Parameter editor control.
**/
public abstract class ParamControl implements Notifiable {
    /**
       Data model.
    **/
    protected ParameterTree model;

    /**
       Name.
    **/
    protected String name;

    /**
       Label text.
    **/
    protected String label;

    /**
       Control width.
    **/
    protected int width;

    /**
       Control height.
    **/
    protected int height;

    /**
       Listeners.
    **/
    protected ArrayList<WeakReference<ParamControlListener>> listeners;

    public ParameterTree getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public abstract JComponent getComponent();

    /**
     * onNotify calls this before telling listeners, so listeners see the control after it has been
     * refreshed.
     */
    public abstract void refresh();

    /**
     * Default for each accessor below: it throws an Exception carrying the first shared message.
     */
    public String getValueText() throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public double computeDouble(double valAny,
                                double min, double max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public int computeInt(int valAny,
                          int min, int max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public ArrayList<String> computeList() throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public String computeText(String valAny) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public double computeDoubleFromText(String valAsString,
                                        double def, double min, double max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public int computeIntFromText(String valAsString,
                                  int def, int min, int max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public ParamControl(ParameterTree roObj,
                        String reqObj, String sectorObj, int roObjWidth, int roObjHeight) {
        // When ExceptionMonitor.a is 0, an empty name becomes the second shared text and an empty
        // label the third. A null reqObj or sectorObj throws at isEmpty; the exception is caught
        // and logged, and the fields after that point stay null.
        int flow = ExceptionMonitor.a;
        // Created before the try so that the list exists even if the rest of the constructor
        // fails.
        listeners = new ArrayList<WeakReference<ParamControlListener>>();
        try {
            // Negative sizes are clamped to 0: -5 becomes 0, while 120 stays 120.
            width = Math.max(roObjWidth, 0);
            height = Math.max(roObjHeight, 0);
            name = reqObj;
            boolean empty = name.isEmpty();
            if (flow == 0) {
                if (empty)
                    name = encodedStrings[1];
                label = sectorObj;
                empty = label.isEmpty();
            }
            if (empty)
                label = encodedStrings[2];
            model = roObj;
            // Once the constructor finishes without error, a null model has been replaced, so
            // getModel does not return null.
            if (flow != 0 || model == null)
                model = new ParameterTree();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void onNotify(Object reqObj) {
        try {
            // Listeners are called with a null value after the control has redrawn from the model.
            refresh();
            fireEvent(null);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void clearListeners() {
        try {
            listeners.clear();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void addListener(ParamControlListener reqObj) {
        try {
            // Null is ignored. Each listener is held weakly, so this list does not keep it alive.
            // Adding the same listener twice gives two entries, and it is notified twice.
            if (reqObj != null)
                listeners.add(new WeakReference<ParamControlListener>(reqObj));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void fireEvent(Object valObj) {
        int flow = ExceptionMonitor.a;
        try {
            // The loop runs from the end, so removing a cleared entry does not shift entries still
            // to visit. With three entries where index 1 is cleared: 2 is notified, 1 is removed,
            // then 0 is notified.
            for (int i=listeners.size()-1; i>=0; i--) {
                ParamControlListener obj = listeners.get(i).get();
                if (flow != 0)
                    break;
                if (obj != null)
                    obj.onChange(this, valObj);
                else
                    listeners.remove(i);
            }
        } catch (Exception ex) {
            // An exception from a listener ends the loop, so listeners at lower indexes miss this
            // event.
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] encodedStrings;

    static {
        // Index 0 is the accessor exception message, index 1 the default name and index 2 the
        // default label.
        String[] r = new String[3];
        r[0] = decode("");
        r[1] = decode("");
        r[2] = decode("");
        encodedStrings = r;
    }

    /**
       XOR-decode an encoded string literal.
    **/
    private static String decode(String in) {
        char[] b2 = in.toCharArray();
        int n = b2.length;
        // This uses the same position-based XOR but its own keys: positions 0 to 4 use 44, 110,
        // 83, 107 and 113.
        for (int i=0, key; n>i; i++) {
            switch (i % 5){
            case 1: key = 110; break;
            case 3: key = 107; break;
            case 0: key = 44; break;
            case 2: key = 83; break;
            default: key = 113; break;
            }
            b2[i] ^= key;
        }
        return (new String(b2)).intern();
    }
}
