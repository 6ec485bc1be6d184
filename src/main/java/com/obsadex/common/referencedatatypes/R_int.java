package com.obsadex.common.referencedatatypes;

//reference holder of an int (out-parameter, value captured by a lambda)
public class R_int {
	//value
	private int value;
	
	//default constructor
	public R_int() {
		this.value = 0;
	}
	
	//constructor with value
	public R_int(final int value) {
		this.value = value;
	}
	
	//get value
	public int get() {
		return this.value;
	}
	
	//set value
	public void set(final int value) {
		this.value = value;
	}
	
	//increment value
	public void inc() {
		this.value++;
	}
	
	//decrement value
	public void dec() {
		this.value--;
	}
}
