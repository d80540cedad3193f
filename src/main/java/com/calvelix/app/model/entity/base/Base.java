/*
 * Serializable base exposing a public long id and a String objectId.
 */
package com.calvelix.app.model.entity.base;

import java.io.Serializable;

public class Base implements Serializable {
	public long id;
	public String objectId;
}
