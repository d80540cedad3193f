package com.calvelix.app.util;

/**
 * Base type of the persisted settings.
 */
public class BaseSetting
{
	
}
