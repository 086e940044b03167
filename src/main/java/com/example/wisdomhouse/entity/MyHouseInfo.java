/*
 * Holds the result of a house lookup: a status, an execute result and message, the names of the
 * city, community, building, unit and house, and a list of string-keyed maps for repeated records.
 * Each field is written only through its setter and read through its getter, with no checks or
 * defaults, so any field that is never set stays null.
 */
package com.example.wisdomhouse.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MyHouseInfo implements Serializable {
	/**
	 * Has the same value as UnlockingInfo's serialVersionUID. Changing it makes instances
	 * serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	private String Status;
	private String ExecuteResult;
	private String ExecuteMsg;
	private String HouseName;
	private String BuildingName;
	private String CommunityName;
	private String UnitName;
	private String CityName;
	/**
	 * getList returns this same list reference rather than a copy, so a caller that changes the
	 * returned list also changes this object's data.
	 */
	private List<Map<String, Object>> list ;
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getExecuteResult() {
		return ExecuteResult;
	}
	public void setExecuteResult(String executeResult) {
		ExecuteResult = executeResult;
	}
	public String getExecuteMsg() {
		return ExecuteMsg;
	}
	public void setExecuteMsg(String executeMsg) {
		ExecuteMsg = executeMsg;
	}
	public String getHouseName() {
		return HouseName;
	}
	public void setHouseName(String houseName) {
		HouseName = houseName;
	}
	public String getBuildingName() {
		return BuildingName;
	}
	public void setBuildingName(String buildingName) {
		BuildingName = buildingName;
	}
	public String getCommunityName() {
		return CommunityName;
	}
	public void setCommunityName(String communityName) {
		CommunityName = communityName;
	}
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
