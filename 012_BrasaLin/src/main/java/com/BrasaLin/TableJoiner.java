/*
 * Builds, entirely in its constructor, a pairing table from two tables that share a composite
 * integer key made of one required column and up to two optional ones. The left pass indexes the
 * first left row for each key and emits a result row whenever a later left row repeats that key.
 * The right pass then groups right rows by a separate integer column into RowGroup objects and
 * links each matching row to the indexed left row. Callers check isBuilt and getErrorMessage
 * before trusting getResult or getRightRowLookup, because a missing column or an exception stops
 * construction part way.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableJoiner
{
  public boolean isBuilt()
  {
    return built_;
  }

  public String getErrorMessage()
  {
    return errorMessage_;
  }

  public Table_Abstract getResult()
  {
    return result_;
  }

  /**
   * Keyed by each right row's strings[8] column value; each group collects matching right row
   * numbers and a left row index.
   */
  public HashMap_Integers<RowGroup> getRightRowLookup() { return rightRowLookup_; }

  public TableJoiner(Table_Abstract LeftTable, Table_Abstract RightTable, HashMap_Integers<String> llkpStrings_)
  {

    try {
      stringLkp_ = llkpStrings_;
      leftTable_ = LeftTable;
      rightTable_ = RightTable;
      // The result table and its seven columns are created before any validation, so getResult
      // returns a shaped but possibly empty table even when construction stops with an error.
      result_ = new Table_Memory();
      result_.setName(strings[4]);

      int ixOutScenario = result_.column_append(strings[6],DataType.Int);
      int ixOutMonth = result_.column_append(strings[3],DataType.Int);
      int ixOutDay = result_.column_append(strings[14],DataType.Int);
      int ixLeftString = result_.column_append(strings[5],DataType.Text);
      int ixLeftValue = result_.column_append(strings[11],DataType.Int);
      int ixRightString = result_.column_append(strings[7],DataType.Text);
      int ixRightValue = result_.column_append(strings[17],DataType.Int);

      boolean bL = false;

      // The primary key column is mandatory on both sides; when BuildSwitches.bypass is false a
      // missing one sets errorMessage_ and returns with built_ still false.
      bL = leftTable_.column_exists(strings[3]);
      if (!BuildSwitches.bypass) {
        if (!bL) {
          errorMessage_ = strings[12];
          return;
        }
      }

      boolean bR = false;

      bR = rightTable_.column_exists(strings[1]);
      if (!BuildSwitches.bypass) {
        if (!bR) {
          errorMessage_ = strings[16];
          return;
        }
      }

      leftPrimaryIndex_ = leftTable_.column_indexOfColumn(strings[3]);
      rightPrimaryIndex_ = rightTable_.column_indexOfColumn(strings[1]);

      // -9999 marks an absent optional key column; the row loops test index >= 0 and use 0 for
      // that key part instead.
      leftTertiaryIndex_ = -9999;
      rightTertiaryIndex_ = -9999;

      // An optional key part is used only if the left table has it, and then the right table must
      // have its counterpart or construction fails.
      bL = leftTable_.column_exists(strings[14]);
      if (!BuildSwitches.bypass) {
        if (bL)
        {
          bR = rightTable_.column_exists(strings[15]);
          if (!BuildSwitches.bypass) {
            if (!bR) {
              errorMessage_ = strings[2];
              return;
            }
          }
          leftTertiaryIndex_ = leftTable_.column_indexOfColumn(strings[14]);
          rightTertiaryIndex_ = rightTable_.column_indexOfColumn(strings[15]);
        }
        leftSecondaryIndex_ = -9999;
        rightSecondaryIndex_ = -9999;
      }

      bL = leftTable_.column_exists(strings[6]);
      if (!BuildSwitches.bypass) {
        if (bL)
        {
          bR = rightTable_.column_exists(strings[13]);
          if (!BuildSwitches.bypass) {
            if (!bR) {
              errorMessage_ = strings[10];
              return;
            }
          }
          leftSecondaryIndex_ = leftTable_.column_indexOfColumn(strings[6]);
          rightSecondaryIndex_ = rightTable_.column_indexOfColumn(strings[13]);
        }
      }
      int leftValueIndex = leftTable_.column_indexOfColumn(strings[9]);
      int leftStringIndex = leftTable_.column_indexOfColumn(strings[0]);
      // Left pass: leftRowIndex_ maps each (secondary, primary, tertiary) key to the first left
      // row seen with it. For rows 0, 2 and 5 sharing key (1,7,0), row 0 is stored and rows 2 and
      // 5 each emit one result row whose right-side fields come from row 0.
      for (int r=0;r<leftTable_.row_count();++r)
      {
        int secVal = 0;
        int sec = leftTable_.getInt(r, leftPrimaryIndex_);
        int ter = 0;
        if (!BuildSwitches.bypass) {
          if (leftTertiaryIndex_ >= 0) {
            ter = leftTable_.getInt(r, leftTertiaryIndex_);
          }
          if (leftSecondaryIndex_ >= 0) {
            secVal = leftTable_.getInt(r, leftSecondaryIndex_);
          }
          bL = leftRowIndex_.containsKey(secVal,sec,ter);
        }
        if (bL)
        {
          // a row with the same key was seen before: emit the pair
          int i = leftRowIndex_.get(secVal,sec,ter);
          // Right-side output fields come from the first-seen row i and left-side fields from the
          // current row r; the integer tag columns are turned into text through stringLkp_.
          int key = leftTable_.getInt(i, leftStringIndex);
          int value = leftTable_.getInt(i, leftValueIndex);
          String tag = stringLkp_.get(key);
          int leftKey = leftTable_.getInt(r, leftStringIndex);
          int leftValue = leftTable_.getInt(r, leftValueIndex);
          String leftTag = stringLkp_.get(leftKey);
          int outRow = result_.row_increment();
          result_.putInt(outRow, ixOutScenario, secVal);
          result_.putInt(outRow, ixOutMonth, sec);
          result_.putInt(outRow, ixOutDay, ter);
          result_.putString(outRow, ixLeftString, leftTag);
          result_.putInt(outRow, ixLeftValue, leftValue);
          result_.putString(outRow, ixRightString, tag);
          result_.putInt(outRow, ixRightValue, value);
        }
        else
        {
          // First occurrence of this key: its row number is recorded and it emits nothing itself.
          leftRowIndex_.put(new Integer(r), secVal, sec, ter);
        }
      }
      int unmatchedRows = 0;
      int rScnIx = rightTable_.column_indexOfColumn(strings[8]);
      // Right pass must follow the left pass because it looks keys up in the completed
      // leftRowIndex_.
      for (int r=0;r<rightTable_.row_count();++r)
      {
        int scn = rightTable_.getInt(r,rScnIx);
        // A group is created for every distinct strings[8] value, including values whose rows
        // never match a left key.
        if (!rightRowLookup_.containsKey(scn))
        {
          RowGroup g = new RowGroup(scn);
          rightRowLookup_.put(g,scn);
        }
        int secVal = 0;
        int sec = rightTable_.getInt(r, rightPrimaryIndex_);
        int day = 0;
        if (!BuildSwitches.bypass) {
          if (rightTertiaryIndex_ >= 0) {
            day = rightTable_.getInt(r, rightTertiaryIndex_);
          }
          if (rightSecondaryIndex_ >= 0) {
            secVal = rightTable_.getInt(r, rightSecondaryIndex_);
          }
          if (leftRowIndex_.containsKey(secVal,sec,day)) {
            RowGroup g = rightRowLookup_.get(scn);
            g.rows.add(Integer.valueOf(r));
            int ix = leftRowIndex_.get(secVal,sec,day);
            // leftRow is overwritten on each match, so it ends as the indexed left row for the
            // group's last matching right row.
            g.leftRow = ix;
          } else {
            ++unmatchedRows;
          }
        }
      }
      // Reached only when both passes finish; early returns and caught exceptions leave built_
      // false.
      built_ = true;
    } catch (Exception ex) {
      // Exceptions are recorded rather than rethrown, so construction always yields an object and
      // isBuilt is the only signal of success.
      ExceptionMonitor.add(ex);
    }
  }

  protected boolean built_ = false;
  protected String errorMessage_ = "";
  protected int leftPrimaryIndex_ = -9999;
  protected int rightPrimaryIndex_ = -9999;
  protected int leftSecondaryIndex_ = -9999;
  protected int leftTertiaryIndex_ = -9999;
  protected int rightSecondaryIndex_ = -9999;
  protected int rightTertiaryIndex_ = -9999;

  /**
   * leftRowIndex_ is filled by the left pass and read by the right pass; rightRowLookup_ is filled
   * only by the right pass.
   */
  protected HashMap_Integers<Integer> leftRowIndex_ = new HashMap_Integers<>();
  protected HashMap_Integers<RowGroup> rightRowLookup_ = new HashMap_Integers<>();
  protected HashMap_Integers<String> stringLkp_;
  protected Table_Abstract result_;
  protected Table_Abstract rightTable_;
  protected Table_Abstract leftTable_;

  //////RESOURCES///////
  
private static final String[] strings;
// Decodes the string table with a repeating five-value XOR key.
static {
        // The loop starts with key -1, whose default branch fills slot 0; each case k then fills
        // slot k+1, and case 16 fills slot 17 and publishes the array to strings, so each of the
        // 18 slots is set exactly once.
        String[] decoded = new String[18];
        String[] out = decoded;
        int out_index = 0;
        String current = "";
        int key = -1;
        while (true) {
            int currentKey = key;
            char[] chars = current.toCharArray();
            int len = chars.length;
            char[] cs = chars;
            int i = 0;
            while (len > i) {
                char[] _cs = cs;
                int _i = i;
                char _c = _cs[_i];
                int offset;
                switch ((i % 5)) {
                    case 0: offset = (char) 0x4d; break;
                    case 1: offset = (char) 0x1a; break;
                    case 2: offset = (char) 0x60; break;
                    case 3: offset = (char) 0x4d; break;
                    default: offset = (char) 0x05; break;
                }
                _cs[_i] = ((char)(_c ^ offset));
                i += 1;
            }
            String result = new String(cs).intern();
            String[] _out = out;
            int _out_index = out_index;
            i = len;
            switch (currentKey) {
                default: _out[_out_index] = result; out = decoded; out_index = 1; current = ""; key = 0; continue;
                case 0: _out[_out_index] = result; out = decoded; out_index = 2; current = ""; key = 1; continue;
                case 1: _out[_out_index] = result; out = decoded; out_index = 3; current = ""; key = 2; continue;
                case 2: _out[_out_index] = result; out = decoded; out_index = 4; current = ""; key = 3; continue;
                case 3: _out[_out_index] = result; out = decoded; out_index = 5; current = ""; key = 4; continue;
                case 4: _out[_out_index] = result; out = decoded; out_index = 6; current = ""; key = 5; continue;
                case 5: _out[_out_index] = result; out = decoded; out_index = 7; current = ""; key = 6; continue;
                case 6: _out[_out_index] = result; out = decoded; out_index = 8; current = ""; key = 7; continue;
                case 7: _out[_out_index] = result; out = decoded; out_index = 9; current = ""; key = 8; continue;
                case 8: _out[_out_index] = result; out = decoded; out_index = 10; current = ""; key = 9; continue;
                case 9: _out[_out_index] = result; out = decoded; out_index = 11; current = ""; key = 10; continue;
                case 10: _out[_out_index] = result; out = decoded; out_index = 12; current = ""; key = 11; continue;
                case 11: _out[_out_index] = result; out = decoded; out_index = 13; current = ""; key = 12; continue;
                case 12: _out[_out_index] = result; out = decoded; out_index = 14; current = ""; key = 13; continue;
                case 13: _out[_out_index] = result; out = decoded; out_index = 15; current = ""; key = 14; continue;
                case 14: _out[_out_index] = result; out = decoded; out_index = 16; current = ""; key = 15; continue;
                case 15: _out[_out_index] = result; out = decoded; out_index = 17; current = ""; key = 16; continue;
                case 16: _out[_out_index] = result; strings = decoded; break;
            }
            break;
        }
    }
//////RESOURCES///////
}
