package com.calvelix.app.util;

/**
 * A wrapper implementation for default values that should be persisted to a 
 * backend store.  Each global setting has a getter and setter that delegate
 * to the appropriate typed methods in the back store.
 */
public class Setting extends BaseSetting
{
	private	ValueType type;
	private String key = "";
	private Object defaultValue = "";
	private Object value;
	private boolean loaded = false;
	protected PrefStore store;
	/**
	 * Shared by all instances. It must be set before the three-argument constructor is used, or
	 * that instance keeps a null store.
	 */
	protected static PreferenceProvider provider;
	
	/**
	 * Create a new Setting instance.
	 * @param type
	 * @param key
	 * @param defaultValue
	 * @param store
	 */
	public Setting(ValueType type, String key, Object defaultValue, 
			PrefStore store)
	{
		this.type = type;
		this.key = key;
		this.defaultValue = defaultValue;
		this.store = store;
	}
	
	public Setting(ValueType type, String key, Object defaultValue)
	{
		this(type, key, defaultValue, getStore());
	}
	
	/**
	 * Changes the default PreferenceProvider for all future instances created.
	 * @param provider
	 */
	public static void setProvider(PreferenceProvider provider)
	{
		Setting.provider = provider;
	}

	/* The default store is provided by the PreferenceProvider.
	 * It's only created once.
	 */
	private static PrefStore defaultStore;
	/**
	 * Keeps the first non-null store the provider returns, and later setProvider calls do not
	 * replace it. A null result is asked for again on the next call.
	 */
	private static PrefStore getStore()
	{		
		if (defaultStore == null && provider != null)
		{
			defaultStore = provider.provide();
		}
		
		return defaultStore;
	}
	
	/**
	 * Gets the setting as a long.
	 * @return
	 */
	public long getLong()
	{
		Object obj = this.getValue(false);
		// Throws ClassCastException unless this setting's type is LONG.
		return obj == null ? 0 : ((Long) obj).longValue();
	}
	
	public String getString(boolean refresh) 
	{
		Object value = this.getValue(refresh);
		return value == null ? null : (String)value;
	}
	
	public String getString()
	{
		return getString(false);
	}
	
	/**
	 * getValue does two things: reads and caches the value for the Setting.
	 * By default, it reads the value from the store.  Subsequent calls will
	 * then return the cached value unless a refresh is requested.
	 */
	Object getValue(boolean refresh)
	{
		getStore();
		
		// The first call always reads the store. Later calls return the cache unless refresh is
		// true, so other writers to the same key are seen only after a refresh.
		if (!loaded || refresh)
		{
			value = readValue();
			loaded = true;
		}
		
		return value;
	}
	
	/**
	 * defaultValue must be the wrapper for the type (Boolean, Integer, Long, String or Float), or
	 * a ClassCastException is thrown. A null default means false, 0, null or 0f.
	 */
	private Object readValue()
	{
		Object obj = null;

		if (type == ValueType.BOOLEAN)
		{
			obj = Boolean.valueOf(store.getBoolean(key,
				defaultValue == null ? false : ((Boolean) defaultValue)
					.booleanValue()));
		}
		else if (type == ValueType.INTEGER)
		{
			obj = Integer.valueOf(store.getInt(key,
				defaultValue == null ? 0 : ((Integer) defaultValue)
					.intValue()));
		}
		else if (type == ValueType.LONG)
		{
			obj = Long.valueOf(store.getLong(key, defaultValue == null ? 0
				: ((Long) defaultValue).longValue()));
		}
		else if (type == ValueType.STRING)
		{
			obj = store.getString(key, defaultValue == null ? null
				: (String) defaultValue);
		}
		else if (type == ValueType.FLOAT)
		{
			obj = Float.valueOf(store.getFloat(key, defaultValue == null ? 0f
				: ((Float) defaultValue).floatValue()));
		}
		
		return obj;
	}
	
	/**
	 * Store the value in this Setting.  The value will be written to the store
	 * immediately, and the cached value will be set for later getters (gets).
	 * @param value
	 */
	public void setValue(Object value)
	{
		getStore();
		// loaded is left unchanged, so before the first read getValue still goes to the store,
		// which now holds this value.
		this.value = value;
		writeValue(value);
	}
	
	/**
	 * A null value is written as false, 0, 0f or a null string. SharedPreferences treats a null
	 * string as removing the key.
	 */
	private void writeValue(Object obj)
	{		
		if (type == ValueType.BOOLEAN)
		{
			store.putBoolean(key,
				obj == null ? false : ((Boolean) obj).booleanValue());
		}
		else if (type == ValueType.INTEGER)
		{
			store.putInt(key, obj == null ? 0 : ((Integer) obj).intValue());
		}
		else if (type == ValueType.LONG)
		{
			store.putLong(key, obj == null ? 0 : ((Long) obj).longValue());
		}
		else if (type == ValueType.STRING)
		{
			store.putString(key, obj == null ? null : (String) obj);
		}
		else if (type == ValueType.FLOAT)
		{
			store.putFloat(key, obj == null ? 0 : ((Float) obj).floatValue());
		}
	}
}
