/*
 * Adds nothing to BaseData, so only the inherited error flag is carried.
 */
package com.calvelix.app.model.data;

import com.calvelix.app.model.data.base.BaseData;

public class RomUpdateData extends BaseData {
}
