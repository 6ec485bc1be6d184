/*
 * Pairs a fixed path with an identifier of any type that stays null until setId is called.
 */
package com.obsadex.common.io.file;

public final class FileHandler{
	private final String path;
	private Object id;

	public FileHandler(final String path){
		super();
		this.path=path;
	}

	public String getPath(){
		return path;
	}

	public void setId(final Object id){
		this.id=id;
	}

	public Object getId(){
		return id;
	}

}
