/*
 * Holds one game character's details as strings, filled in before the object is handed to
 * GameDock.game_info.
 */
package com.mellerel.entity;

/**游戏信息实体
 */
public class GameInfor {

	/**
	 * 角色id
	 */
	private String role_id;
	private String rank;
	
	/**
	 * 真实经验值（非百分值）
	 */
	private String experience;
	/**
	 * Money, rank and level are kept as strings as well, so no number format is checked here.
	 */
	private String money;
	private String role_name;
	private String role_level;
	
	/**描述类似 队名，国家等*/
	private String describe;
	
	
	public String getRole_id() {
		return role_id;
	}
	/**
	 * setRole_id and setRank return nothing, while the later setters return this, so these two
	 * need separate statements and the rest can be chained, e.g.
	 * info.setExperience("120").setMoney("50").
	 */
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getExperience() {
		return experience;
	}
	public GameInfor setExperience(String experience) {
		this.experience = experience;
		return this;
	}
	public String getMoney() {
		return money;
	}
	public GameInfor setMoney(String money) {
		this.money = money;
		return this;
	}
	public String getRole_name() {
		return role_name;
	}
	public GameInfor setRole_name(String role_name) {
		this.role_name = role_name;
		return this;
	}
	public String getRole_level() {
		return role_level;
	}
	public GameInfor setRole_level(String role_level) {
		this.role_level = role_level;
		return this;
	}
	public String getDescribe() {
		return describe;
	}
	public GameInfor setDescribe(String describe) {
		this.describe = describe;
		return this;
	}
}
