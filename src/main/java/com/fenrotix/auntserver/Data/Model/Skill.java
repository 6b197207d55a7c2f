/*
 * Holds a skill name, certificate name and picture id as strings. It is built either empty or with
 * all three values at once.
 */
package com.fenrotix.auntserver.Data.Model;

public class Skill {

	private String certificate_name;

	private String picid;

	private String skill_name;


	/**
	 * Arguments come in the order skill_name, certificate_name, picid, which differs from the
	 * field order above. Positional calls must follow the parameters, not the fields.
	 */
	public Skill(String skill_name, String certificate_name, String picid) {
		this.certificate_name = certificate_name;
		this.picid = picid;
		this.skill_name = skill_name;
	}

	/**
	 * Declaring the three-argument constructor removes Java's implicit default, so this empty one
	 * is what allows new Skill() with all fields null.
	 */
	public Skill() {
	}

	public String getCertificate_name() {
		return certificate_name;
	}

	public void setCertificate_name(String certificate_name) {
		this.certificate_name = certificate_name;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getSkill_name() {
		return skill_name;
	}

	public void setSkill_name(String skill_name) {
		this.skill_name = skill_name;
	}
}
