/*
 * Interpolates scattered X/Y/Z points from a stored table onto a grid by weighted averaging.
 * buildTable queries the named table through the current environment's store, keeps rows whose X,
 * Y and Z checks pass, and subtracts the mean Z from a working Z column. fillGrid reads that
 * table, scales Z by -2000 over the blanking distance, weights every point against each grid cell,
 * then subtracts the mean cell value. buildGrid creates a grid from the current app context and
 * hands it to fillGrid. Each method copies abortFlag into a local at its start, so a change made
 * during a run is not seen by that run.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.Table_Memory;

public class GridInterpolator2
{
  /**
   * Read once at the start of fillGrid and buildTable; a nonzero value stops their loops early
   * and, in buildTable, also skips the row checks.
   */
  public static int abortFlag;

  /**
   * Looks up the store from the current Environment on every call, so buildTable resolves it
   * twice.
   */
  public static DatabaseAccess getStore()
  {
    Environment currentEnvironment = Environment.getCurrent();
    return currentEnvironment.getStore();
  }

  /**
   * Writes results through the array returned by inputGrid.getValues. Exceptions, including the
   * one raised when buildTable returns null for a missing table, are reported to ExceptionMonitor
   * instead of being thrown.
   */
  public static void fillGrid( Grid inputGrid, String inputTableName, String inputXColumnName,
    String inputYColumnName, String inputZColumnName, double inputBlankingDistance )
  {
    int localAbortFlag = abortFlag;
    try
    {
      // Build table containing interpolation data points.
      Table_Abstract localDataPoints = buildTable( inputTableName, inputXColumnName,
                                              inputYColumnName, inputZColumnName );
      int numberOfDataPoints = localDataPoints.row_count();
      // An empty table leaves the grid unchanged, but this early return happens only while the
      // abort flag is clear.
      if ( localAbortFlag == 0 && numberOfDataPoints < 1 )
      {
        return;
      };

      // Extract input data points into convenience arrays.
      double[] pointsX = new double[ numberOfDataPoints ];
      double[] pointsY = new double[ numberOfDataPoints ];
      double[] pointsZ = new double[ numberOfDataPoints ];
      int pointsXIndex = localDataPoints.column_indexOfColumn( "" );
      int pointsYIndex = localDataPoints.column_indexOfColumn( "" );
      int pointsZIndex = localDataPoints.column_indexOfColumn( "" );
      int i;
      for ( i = 0; i < numberOfDataPoints; i++ )
      {
        pointsX[ i ] = localDataPoints.getDouble( i, pointsXIndex );
        pointsY[ i ] = localDataPoints.getDouble( i, pointsYIndex );
        // Worked example: a centered Z of 0.5 with a blanking distance of 100 becomes -2000 * 0.5
        // / 100 = -10.
        pointsZ[ i ] = -2000.0 * localDataPoints.getDouble( i, pointsZIndex ) / inputBlankingDistance;
        if ( localAbortFlag != 0 )
        {
          return;
        };
      };
      double sumOfPoints0 = 0.0;

      // Build interpolation values for each cell within input grid.
      double interpolationShapeConstant = 1000.0;
      double iValue;
      double jValue;
      double kValue;
      double lValue;
      // Cells are addressed as [column - minColumn][row - minRow], so the loops below can run over
      // the grid's own column and row numbers.
      float[][] interpolatedZs = inputGrid.getValues();
      int inputGridColumnOffset = inputGrid.minColumn();
      int inputGridRowOffset = inputGrid.minRow();
      for ( i = inputGrid.minColumn(); i <= inputGrid.maxColumn(); i++ )
      {
        if ( localAbortFlag != 0 )
        {
          return;
        };
        for ( int j = inputGrid.minRow(); j <= inputGrid.maxRow(); j++ )
        {
          iValue = inputGrid.xAt( i, j );
          jValue = inputGrid.yAt( i, j );
          double sumOfProducts = 0.0;
          // Starting at 1E-60 instead of zero keeps the later division finite if every weight
          // underflows to zero.
          double sumOfWeighting = 1E-60;
          int k = 0;
          if ( localAbortFlag != 0 )
          {
            continue;
          };
          while ( k < numberOfDataPoints && localAbortFlag == 0 )
          {
            kValue = pointsX[ k ] - iValue;
            lValue = pointsY[ k ] - jValue;
            // With c = 1000 the weight is (c / (c + d²))²: a point at distance 0 gets 1, and one
            // at distance sqrt(1000), about 31.6, gets 0.5² = 0.25. Influence therefore falls off
            // smoothly and never grows without bound at zero distance.
            double distanceSquaredInverse = interpolationShapeConstant / ( interpolationShapeConstant + kValue * kValue + lValue * lValue );
            double weightingValue = distanceSquaredInverse * distanceSquaredInverse;
            sumOfProducts += weightingValue * pointsZ[ k ];
            sumOfWeighting += weightingValue;
            k++;
            if ( localAbortFlag != 0 )
            {
              break;
            };
          };
          // Running total of every cell's value, used below to find the mean that is removed.
          sumOfPoints0 = sumOfPoints0 + sumOfProducts / sumOfWeighting;
          interpolatedZs[ i - inputGridColumnOffset ][ j - inputGridRowOffset ] = ( float )( sumOfProducts / sumOfWeighting );
          if ( localAbortFlag != 0 )
          {
            break;
          };
        };
      };

      // Adjust input grid values to remove datum shift.
      double localDatumShift = sumOfPoints0 / ( inputGrid.width() * inputGrid.height() );
      // Subtracts the mean cell value from every cell. For example, four cells holding 1, 2, 3 and
      // 6 sum to 12, giving a mean of 3, so they become -2, -1, 0 and 3.
      for ( i = inputGrid.minColumn(); i <= inputGrid.maxColumn() && localAbortFlag == 0; i++ )
      {
        for ( int j = inputGrid.minRow(); j <= inputGrid.maxRow(); j++ )
        {
          interpolatedZs[ i - inputGridColumnOffset ][ j - inputGridRowOffset ] = interpolatedZs[ i
            - inputGridColumnOffset ][ j - inputGridRowOffset ] - ( float ) localDatumShift;
          if ( localAbortFlag != 0 )
          {
            break;
          };
        };
        if ( localAbortFlag != 0 )
        {
          break;
        };
      };
    }
    catch ( Exception e )
    {
      ExceptionMonitor.add( e );
    };
  }

  /**
   * Returns null only if creating the grid throws. Failures inside fillGrid are caught there, so a
   * grid can still be returned when filling stopped part way.
   */
  public static Grid buildGrid( String inputTableName, String inputXColumnName,
    String inputYColumnName, String inputZColumnName, double inputBlankingDistance )
  {
    try
    {
      AppContext currentContext = AppContext.current();
      Grid resultGrid = currentContext.createGrid();
      fillGrid( resultGrid, inputTableName, inputXColumnName, inputYColumnName, inputZColumnName,
                inputBlankingDistance );

      return resultGrid;
    }
    catch ( Exception e )
    {
      ExceptionMonitor.add( e );
      return null;
    }
  }

  /**
   * Returns a new in-memory table holding X, Y, centered Z and raw Z per kept row. It returns null
   * when the store has no such table or when an exception is caught and reported.
   */
  public static Table_Abstract buildTable( String inputTableName, String inputXColumnName,
    String inputYColumnName, String inputZColumnName )
  {
    int localAbortFlag = abortFlag;
    try
    {
      if ( getStore().hasTable( inputTableName ) )
      {
        // Query inputted table to create output data table.
        String localSelectStatement = String.format( lookupStrings[ 1 ], inputXColumnName,
                                                   inputYColumnName, inputZColumnName, inputTableName );
        // The select text comes from the second lookup string, filled in order with the X, Y and Z
        // column names and then the table name.
        Table_Abstract inputTable = getStore().getRowByKey( inputTableName, localSelectStatement,
                                                       Pecos.B );

        // Build schema for the output data table.
        Table_Memory outputInterpolationTableSchema = new Table_Memory();
        // The first lookup string becomes the output table's name.
        outputInterpolationTableSchema.setName( lookupStrings[ 0 ] );
        int outputXIndex = outputInterpolationTableSchema.column_append( "", DataType.Double );
        int outputYIndex = outputInterpolationTableSchema.column_append( "", DataType.Double );
        int outputZIndex = outputInterpolationTableSchema.column_append( "", DataType.Double );
        // This fourth column takes the input Z column's name and keeps the raw Z, while the third
        // column is re-centered below.
        int outputDisplayZIndex = outputInterpolationTableSchema.column_append( inputZColumnName,
                                                                           DataType.Double );

        // Load rows whose X, Y and Z entries pass the check into the output table.
        int inputXIndex = inputTable.column_indexOfColumn( inputXColumnName );
        int inputYIndex = inputTable.column_indexOfColumn( inputYColumnName );
        int inputZIndex = inputTable.column_indexOfColumn( inputZColumnName );
        double totalZValue = 0.0;
        int i;
        for ( i = 0; i < inputTable.row_count(); i++ )
        {
          boolean hasXValue = inputTable.getBool( i, inputXIndex );
          // With the abort flag set the checks are skipped and the X check result picks the row.
          int outputRowNumber = hasXValue ? 1 : 0;
          // With the flag clear, a row is kept only if getBool is true for its X, Y and Z entries,
          // and each kept row gets a fresh output row.
          if ( localAbortFlag == 0 )
          {
            if ( !hasXValue || !inputTable.getBool( i, inputYIndex )
                 || !inputTable.getBool( i, inputZIndex ) )
            {
              continue;
            };
            outputRowNumber = outputInterpolationTableSchema.addRow();
          };
          double zValue = inputTable.getDouble( i, inputZIndex );
          totalZValue += zValue;
          outputInterpolationTableSchema.setValue( outputRowNumber, outputXIndex,
                                                   inputTable.getDouble( i, inputXIndex ) );
          outputInterpolationTableSchema.setValue( outputRowNumber, outputYIndex,
                                                   inputTable.getDouble( i, inputYIndex ) );
          outputInterpolationTableSchema.setValue( outputRowNumber, outputZIndex, zValue );
          outputInterpolationTableSchema.setValue( outputRowNumber, outputDisplayZIndex,
                                                   zValue );
          if ( localAbortFlag != 0 )
          {
            break;
          };
        };
        // Adding 1.0E-10 keeps the divisor nonzero for an empty result, giving an average of 0.
        // Example: Z values 2, 4 and 9 over three rows average 5 and are stored centered as -3, -1
        // and 4.
        double averageZ = totalZValue / ( 1.0E-10 + outputInterpolationTableSchema.rowCount() );
        for ( i = 0; i < outputInterpolationTableSchema.rowCount() && localAbortFlag == 0; i++ )
        {
          double oldZ = outputInterpolationTableSchema.getDouble( i, outputZIndex );
          outputInterpolationTableSchema.setValue( i, outputZIndex, oldZ - averageZ );
          if ( localAbortFlag != 0 )
          {
            break;
          };
        };
        return outputInterpolationTableSchema;
      }
      else
      {
        return null;
      }
    }
    catch ( Exception e )
    {
      ExceptionMonitor.add( e );
      return null;
    }
  }

  /**
   * Filled once by the static block: index 0 names the output table and index 1 is the select
   * format pattern.
   */
  private static final String[] lookupStrings;

  /**
   * Each pass XORs every character with a key chosen by its position modulo 5, interns the result
   * and stores it. The switch on currentIntValue writes slot 0 on the first pass and slot 1 on the
   * second, then leaves the loop.
   */
  static
  {
    // Decode the lookup strings.
    String[] decodedTable = new String[ 2 ];
    String encodedString = "";
    int currentIntValue = -1;
    int stringTableIndex = 0;
    decodeLoop:
    while ( true )
    {
      char[] encodedCharArray = encodedString.toCharArray();
      int encodedCharArrayLength = encodedCharArray.length;
      for ( int i = 0; encodedCharArrayLength > i; i++ )
      {
        final char encodedCharacter = encodedCharArray[ i ];
        int xorValue = 0;
        switch ( i % 5 )
        {
          case 0:
          {
            xorValue = 63;
            break;
          }
          case 1:
          {
            xorValue = 80;
            break;
          }
          case 2:
          {
            xorValue = 27;
            break;
          }
          case 3:
          {
            xorValue = 14;
            break;
          }
          default:
          {
            xorValue = 47;
            break;
          }
        }
        encodedCharArray[ i ] = ( char )( encodedCharacter ^ xorValue );
      }
      final String decodedString = new String( encodedCharArray ).intern();
      switch ( currentIntValue )
      {
        case 0:
        {
          decodedTable[ stringTableIndex ] = decodedString;
          break decodeLoop;
        }
        default:
        {
          decodedTable[ stringTableIndex ] = decodedString;
          stringTableIndex = 1;
          encodedString = "";
          currentIntValue = 0;
          continue;
        }
      }
    }
    lookupStrings = decodedTable;
  }
}
