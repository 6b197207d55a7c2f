/*
 * Pairs an auntid with a name and an avatar url. The fields are set and read without checks, so an
 * unset auntid reads as 0.
 */
package com.fenrotix.auntserver.Data.Model;

public class WorkAunt {

	private String avatarurl;
	private int auntid;
	private String name;

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public int getAuntid() {
		return auntid;
	}

	public void setAuntid(int auntid) {
		this.auntid = auntid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
