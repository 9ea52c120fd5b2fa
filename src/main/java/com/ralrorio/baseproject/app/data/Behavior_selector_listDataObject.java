package com.ralrorio.baseproject.app.data;

/**
 * Record holding type, description and reward as plain Objects, plus the id inherited from
 * DataObject. The constructor takes the values in that order, and only getters are offered.
 */
public class Behavior_selector_listDataObject extends DataObject {

	private Object type;
	private Object description;
	private Object reward;
	
	public Behavior_selector_listDataObject() {}
	
	public Behavior_selector_listDataObject(Object _type,Object _description,Object _reward) {
		this.type = _type;
		this.description = _description;
		this.reward = _reward;
	}
	
	// -----------------
	// getters/setters
	// -----------------
	
	public Object getType() {
		return type;
	}

	public Object getDescription() {
		return description;
	}
	
	public Object getReward() {
		return reward;
	}
	
}
