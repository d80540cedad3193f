/*
 * A BaseData subtype with no fields of its own, so it carries only the inherited error flag.
 */
package com.calvelix.app.model.data;

import com.calvelix.app.model.data.base.BaseData;

public class ApkHomeData extends BaseData {
}
