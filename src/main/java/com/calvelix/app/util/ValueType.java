package com.calvelix.app.util;

/**
 * The enumerated types of Setting values.
 */
public enum ValueType 
{
	/**
	 * Setting reads and writes each value through the matching typed PrefStore method.
	 */
	BOOLEAN,
	INTEGER,
	LONG,
	STRING,
	FLOAT;
}
