/*
 * Orders keys by page, then row, then column. Sequence and length are carried along but play no
 * part in ordering, equality or hashing.
 */
package com.BrasaLin;

class SortKey implements Comparable<SortKey>
{
	/*
	 * Fields ...
	 */
	public int sequence;
	public int pageNumber;
	public int rowNumber;
	public int columnNumber;
	
	public int length;
	
	public SortKey(int sequence, int pageNumber, int rowNumber, int columnNumber, int length)
	{
		this.sequence = sequence;
		this.pageNumber = pageNumber;
		this.rowNumber = rowNumber;
		this.columnNumber = columnNumber;		
		this.length = length;
	}

	@Override
	public int compareTo(SortKey key2)
	{
		if (pageNumber == key2.pageNumber) {
		
			if (rowNumber == key2.rowNumber) {
				
				// Row and page are equal at this point, so column alone decides. This matches
				// equals, which compares the same three fields.
				return Integer.compare(columnNumber, key2.columnNumber);							
			}
			
			return Integer.compare(rowNumber, key2.rowNumber);
		}					
								
		return Integer.compare(pageNumber, key2.pageNumber);
	}
	
	@Override
	public boolean equals(Object object)		
	{ 
		if (!(object instanceof SortKey)) {
			return false;
		}
	
		SortKey target = (SortKey) object;
			
		if (pageNumber != target.pageNumber) {
			return false;
		}

		if (rowNumber != target.rowNumber) {
			return false;
		}

		if (columnNumber != target.columnNumber) {
			return false;
		}
				
		return true;
	}
	
	@Override
	public int hashCode() 
	{
		// Only the three compared fields feed the hash, so equal keys hash alike. For example,
		// page 2, row 3, column 4 gives 200304. Different keys can share a hash once the column
		// reaches 100 or the row reaches 1000.
		return (pageNumber * 100000) + (rowNumber * 100) + columnNumber; 
	}
}
