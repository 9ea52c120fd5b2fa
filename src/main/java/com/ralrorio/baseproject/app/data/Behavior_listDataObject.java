package com.ralrorio.baseproject.app.data;

/**
 * Record holding type, reward and description as plain Objects, plus the id inherited from
 * DataObject. It is built either empty or with all three values, and it offers only getters.
 */
public class Behavior_listDataObject extends DataObject {

	private Object type;
	private Object reward;
	private Object description;
	
	public Behavior_listDataObject() {}
	
	public Behavior_listDataObject(Object _type,Object _reward,Object _description) {
		this.type = _type;
		this.reward = _reward;
		this.description = _description;
	}
	
	// -----------------
	// getters/setters
	// -----------------
	
	public Object getType() {
		return type;
	}

	public Object getReward() {
		return reward;
	}
	
	public Object getDescription() {
		return description;
	}
	
}
