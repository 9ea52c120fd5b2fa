/*
 * Record holding description and reward as plain Objects, plus the id inherited from DataObject.
 * It is built either empty or with both values, in that order, and read through getters.
 */
package com.ralrorio.baseproject.app.data;

public class Kid_report_listDataObject extends DataObject {

	private Object description;
	private Object reward;
	
	public Kid_report_listDataObject() {}
	
	public Kid_report_listDataObject(Object _description,Object _reward) {
		this.description = _description;
		this.reward = _reward;
	}
	
	// -----------------
	// getters/setters
	// -----------------
	
	public Object getDescription() {
		return description;
	}
	
	public Object getReward() {
		return reward;
	}
	
}
