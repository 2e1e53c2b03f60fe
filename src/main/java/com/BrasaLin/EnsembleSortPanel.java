/*
 * Builds a vertical panel for choosing how an ensemble is sorted. A pair of radio buttons picks
 * between a primary-and-secondary key mode and a custom key mode, and three LoopFlags selectors
 * hold the keys. Button clicks and change events from any selector all end in one broadcast on
 * listener, with the panel as source and no payload, so subscribers read the state back through
 * the getters. sortEnsemble uses only primaryKey and secondaryKey, while the custom key is read
 * separately through its getters. Selector state is tied to a ParameterTree through
 * parameterStore, header dictionaries and pick planes are pushed to all three selectors together,
 * and every method passes exceptions to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleGroupManager;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Refraction.Picking.PickPlaneEnum;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Implements both listener interfaces so that Swing button actions and LoopFlags notifications
 * reach the same rebroadcast.
 */
public class EnsembleSortPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
    /**
     * Links named parameters to the controls bound in the constructor; loadParameters and
     * saveParameters act only through it.
     */
    protected ParameterBinder parameterStore = new ParameterBinder();

    /**
     * Starts at Shot and is replaced by setPickPlane, which also forwards the plane to every
     * selector; the constructor does not forward this initial value.
     */
    protected PickPlaneEnum pickPlane = PickPlaneEnum.Shot;
    /**
     * Created per panel and only handed out by getGroupManager; nothing in this class reads it.
     */
    protected EnsembleGroupManager groupManager = new EnsembleGroupManager();

    //  When the state of the panel changes we send out a notification
    protected GenericObjectListener listener = new GenericObjectListener();
    public GenericObjectListener getListener()  {
        return listener;
    }

    protected JRadioButton primaryButton;
    protected JRadioButton secondaryButton;
    protected ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Supply the header name and key pairs that sortEnsemble passes to the ensemble; each has
     * per-plane defaults set in the constructor.
     */
    protected LoopFlags primaryKey;
    protected LoopFlags secondaryKey;

    /**
     * Set from outside by setCustomHeader and read through getCustomKeyName and getCustomKeyValue;
     * unlike the other two it gets no per-plane defaults.
     */
    protected LoopFlags customKey;

    /**
     * @return a reference to the groupManager for the object.
     */
    public EnsembleGroupManager getGroupManager() {
        return groupManager;
    }

    public EnsembleSortPanel()
    {
        super(Direction.Vertical, 4, null);

        try
        {
            // The static initializer fills the string table during class initialisation, which
            // completes before any constructor runs, so its entries are already set here.
            primaryButton = new JRadioButton(strings[16]);
            secondaryButton = new JRadioButton(strings[13]);

            // Both buttons report to actionPerformed, which rebroadcasts; the ButtonGroup keeps
            // only one of them selected at a time.
            primaryButton.addActionListener(this);
            secondaryButton.addActionListener(this);

            buttonGroup.add(primaryButton);
            buttonGroup.add(secondaryButton);

            // Primary mode is the starting choice, so isPrimaryButtonSelected returns true until
            // the user or setCustomHeader picks the other button.
            primaryButton.setSelected(true);

            customKey = new LoopFlags(3, strings[5]);

            primaryKey = new LoopFlags(3, strings[10]);
            // Defaults differ per plane only in header name, strings[6] for Shot and strings[8]
            // for Receiver; the key strings[1] here and strings[2] for secondaryKey are two of the
            // three keys sortEnsemble checks when choosing the integer sort.
            primaryKey.addPlaneDefault(PickPlaneEnum.Shot, strings[6], strings[1]);
            primaryKey.addPlaneDefault(PickPlaneEnum.Receiver, strings[8], strings[1]);

            secondaryKey = new LoopFlags(3, strings[11]);
            secondaryKey.addPlaneDefault(PickPlaneEnum.Shot, strings[6], strings[2]);
            secondaryKey.addPlaneDefault(PickPlaneEnum.Receiver, strings[8], strings[2]);

            // Subscribing the panel to all three selectors makes any key change reach
            // handleGenericObjectListener and from there the panel's own listener.
            primaryKey.getListener().addListener(this);
            secondaryKey.getListener().addListener(this);
            customKey.getListener().addListener(this);

            // The order of these calls is the top-to-bottom layout: primary button and its two
            // keys, a gap, the custom button and its key, another gap, then a stretch.
            addComponent(primaryButton, 0);
            addComponent(primaryKey, 0);
            addComponent(secondaryKey, 0);

            createGapLabel(15);

            addComponent(secondaryButton, 0);
            addComponent(customKey, 0);

            createGapLabel(15);
            addStretch(12);

            // Runs after every child is added, so the component tree passed as this already
            // contains them.
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

            // strings[12] is bound three times, to the value 0 and to each radio button, so the
            // button choice shares one parameter name; primaryKey and secondaryKey are bound with
            // the same name and key as their Shot defaults, and customKey with its own pair.
            parameterStore.bind(strings[12], 0);
            parameterStore.bind(strings[12], primaryButton);
            parameterStore.bind(strings[12], secondaryButton);
            parameterStore.bind(strings[4], customKey, strings[15], strings[14]);
            parameterStore.bind(strings[7], primaryKey, strings[6], strings[1]);
            parameterStore.bind(strings[9], secondaryKey, strings[6], strings[2]);
        }
        catch (Exception exception)
        {
            // All steps share one try block, so a failure part way leaves later fields null, and
            // later methods then throw inside their own catch blocks.
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Sets the custom selector to a header name and key, then switches the group to the custom
     * button, which deselects primaryButton.
     */
    public void setCustomHeader(String name, String value)
    {
        try
        {
            customKey.setSelection(name, value);
            secondaryButton.setSelected(true);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    public String getCustomKeyName()
    {
        return customKey.getHeaderName();
    }

    public String getCustomKeyValue()
    {
        return customKey.getHeaderKey();
    }

    public boolean isPrimaryButtonSelected()
    {
        return primaryButton.isSelected();
    }

    /**
     * Chooses the sort from the primary key's header key: when it equals strings[1], strings[2] or
     * strings[3] ignoring case and ExceptionMonitor.a is 0, sortInt gets both name-key pairs;
     * otherwise sortDouble gets only the primary pair and secondaryKey is ignored. For example, a
     * key equal to strings[2] in any case with a set to 1 runs the double sort on one key.
     */
    public void sortEnsemble(Ensemble ensemble)
    {
        // Read once per call, before the null check.
        boolean alternateFlow = (ExceptionMonitor.a != 0);
        boolean matchesTransformedHeader;

        try
        {
            if (ensemble == null)
                return;

            String headerName = primaryKey.getHeaderKey();

            // A null header key makes equalsIgnoreCase throw; the catch takes it and nothing is
            // sorted.
            matchesTransformedHeader = headerName.equalsIgnoreCase(strings[1]) ||
                    headerName.equalsIgnoreCase(strings[2]) ||
                    headerName.equalsIgnoreCase(strings[3]);

            //  The alternate flow always sorts by double values
            if (matchesTransformedHeader && !alternateFlow)
                ensemble.sortInt(0, primaryKey.getHeaderName(), primaryKey.getHeaderKey(), secondaryKey.getHeaderName(), secondaryKey.getHeaderKey());
            else
                ensemble.sortDouble(0, primaryKey.getHeaderName(), primaryKey.getHeaderKey());
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * All three selectors get the same dictionary; a failure on one stops the ones after it, since
     * they share one try block.
     */
    public void updateHeaders(EnsembleHeaderDictionary dictionary)
    {
        try
        {
            primaryKey.setDictionary(dictionary);
            secondaryKey.setDictionary(dictionary);
            customKey.setDictionary(dictionary);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Loads the bound controls from the subtree named strings[0]; a null tree throws inside the
     * try and only reaches ExceptionMonitor.
     */
    public void loadParameters(ParameterTree tree)
    {
        try
        {
            parameterStore.load(tree.ParameterTree_get(strings[0]));
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    public void saveParameters()
    {
        try
        {
            parameterStore.save();
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Stores the plane, then forwards it to the selectors in the order primary, secondary, custom.
     */
    public void setPickPlane(PickPlaneEnum pickPlane)
    {
        try
        {
            this.pickPlane = pickPlane;
            primaryKey.setPickPlane(pickPlane);
            secondaryKey.setPickPlane(pickPlane);
            customKey.setPickPlane(pickPlane);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Both callbacks send the same notification with a null payload, so subscribers cannot tell a
     * button click from a key change.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            listener.broadcast(this,  null);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public void handleGenericObjectListener(Object object, Object _null)
    {
        try
        {
            listener.broadcast(this,  null);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    //  Decodes the string table; each character is XORed with a five-value key
    private static final String[] strings;
    /**
     * Each pass transforms encryptedString and stores it at index, then the switch moves index and
     * i on together; after case 15 sets index 16, the next pass fills slot 16 and default exits,
     * so slots 0 to 16 are all set before strings is assigned.
     */
    static
    {
        String[] decryptedStrings = new String[17];
        int index = 0;
        String encryptedString = "";

        int i = 0;
        decode:
        while (true)
        {
            char[] byteString = encryptedString.toCharArray();
            for (int j = 0; j < byteString.length; j++)
            {
                // The key for character j is picked by j modulo 5, so positions 0, 5, 10 and so on
                // share one key; XOR leaves the length unchanged.
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 79;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 68;
                        break;
                    default:
                        key = 66;
                        break;
                }
                byteString[j] ^= key;
            }

            // intern() makes equal entries share one String instance.
            decryptedStrings[index] = new String(byteString).intern();

            switch (i)
            {
                case 0:
                    index = 1;
                    encryptedString = "";
                    i = 1;
                    break;
                case 1:
                    index = 2;
                    encryptedString = "";
                    i = 2;
                    break;
                case 2:
                    index = 3;
                    encryptedString = "";
                    i = 3;
                    break;
                case 3:
                    index = 4;
                    encryptedString = "";
                    i = 4;
                    break;
                case 4:
                    index = 5;
                    encryptedString = "";
                    i = 5;
                    break;
                case 5:
                    index = 6;
                    encryptedString = "";
                    i = 6;
                    break;
                case 6:
                    index = 7;
                    encryptedString = "";
                    i = 7;
                    break;
                case 7:
                    index = 8;
                    encryptedString = "";
                    i = 8;
                    break;
                case 8:
                    index = 9;
                    encryptedString = "";
                    i = 9;
                    break;
                case 9:
                    index = 10;
                    encryptedString = "";
                    i = 10;
                    break;
                case 10:
                    index = 11;
                    encryptedString = "";
                    i = 11;
                    break;
                case 11:
                    index = 12;
                    encryptedString = "";
                    i = 12;
                    break;
                case 12:
                    index = 13;
                    encryptedString = "";
                    i = 13;
                    break;
                case 13:
                    index = 14;
                    encryptedString = "";
                    i = 14;
                    break;
                case 14:
                    index = 15;
                    encryptedString = "";
                    i = 15;
                    break;
                case 15:
                    index = 16;
                    encryptedString = "";
                    i = 16;
                    break;
                default:
                    break decode;
            }
        }
        strings = decryptedStrings;
    }
}
