/*
 * Carries the signed-in user's account data as plain properties and can be copied with clone. The
 * phone number and meeting size have setters only, so this class lets them be set but not read
 * back.
 */
package com.calralix.bluespace.bean;

/**
 * 登录用户信息
 */
public class User implements Cloneable {

	/** 登录邮箱（用户名） */
	private String email;

	/** 密码 */
	private String pwd;

	/** 手机号 */
	private String sim;

	/** 昵称 */
	private String name;

	/** 用户类型：0普通用户，2会员已过期 */
	private int status;

	/** 个人会议ID */
	private String pmi;

	/** 会议人数 */
	private int total_nember;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPmi() {
		return pmi;
	}

	public void setPmi(String pmi) {
		this.pmi = pmi;
	}

	public void setTotal_nember(int total_nember) {
		this.total_nember = total_nember;
	}

	/**
	 * A field-by-field copy from Object.clone; every field is a String or an int, so the copy
	 * shares nothing that can change in place. Cloneable is implemented, so the checked exception
	 * can't occur and becomes an AssertionError.
	 */
	@Override
	public User clone() {
		try {
			return (User) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

}
