/*
 * Data description type that adds no fields to its base.
 */
package com.obsadex.common.datadescription;

/**
 * Blank data description.
 * 
 */
public final class BlankDataDescription extends ADataDescriptionBase {
	public BlankDataDescription() {
		;
	}
}
