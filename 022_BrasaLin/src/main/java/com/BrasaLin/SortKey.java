/*
 * Orders keys by primary, then secondary, then tertiary term. Source and value are carried along
 * but ignored by ordering, equality and hashing, so keys differing only in those compare as equal.
 */
package com.BrasaLin;

/**
 * Key ordered and compared by its primary, secondary and tertiary terms.
 */
class SortKey implements Comparable<SortKey> {
    public int source;
    public int primary, secondary, tertiary;
    public int value;
    
    public SortKey(int source, int primary, int secondary, int tertiary, int value) {
        this.source = source;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.value = value;
    }
    
    //Term-by-term lexicographic ascending comparison of 2 SortKey
    @Override
    public int compareTo(SortKey other) {
        int result = Integer.compare(this.primary, other.primary);
        if (result != 0) return result;
        result = Integer.compare(this.secondary, other.secondary);
        if (result != 0) return result;
        return Integer.compare(this.tertiary, other.tertiary);
    }
    
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SortKey)) return false;
        SortKey other = (SortKey)o;
        return this.primary == other.primary &&
            this.secondary == other.secondary &&
            this.tertiary == other.tertiary;
    }
    
    @Override
    public int hashCode() {
        // Packs the three terms into one int, e.g. terms 1, 2, 3 give 100000 + 200 + 3 = 100203;
        // equal keys always hash alike since only compared terms are used.
        return primary * 100000 + secondary * 100 + tertiary;
    }
}
