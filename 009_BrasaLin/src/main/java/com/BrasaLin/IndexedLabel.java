/*
 * Pairs a public integer index with a text label and keeps the ProcessingContext it was created
 * with.
 */
package com.BrasaLin;

public class IndexedLabel
{
  public int index;
  public String label;
  final ProcessingContext context;
  
  public IndexedLabel(ProcessingContext paramProcessingContext, int paramInt, String paramString)
  {
    context = paramProcessingContext;
    index = 0;
    label = "";
    index = paramInt;
    label = paramString;
  }
}
