/*
 * Wraps the generated setting store finder and passes the accessor to its base.
 */
package com.obtavo.model;

public class SettingStoreFinder extends com.obtavo.model.generated.SettingStoreFinder {
	public SettingStoreFinder(Accessor oAccessor) {
		super(oAccessor);
	}
}
