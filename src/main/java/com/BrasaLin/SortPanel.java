/*
 * Vertical panel that offers two ways to sort an ensemble, chosen with two mutually exclusive
 * radio buttons: a pair of keys from two selectors, or one header from a third selector. The
 * constructor lays out the controls and binds them to named entries in a ParameterBinder, so
 * loadParameters and resetParameters drive their state. Every radio click and every selector
 * change is funnelled into one GenericObjectListener broadcast with the panel as source.
 * sortEnsemble reads only the first two selectors, while setPickPlane and updateHeaderDictionary
 * push the same value into all three.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Panel that lets the user choose how an ensemble is sorted.
 */
@SuppressWarnings("unused")
public class SortPanel
        extends LinearLayoutWidget
        implements ActionListener, GenericObjectListener.Listener
{
    /** Binds the panel's controls to stored parameters */
    protected ParameterBinder parameterPanel;

    /** Current pick plane */
    protected PickPlaneEnum pickPlane;

    protected EnsembleGroupManager groupManager;

    public EnsembleGroupManager getGroupManager()
        { return groupManager; }

    /**
     * Subscribers hear about any user change in the panel; each broadcast carries this panel as
     * source and a null argument.
     */
    public GenericObjectListener getObjectListener()
        { return listener; }

    /** Notified when the user input changes */
    protected GenericObjectListener listener;

    /** First radio button, selects the two-key sort */
    protected JRadioButton firstRadio;

    /** Second radio button, selects the header sort */
    protected JRadioButton secondRadio;

    /** Makes the radio buttons mutually exclusive */
    protected ButtonGroup radioGroup;

    /** First key for the first option */
    protected LoopFlags shotSelector;

    /** Second key for the first option */
    protected LoopFlags receiverSelector;

    /** Header key for the second option */
    protected LoopFlags headerSelector;

    /** Default constructor */
    public SortPanel()
    {
        super(LinearLayoutWidget.Direction.Vertical, 4, null);

        parameterPanel = new ParameterBinder();
        // Starts on the Shot plane, but the constructor does not forward this value to the
        // selectors; only setPickPlane does that.
        pickPlane = PickPlaneEnum.Shot;
        groupManager = new EnsembleGroupManager();
        listener = new GenericObjectListener();
        radioGroup = new ButtonGroup();

        // If any step here throws, the exception is logged and construction stops at that point,
        // so later fields such as the selectors stay null. Methods with their own try blocks then
        // log the NullPointerException, while the unguarded getters throw it.
        try
        {
            firstRadio = new JRadioButton(text(3));
            secondRadio = new JRadioButton(text(2));

            firstRadio.addActionListener(this);
            secondRadio.addActionListener(this);

            radioGroup.add(firstRadio);
            radioGroup.add(secondRadio);

            // Calling setSelected on a radio button fires no ActionEvent, so this initial choice
            // of the two-key sort is not broadcast.
            firstRadio.setSelected(true);

            headerSelector = new LoopFlags(3, text(1));
            shotSelector = new LoopFlags(3, text(9));
            // Each of the first two selectors gets one default per pick plane. Within a selector
            // both planes share one header key (text(12) for the first, text(13) for the second),
            // while the header name differs by plane (text(0) or text(8)).
            shotSelector.addPlaneDefault(PickPlaneEnum.Shot, text(0), text(12));
            shotSelector.addPlaneDefault(PickPlaneEnum.Receiver, text(8), text(12));
            receiverSelector = new LoopFlags(3, text(14));
            receiverSelector.addPlaneDefault(PickPlaneEnum.Shot, text(0), text(13));
            receiverSelector.addPlaneDefault(PickPlaneEnum.Receiver, text(8), text(13));

            // Subscribing to all three selectors routes every selector change into
            // handleGenericObjectListener.
            shotSelector.getListener().addListener(this);
            receiverSelector.getListener().addListener(this);

            headerSelector.getListener().addListener(this);

            // The call order sets the vertical order: the first radio with its two selectors, a
            // gap of 15, the second radio with its selector, another gap, then a stretch.
            addComponent(firstRadio, 0);
            addComponent(shotSelector, 0);
            addComponent(receiverSelector, 0);
            createGapLabel(15);
            addComponent(secondRadio, 0);
            addComponent(headerSelector, 0);
            createGapLabel(15);
            addStretch(12);

            ComponentUtils.applyLayout(this, -2, null, true);

            // The radio state is bound through three calls that share the entry name text(6): one
            // passing 0 and one for each button.
            parameterPanel.bind(text(6), 0);
            parameterPanel.bind(text(6), firstRadio);
            parameterPanel.bind(text(6), secondRadio);

            parameterPanel.bind(text(5), headerSelector, text(4), text(10));

            // The first two selectors are bound with the same header name text(0) used for their
            // Shot-plane defaults, and with their own key strings text(12) and text(13).
            parameterPanel.bind(text(11), shotSelector, text(0), text(12));
            parameterPanel.bind(text(7), receiverSelector, text(0), text(13));
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /** Allows external code to specify a custom sort by header fields */
    public void setCustomSort(String headerName, String headerKey)
    {
        // Selecting the second radio programmatically fires no ActionEvent, so actionPerformed
        // does not run for this change.
        try
        {
            headerSelector.setSelection(headerName, headerKey);
            secondRadio.setSelected(true);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /** Returns the user selected header name */
    public String getSortHeader()
    {
        // Reads the header selector whatever radio is currently selected.
        return headerSelector.getHeaderName();
    }

    /** Returns the user selected header key */
    public String getSortKey()
    {
        return headerSelector.getHeaderKey();
    }

    /** Returns true if the sort type is set to the first option */
    public boolean isFirstOptionSelected()
    {
        return firstRadio.isSelected();
    }

    public void sortEnsemble(Ensemble ensemble)
    {
        boolean flag = ExceptionMonitor.a != 0;
        try
        {
            // A null ensemble returns without sorting and without logging anything.
            if (ensemble == null)
                return;

            // The integer sort runs only when the first selector's key matches text(12), text(13)
            // or text(16), ignoring case, and ExceptionMonitor.a, read once on entry, is zero.
            // Otherwise the double sort uses the first selector alone and ignores the second. A
            // null key throws inside the try and is only logged. Both branches pass 0 as the first
            // argument.
            String key = shotSelector.getHeaderKey();
            boolean isIntKey =
                    key.equalsIgnoreCase(text(12)) || text(13).equalsIgnoreCase(key)
                    || text(16).equalsIgnoreCase(key);
            // the flow flag forces the double sort
            if (isIntKey && !flag)
            {
                ensemble.sortInt(0, shotSelector.getHeaderName(), shotSelector.getHeaderKey(),
                        receiverSelector.getHeaderName(), receiverSelector.getHeaderKey());
            }
            else
            {
                ensemble.sortDouble(0, shotSelector.getHeaderName(), shotSelector.getHeaderKey());
            }
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    public void updateHeaderDictionary(EnsembleHeaderDictionary dict)
    {
        try
        {
            // The same dictionary goes to all three selectors. If one call throws, the remaining
            // selectors are skipped and only the exception is logged.
            shotSelector.setDictionary(dict);
            receiverSelector.setDictionary(dict);
            headerSelector.setDictionary(dict);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /** Loads persistent parameters into the parameter binder */
    public void loadParameters(ParameterTree parameters)
    {
        try
        {
            // Loads the subtree stored under text(15). A null parameters argument throws a
            // NullPointerException here, which is only logged.
            parameterPanel.load(parameters.ParameterTree_get(text(15)));
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /** Resets the bound parameters */
    public void resetParameters()
    {
        try
        {
            parameterPanel.reset();
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    public void setPickPlane(PickPlaneEnum pickPlane)
    {
        try
        {
            // The field is stored before the selectors are updated, so it holds the new plane even
            // if a selector call then throws.
            this.pickPlane = pickPlane;
            shotSelector.setPickPlane(pickPlane);
            receiverSelector.setPickPlane(pickPlane);
            headerSelector.setPickPlane(pickPlane);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Both radio buttons report here. The event is not inspected, so either click produces the
     * same broadcast.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        try
        {
            listener.broadcast(this, null);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Source and argument are dropped and replaced by this panel and null, so subscribers learn
     * the new state only through the getters.
     */
    public void handleGenericObjectListener(Object source, Object argument)
    {
        try
        {
            listener.broadcast(this, null);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    private static final String[] strings;

    private static String text(int index)
    {
        return strings[index];
    }

    // Decodes the string table
    static
    {
        // Indices 0 to 16 are the ones text() is called with in this class.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                // As in the other tables, the key is chosen by position modulo 5. For example,
                // index 3 uses key 109 and index 5 wraps back to key 59.
                switch (j % 5)
                {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 109;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            strings[i] = new String(chars).intern();
        }
    }
}
