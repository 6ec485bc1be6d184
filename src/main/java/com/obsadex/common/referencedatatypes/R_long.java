package com.obsadex.common.referencedatatypes;

//reference holder of a long (out-parameter, value captured by a lambda)
public class R_long {
	//value
	private long value;
	
	//default constructor
	public R_long() {
		this.value = 0;
	}
	
	//constructor with value
	public R_long(final long value) {
		this.value = value;
	}
	
	//get value
	public long get() {
		return this.value;
	}
	
	//set value
	public void set(final long value) {
		this.value = value;
	}
}
