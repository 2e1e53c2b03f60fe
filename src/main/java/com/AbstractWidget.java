/*
 * Base for Swing widgets that wrap a ParameterTree model, a label, a tooltip and a non-negative
 * size, and that tell registered listeners when they change. A call to onNotify makes the subclass
 * rebuild, then calls notifyListeners with a null event, which calls widgetChanged on each
 * listener still reachable. Listeners are held through weak references, so this list does not keep
 * them alive, and entries whose listener has been collected are pruned during notification. The
 * value-reading and parsing methods throw by default and are meant for subclasses to override. The
 * constructor and the listener methods pass their exceptions to ExceptionMonitor instead of
 * throwing.
 */
package com;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class AbstractWidget
implements Notifiable {
    protected ParameterTree model;
    protected ArrayList<WeakReference<WidgetListener>> listeners;
    protected String label;
    protected String tooltip;
    protected int width;
    protected int height;
    private static final String[] encodedStrings;

    public AbstractWidget(ParameterTree model, String label, String tooltip, int width, int height) {
        int flag = ExceptionMonitor.a;
        this.listeners = new ArrayList<WeakReference<WidgetListener>>();
        try {
            // Negative sizes are clamped to zero, so a width of -5 is stored as 0.
            this.width = Math.max(width, 0);
            this.height = Math.max(height, 0);
            this.label = label;
            // With ExceptionMonitor.a at zero, an empty label or tooltip is replaced by a default
            // from encodedStrings. A null label or tooltip throws inside the try, the exception
            // goes to ExceptionMonitor, and the fields after it, including model, stay unassigned.
            boolean empty = this.label.isEmpty();
            if (flag == 0) {
                if (empty) {
                    this.label = AbstractWidget.encodedStrings[2];
                }
                this.tooltip = tooltip;
                empty = this.tooltip.isEmpty();
            }
            if (empty) {
                this.tooltip = AbstractWidget.encodedStrings[1];
            }
            this.model = model;
            // A null model is replaced by a new ParameterTree, so after a normal construction
            // getModel does not return null.
            if (flag != 0 || this.model == null) {
                this.model = new ParameterTree();
            }
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public void onNotify(Object source) {
        try {
            // Rebuild runs before listeners are told, so they see the rebuilt state; the source
            // argument is not passed on to them.
            this.rebuild();
            this.notifyListeners(null);
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }

    public void clearListeners() {
        try {
            this.listeners.clear();
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }

    public void addListener(WidgetListener listener) {
        try {
            // Null listeners are ignored, but nothing stops duplicates, so a listener added twice
            // gets two entries and is notified twice.
            if (listener != null) {
                this.listeners.add(new WeakReference<WidgetListener>(listener));
            }
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }

    public void notifyListeners(Object event) {
        int flag = ExceptionMonitor.a;
        try {
            // Walk backwards so collected listeners can be removed in place.
            int index = this.listeners.size() - 1;
            while (index >= 0) {
                WidgetListener listener = this.listeners.get(index).get();
                if (flag != 0) {
                    return;
                }
                // Removing at the current index only shifts entries that were already visited, so
                // the backward walk skips none. A listener that throws ends the walk, and the
                // entries before it get no notification.
                if (listener != null) {
                    listener.widgetChanged(this, event);
                } else {
                    this.listeners.remove(index);
                }
                --index;
            }
            return;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return;
        }
    }

    public ParameterTree getModel() {
        return this.model;
    }

    public String getLabel() {
        return this.label;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public abstract JComponent createView();

    public abstract void rebuild();

    /**
     * Each default below only throws, with the message in encodedStrings[0], so a subclass must
     * override whichever of them it supports.
     */
    public String readText() throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public double computeValue(double value, double min, double max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public int computeInt(int value, int min, int max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public ArrayList<String> listValues() throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public String lookupValue(String key) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public double parseDoubleValue(String text, double fallback, double min, double max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    public int parseIntValue(String text, int fallback, int min, int max) throws Exception {
        throw new Exception(encodedStrings[0]);
    }

    static {
        // Filled once when the class loads. Index 0 is the message for the default methods, 1 the
        // default tooltip and 2 the default label.
        encodedStrings = new String[3];
        encodedStrings[0] = decode("");
        encodedStrings[1] = decode("");
        encodedStrings[2] = decode("");
    }

    // XOR-decodes with a five-character cycling key.
    private static String decode(String encoded) {
        // The result is interned, so equal decoded strings share one instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            char key = switch (index % 5) {
                case 0 -> 'B';
                case 1 -> '`';
                case 2 -> 'C';
                case 3 -> 'h';
                default -> 'c';
            };
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
