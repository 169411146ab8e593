/*
 * Carries the details of one payment handed to GameDock.pay; every field starts with a default
 * value, so an order built with only some setters still has a value in each field it leaves unset.
 */
package com.mellerel.entity;

/**
 *  充值相关实体信息
 */
public class MellerelPay {
	
	/** 充值 的道具*/
	private String title = "title";
	
	/**
	 * 价格
	 */
	private float price = 0.0f;
	/** 扩展信息 */
	private String info = "info";
	/** 角色名 <<扩展信息>>*/
	private String role_name = "role_name";
	/** 备注 <<扩展信息>>*/
	private String remark = "remark";
	/**购买数量
	 */
	private String nums = "1";
	/**
	 * 平台自己的钻石编码
	 */
	private String platform_info = "platform_info";
	/**
	 * setPlatform_info and setNums return void and cannot be chained, unlike the setters below;
	 * nums is a string that defaults to "1", not a number.
	 */
	public String getPlatform_info() {
		return platform_info;
	}
	public void setPlatform_info(String platform_info) {
		this.platform_info = platform_info;
	}
	public String getNums() {
		return nums;
	}
	public void setNums(String nums) {
		this.nums = nums;
	}
	public String getTitle() {
		return title;
	}
	public MellerelPay setTitle(String title) {
		this.title = title;
		return this;
	}
	public float getPrice() {
		return price;
	}
	public MellerelPay setPrice(float price) {
		this.price = price;
		return this;
	}
	public String getInfo() {
		return info;
	}
	public MellerelPay setInfo(String info) {
		this.info = info;
		return this;
	}
	public String getRole_name() {
		return role_name;
	}
	public MellerelPay setRole_name(String role_name) {
		this.role_name = role_name;
		return this;
	}
	public String getRemark() {
		return remark;
	}
	public MellerelPay setRemark(String remark) {
		this.remark = remark;
		return this;
	}
	/**
	 * Returns Object's default text of class name and hash, so printing an order shows none of its
	 * fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	
	
}
