package com.BrasaLin;

/**
 * The holder of a set of counters (NodeCounter keeps it as its owner): a task that counts per node.
 */
public interface CounterOwner
{
}
