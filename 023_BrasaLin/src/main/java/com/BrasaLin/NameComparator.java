/*
 * Orders FileInfo objects by name using String.compareTo; if either argument is null, the two
 * compare as equal.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NameComparator implements Comparator<FileInfo>
{
    @Override
    public int compare(final FileInfo fileInfo, final FileInfo fileInfo2) {
        if (fileInfo == null) {
            return 0;
        }
        if (fileInfo2 == null) {
            return 0;
        }
        return fileInfo.getName().compareTo(fileInfo2.getName());
    }
}
