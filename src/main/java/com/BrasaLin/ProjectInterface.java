package com.BrasaLin;

/**
 * The holder of a ValidatedFieldWidget (the widget keeps it as its binding).
 */
public interface ProjectInterface
{
}
