package com.BrasaLin;

// Four integer values kept for a SlotEditor, all starting at 1
public class FourSlotValues
{
    public int slot1;            // Slot A value
    public int slot2;            // Slot B value
    public int slot3;            // Slot C value
    public int slot4;            // Slot D value
    final SlotEditor owner;

    public FourSlotValues(SlotEditor owner)
    {
        super();
        this.owner = owner;
        this.slot1 = 1;
        this.slot2 = 1;
        this.slot3 = 1;
        this.slot4 = 1;
    }
}
