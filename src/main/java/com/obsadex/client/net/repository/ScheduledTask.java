package com.obsadex.client.net.repository;

import com.obsadex.client.remote.XmlDateConverter;

/**
 * Scheduled task.
 */
public final class ScheduledTask {

	private final String projectName;
	/**
	 * Holds one timestamp despite the plural name; -1 means there is no run date.
	 */
	private final long runDates;

	/**
	 * Initializes a new instance of {@link ScheduledTask}.
	 * @param projectName Name of the project.
	 * @param runDates Run date of the task (as UTC timestamp, -1 if none).
	 */
	public ScheduledTask(String projectName, long runDates) {
		
		this.projectName = projectName;
		this.runDates = runDates;
	}
	
	/**
	 * @return Name of the project.
	 */
	public String getProjectName(){
		return this.projectName;
	}
	
	/**
	 * @return Scheduled run dates of the task.
	 */
	public long getRunDates(){
		return this.runDates;
	}
	
	/**
	 * @param date Date as UTC timestamp.
	 * @return Date as a string.
	 */
	private String getDate(long date){
		
		// -1 renders as empty text, so a task with no run date prints as "name=;".
		if (date == -1){
			return "";
		}
		else{
			
			String dateText = XmlDateConverter.getAsString(date);
		
			return dateText;
		}
	}
	
	/**
	 * Returns a {@link String} that represents the current {@link Object}.
	 */
	@Override
	public String toString() {
		
		// The format is project name, '=', date text, ';'. A null projectName is appended as the
		// text "null".
		StringBuilder sb = new StringBuilder();
		
		sb.append(this.projectName);
		sb.append('=');
		sb.append(getDate(this.runDates));
		sb.append(';');
		
		return sb.toString();
	}
}
