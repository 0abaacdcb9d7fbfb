/*
 * Wraps the generated setting store model and passes the accessor to its base.
 */
package com.obtavo.model;

public class SettingStore extends com.obtavo.model.generated.SettingStore {
	public SettingStore(Accessor oAccessor) {
		super(oAccessor);
	}
}
