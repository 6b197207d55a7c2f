/*
 * Holds one displayed skill entry: skill name, certificate name, picture url and picture id, all
 * strings set and read directly.
 */
package com.fenrotix.auntserver.Data.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding or
 * removing a field changes it, and objects serialized before the change no longer load.
 */
public class UserDisplay implements Serializable{
	private String skill_name;
	private String certificate_name;
	/**
	 * Picurl and picid are kept side by side. Nothing here links one to the other or fills one
	 * from the other.
	 */
	private String picurl;
	private String picid;

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}

	public String getCertificate_name() {
		return certificate_name;
	}

	public void setCertificate_name(String certificate_name) {
		this.certificate_name = certificate_name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}
}
