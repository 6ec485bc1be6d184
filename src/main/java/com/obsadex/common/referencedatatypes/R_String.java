package com.obsadex.common.referencedatatypes;

//reference holder of a String (out-parameter, value captured by a lambda)
public class R_String {
	//value
	private String value;
	
	//default constructor
	public R_String() {
		this.value = null;
	}
	
	//get value
	public String get() {
		return this.value;
	}
	
	//set value
	public void set(final String value) {
		this.value = value;
	}
}
