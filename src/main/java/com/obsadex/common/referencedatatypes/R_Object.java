package com.obsadex.common.referencedatatypes;

//reference holder of an object (out-parameter, value captured by a lambda)
public class R_Object<T> {
	//value
	private T value;
	
	//default constructor
	public R_Object() {
		this.value = null;
	}
	
	//get value
	public T get() {
		return this.value;
	}
	
	//set value
	public void set(final T value) {
		this.value = value;
	}
	
	//has value (not null)
	public boolean hasValue() {
		return this.value != null;
	}
}
