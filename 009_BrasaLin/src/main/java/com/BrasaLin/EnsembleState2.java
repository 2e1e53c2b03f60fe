/*
 * Holds the state behind one EnsembleView in public fields; the constructor gives each model a
 * fresh instance and leaves the ensemble null until code assigns one.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;

/*
 * State held for an EnsembleView
 */
public class EnsembleState2
{
    /* Fields */
    public Ensemble ensemble;                                  // Ensemble
    public ComboStringListWrapper comboList;                    // Combo box string list
    public PrimaryItemsModel primaryItems;
    public SecondaryItemsModel secondaryItems;
    public ItemSelectionModel selectorOne;
    public ItemSelectionModel selectorTwo;
    final EnsembleView owner;

    protected EnsembleState2(EnsembleView owner)
    {
        super();
        this.owner = owner;
        this.comboList = new ComboStringListWrapper();
        this.ensemble = null;
        this.primaryItems = new PrimaryItemsModel();
        this.secondaryItems = new SecondaryItemsModel();
        // The two selectors differ only by the number passed in, 1 or 2.
        this.selectorOne = new ItemSelectionModel(1);
        this.selectorTwo = new ItemSelectionModel(2);
    }
}
