/*
 * Holds the settings for hooking up a tracking platform (game, channel, keys, notice flags and
 * role) as a Parcelable bean, so it can be written to and rebuilt from a Parcel. Values start from
 * the field defaults and change through setters. They travel through writeToParcel and the private
 * Parcel constructor, which must read the fields in exactly the order they are written. The two
 * int flags are stored as ints but read back as booleans by isExist and isIsnotice.
 */
package com.qp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接入统计平台
 */
public class Platfrom implements Parcelable {

	private String game_id = "0";// 游戏id
	private String private_key = "";// 密钥
	private String channel = "107";// 渠道号
	private String platfrom_id = "1";// 接入平台id
	private String parameter = "SM1";// ext_paramter
	private String service_name = "";// 联系方式
	private String service_id = "";// 服务 ID
	/**
	 * Kept as an int so the setter takes raw values; only 1 makes isExist true, so 2 or -1 read as
	 * false just like 0.
	 */
	private int exist = 0;// 是否需要数据 1需要 0不需要
	private String sige_key = "";// 加密参数
	private String pay_key = "";// 支付密钥
	private int isnotice = 0;// 是否推送数据 1是
	/**
	 * notice_url, loginout_img and role_id have no default and stay null until set;
	 * Parcel.writeString accepts null and readString gives it back, so null survives a round trip.
	 */
	private String notice_url;// 推给第三方的地址
	private String loginout_img;
	/**
	 * 角色id
	 */
	private String role_id;

	/**
	 * Required by Parcelable: the framework rebuilds instances through it, and createFromParcel
	 * hands the Parcel to the private constructor.
	 */
	public static final Parcelable.Creator<Platfrom> CREATOR = new Parcelable.Creator<Platfrom>() {

		@Override
		public Platfrom[] newArray(int size) {
			return new Platfrom[size];
		}

		@Override
		public Platfrom createFromParcel(Parcel in) {
			return new Platfrom(in);
		}
	};

	public Platfrom() {
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes, with strings and ints interleaved; adding,
	 * removing or moving a field on one side only shifts every later value into the wrong field.
	 */
	private Platfrom(Parcel in) {
		this.game_id = in.readString();
		this.private_key = in.readString();
		this.channel = in.readString();
		this.platfrom_id = in.readString();
		this.parameter = in.readString();
		this.service_name = in.readString();
		this.service_id = in.readString();
		this.exist = in.readInt();
		this.sige_key = in.readString();
		this.pay_key = in.readString();
		this.isnotice = in.readInt();
		this.notice_url = in.readString();
		this.loginout_img = in.readString();
		this.role_id = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(game_id);
		out.writeString(private_key);
		out.writeString(channel);
		out.writeString(platfrom_id);
		out.writeString(parameter);
		out.writeString(service_name);
		out.writeString(service_id);
		out.writeInt(exist);
		out.writeString(sige_key);
		out.writeString(pay_key);
		out.writeInt(isnotice);
		out.writeString(notice_url);
		out.writeString(loginout_img);
		out.writeString(role_id);
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getLoginout_img() {
		return loginout_img;
	}

	public void setLoginout_img(String loginout_img) {
		this.loginout_img = loginout_img;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getPrivate_key() {
		return private_key;
	}

	public void setPrivate_key(String private_key) {
		this.private_key = private_key;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPlatfrom_id() {
		return platfrom_id;
	}

	public void setPlatfrom_id(String platfrom_id) {
		this.platfrom_id = platfrom_id;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	/**
	 * True only when the stored value is exactly 1, so setExist(2) reads back as false.
	 */
	public boolean isExist() {
		return exist == 1;
	}

	public void setExist(int exist) {
		this.exist = exist;
	}

	public String getSige_key() {
		return sige_key;
	}

	public void setSige_key(String sige_key) {
		this.sige_key = sige_key;
	}

	public String getPay_key() {
		return pay_key;
	}

	public void setPay_key(String pay_key) {
		this.pay_key = pay_key;
	}

	/**
	 * Same rule as isExist: only a stored 1 means notices are pushed.
	 */
	public boolean isIsnotice() {
		return isnotice == 1;
	}

	public void setIsnotice(int isnotice) {
		this.isnotice = isnotice;
	}

	public String getNotice_url() {
		return notice_url;
	}

	public void setNotice_url(String notice_url) {
		this.notice_url = notice_url;
	}

}
