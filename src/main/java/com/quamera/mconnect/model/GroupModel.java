/*
 * Carries one group's identifier, display name and a list of per-product GroupToProduct summaries.
 * Fields are public and also reachable through getters and setters. Either constructor can build
 * it, and the no-argument one leaves every field null.
 */
package com.quamera.mconnect.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents group API
 */
public class GroupModel implements Serializable {
	
	private static final long serialVersionUID = 10000L;
	
	public String group_id;	
	public String group_name_tx;
	public ArrayList<GroupToProduct> group_tnx_summary;
	
	/**
	 * Stores the list reference as given, so later changes to that list show through
	 * getGroup_tnx_summary.
	 */
	public GroupModel(String group_id, String group_name_tx, ArrayList<GroupToProduct> group_tnx_summary) {
		this.group_id = group_id;
		this.group_name_tx = group_name_tx;
		this.group_tnx_summary = group_tnx_summary;
	}
	
	public GroupModel() {}
	
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name_tx() {
		return group_name_tx;
	}
	public void setGroup_name_tx(String group_name_tx) {
		this.group_name_tx = group_name_tx;
	}
	public ArrayList<GroupToProduct> getGroup_tnx_summary() {
		return group_tnx_summary;
	}
	public void setGroup_tnx_summary(ArrayList<GroupToProduct> group_tnx_summary) {
		this.group_tnx_summary = group_tnx_summary;
	}

}
