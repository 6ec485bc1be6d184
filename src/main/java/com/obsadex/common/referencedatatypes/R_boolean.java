package com.obsadex.common.referencedatatypes;

//reference holder of a boolean (out-parameter, value captured by a lambda)
public class R_boolean {
	//value
	private boolean value;
	
	//default constructor
	public R_boolean() {
		this.value = false;
	}
	
	//constructor with value
	public R_boolean(final boolean value) {
		this.value = value;
	}
	
	//get value
	public boolean get() {
		return this.value;
	}
	
	//set value
	public void set(final boolean value) {
		this.value = value;
	}
}
