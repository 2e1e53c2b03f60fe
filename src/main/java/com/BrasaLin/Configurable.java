package com.BrasaLin;

/**
 * What a view or task of part 022 tells of itself (its title, name, unit and whether it is on).
 * Each implementor names these members its own way; the interface declares each name, doing
 * nothing by default, so that each implementor overrides its own.
 */
public interface Configurable
{
	default String getTitle() { return ""; }
	default String getName() { return ""; }
	default String getUnitLabel() { return ""; }
	default boolean isEnabled() { return true; }
}
