/*
 * Wraps BluetoothDevice pairing calls so each reports a boolean and catches failures inside the
 * call; BleConnectionManager's pairing-request handling uses setPin, setPairingConfirmation and
 * createBond, and BleManager.disconnect uses removeBond when forgetting the device.
 */
package com.calvelix.app.ble;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * This class provides the API to facilitate Android BluetoothDevice Pairing.
 * The pairing methods are reached through reflection.
 */
public class PairingUtils 
{
	/**
	 * Sets a new pin code for createBond.
	 */
	public static boolean setPin(BluetoothDevice device, String pin) 
	{
		Boolean result = false;
		try 
		{
			Method method = device.getClass().getMethod("setPin", byte[].class);
			// pin.getBytes encodes with the platform default charset.
			result = (Boolean) method.invoke(device, pin.getBytes());
		} 
		catch (Exception e) 
		{
			// Any lookup or invocation failure is printed and the method reports false.
			e.printStackTrace();
		}

		return result;
	}

	public static boolean createBond(BluetoothDevice device) 
	{
		Boolean result = false;
		try 
		{
			Method method = device.getClass().getMethod("createBond");
			result = (Boolean) method.invoke(device);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result;
	}

	public static boolean setPairingConfirmation(BluetoothDevice device) 
	{
		Boolean result = null;

		try 
		{
			Method method = device.getClass().getMethod("setPairingConfirmation", boolean.class);
			result = (Boolean) method.invoke(device, true);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		// A null result, left when the call threw, reads as false.
		return result != null && result;

	}
	
	public static boolean removeBond(BluetoothDevice device) 
	{
		Boolean result = null;

		try 
		{
			Method removeBondMethod = device.getClass().getMethod("removeBond");
			result = (Boolean) removeBondMethod.invoke(device);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return result != null && result;

	}
	
}
