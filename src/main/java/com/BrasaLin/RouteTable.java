/*
 * Pairs rows of a left table that share a composite key, and looks up right-table rows against
 * those pairs. The constructor checks the required columns and builds a seven-column result. It
 * then scans the left rows: memo keeps the first row for each (key, id, altKey) triple, and each
 * later row with that triple adds a result row paired with the first. findBestMatch can only find
 * a match after the constructor has reached that scan; isReady and getStatus report whether it
 * did, or which column was missing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class RouteTable
{
public boolean isReady()
	{
	return ready;
	}
public String getStatus()
	{
	return status;
	}
public Table_Abstract getResult()
	{
	return result;
	}
/**
 * Only the first row whose [primary, group] range contains localValue and whose stamp is at most 1
 * decides the answer. Its rank plus the offset into the range forms the id, and value and weight
 * take the places of key and altKey. For example, primary 100, rank 5000 and localValue 150 give
 * id 5050.
 */
public int findBestMatch(ArrayList<Integer> localRows, int localValue)
	{
	try
		{
		for (int candidateRow: localRows)
			{
			int stepPrimary=right.getInt(candidateRow,primaryColumn);
			int stepGroup=right.getInt(candidateRow,groupColumn);
			int stepStamp=right.getInt(candidateRow,stampColumn);
			// Absent optional columns contribute 0, the same 0 the constructor uses for absent key
			// parts.
			int stepValue=0;
			int stepWeight=0;
			if (valueColumn>=0) stepValue=right.getInt(candidateRow,valueColumn);
			if (weightColumn>=0) stepWeight=right.getInt(candidateRow,weightColumn);
			if (localValue>=stepPrimary && localValue<=stepGroup && stepStamp<=1)
				{
				int stepCandidate=right.getInt(candidateRow,rankColumn)+(localValue-stepPrimary);
				if (memo.containsKey(stepValue,stepCandidate,stepWeight))
					{
					return memo.get(stepValue,stepCandidate,stepWeight);
					}
				// -9999 means no match: the triple is missing, no row is in range, or an exception
				// was raised.
				return -9999;
				}
			}
		}
	catch(Exception ex){ExceptionMonitor.add(ex); return -9999;}
	return -9999;
	}
protected boolean ready=false;
protected String status="";
protected Table_Abstract left;
protected Table_Abstract right;
protected Table_Abstract result;
/**
 * -9999 in a column field marks a column that was not found or is not used.
 */
protected int keyColumn=-9999;
protected int idColumn=-9999;
protected int altKeyColumn=-9999;
protected int valueColumn=-9999;
protected int rankColumn=-9999;
protected int altRankColumn=-9999;
protected int weightColumn=-9999;
protected int primaryColumn=-9999;
protected int groupColumn=-9999;
protected int stampColumn=-9999;
protected HashMap_Integers<Integer> memo=new HashMap_Integers<>();
protected HashMap_Integers<String> labels;
public RouteTable(Table_Abstract left,Table_Abstract right,HashMap_Integers<String> labels)
	{
	try
		{
		this.labels=labels;
		this.left=left;
		this.right=right;
		primaryColumn=this.right.column_indexOfColumn(strings[17]);
		groupColumn=this.right.column_indexOfColumn(strings[0]);
		stampColumn=this.right.column_indexOfColumn(strings[18]);
		result=new Table_Memory();
		result.setName(strings[13]);
		int outPrimary=result.column_append(strings[16],DataType.Int);
		int outGroup=result.column_append(strings[2],DataType.Int);
		int outStamp=result.column_append(strings[19],DataType.Int);
		int outLabel=result.column_append(strings[1],DataType.Text);
		int outRank=result.column_append(strings[8],DataType.Int);
		int outName=result.column_append(strings[4],DataType.Text);
		int outWeight=result.column_append(strings[10],DataType.Int);
		// Each failed check sets its own status message and returns with ready still false and the
		// result table empty.
		if (!left.column_exists(strings[2]))
			{
			status=strings[15];
			return;
			}
		if (!right.column_exists(strings[20]))
			{
			status=strings[6];
			return;
			}
		if (!right.column_exists(strings[9]))
			{
			status=strings[12];
			return;
			}
		idColumn=left.column_indexOfColumn(strings[2]);
		altRankColumn=right.column_indexOfColumn(strings[20]);
		rankColumn=right.column_indexOfColumn(strings[9]);
		altKeyColumn=-9999;
		weightColumn=-9999;
		// altKey is optional on the left, but when it is present the right table must have the
		// matching weight column.
		boolean pick=(left.column_exists(strings[19]));
		if (pick)
			{
			if (!this.right.column_exists(strings[11]))
				{
				status=strings[5];
				return;
				}
			altKeyColumn=left.column_indexOfColumn(strings[19]);
			weightColumn=this.right.column_indexOfColumn(strings[11]);
			}
		keyColumn=-9999;
		valueColumn=-9999;
		pick=(left.column_exists(strings[16]));
		if (pick)
			{
			if (!this.right.column_exists(strings[21]))
				{
				status=strings[3];
				return;
				}
			keyColumn=left.column_indexOfColumn(strings[16]);
			valueColumn=this.right.column_indexOfColumn(strings[21]);
			}
		int labelColumn=left.column_indexOfColumn(strings[7]);
		int nameColumn=left.column_indexOfColumn(strings[14]);
		// Absent key parts read as 0, so rows differ only in the key columns that exist.
		for (int step=0; step<left.row_count(); step++)
			{
			int candidateKey=0;
			int candidateId=left.getInt(step,idColumn);
			int candidateAltKey=0;
			if (altKeyColumn>=0) candidateAltKey=left.getInt(step,altKeyColumn);
			if (keyColumn>=0) candidateKey=left.getInt(step,keyColumn);
			if (memo.containsKey(candidateKey,candidateId,candidateAltKey))
				{
				// bestRow is the first left row seen with this triple. If rows 0, 3 and 5 share a
				// triple, rows 3 and 5 each add one result row paired with row 0.
				int bestRow=memo.get(candidateKey,candidateId,candidateAltKey);
				int leftStamp=left.getInt(bestRow,nameColumn);
				int leftWeight=left.getInt(bestRow,labelColumn);
				String leftName=labels.get(leftStamp);
				// The current row's name and label-column value fill outLabel and outRank; the
				// first row's fill outName and outWeight.
				int rightStamp=left.getInt(step,nameColumn);
				int rightWeight=left.getInt(step,labelColumn);
				String rightName=labels.get(rightStamp);
				int outRow=result.row_increment();
				result.putInt(outRow,outPrimary,candidateKey);
				result.putInt(outRow,outGroup,candidateId);
				result.putInt(outRow,outStamp,candidateAltKey);
				result.putString(outRow,outLabel,rightName);
				result.putInt(outRow,outRank,rightWeight);
				result.putString(outRow,outName,leftName);
				result.putInt(outRow,outWeight,leftWeight);
				}
			else
				{
				memo.put(new Integer(step),candidateKey,candidateId,candidateAltKey);
				}
			}
		// ready is set only after the whole scan, so when it is true memo holds every distinct
		// triple.
		ready=true;
		}
	catch(Exception ex){ExceptionMonitor.add(ex);}
	}
private static final String[] strings;
static
	{
	String[] array=new String[22];
	String string="";
	String intern=null;
	int index=-1;
	int offset=0;
	decode:
	while(true)
		{
		char[] chars=string.toCharArray();
		for(int i=0;i<chars.length;i++) chars[i]^=switch(i%5){case 0->90;case 1->26;case 2->78;case 3->44;default->59;};
		intern=new String(chars).intern();
		// One slot is filled per pass: the default branch takes slot 0, each case k stores slot
		// k+1, and case 20 writes slot 21 and ends the loop.
		switch(index)
			{
			case 0->{array[offset]=intern;offset=2;index=1;string="";}
			case 1->{array[offset]=intern;offset=3;index=2;string="";}
			case 2->{array[offset]=intern;offset=4;index=3;string="";}
			case 3->{array[offset]=intern;offset=5;index=4;string="";}
			case 4->{array[offset]=intern;offset=6;index=5;string="";}
			case 5->{array[offset]=intern;offset=7;index=6;string="";}
			case 6->{array[offset]=intern;offset=8;index=7;string="";}
			case 7->{array[offset]=intern;offset=9;index=8;string="";}
			case 8->{array[offset]=intern;offset=10;index=9;string="";}
			case 9->{array[offset]=intern;offset=11;index=10;string="";}
			case 10->{array[offset]=intern;offset=12;index=11;string="";}
			case 11->{array[offset]=intern;offset=13;index=12;string="";}
			case 12->{array[offset]=intern;offset=14;index=13;string="";}
			case 13->{array[offset]=intern;offset=15;index=14;string="";}
			case 14->{array[offset]=intern;offset=16;index=15;string="";}
			case 15->{array[offset]=intern;offset=17;index=16;string="";}
			case 16->{array[offset]=intern;offset=18;index=17;string="";}
			case 17->{array[offset]=intern;offset=19;index=18;string="";}
			case 18->{array[offset]=intern;offset=20;index=19;string="";}
			case 19->{array[offset]=intern;offset=21;index=20;string="";}
			case 20->{array[offset]=intern;break decode;}
			default->{array[offset]=intern;offset=1;index=0;string="";}
			}
		}
	strings=array;
	}
}
