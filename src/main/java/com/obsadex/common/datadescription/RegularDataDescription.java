/*
 * Data description type that adds no fields to its base.
 */
package com.obsadex.common.datadescription;

/**
 * Regular data description.
 * 
 */
public final class RegularDataDescription extends ADataDescriptionBase {

	public RegularDataDescription() {
		;
	}

}
