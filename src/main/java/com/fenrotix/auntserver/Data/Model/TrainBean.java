/*
 * Records one training entry for the person named by auntid, with its content, organisation, an
 * add time and start and end times. Start and end are each kept twice, as a long and as a display
 * string. All values are set and read directly.
 */
package com.fenrotix.auntserver.Data.Model;

public class TrainBean {

	private long addtime;
	private int auntid;//阿姨id
	private String content;//培训内容
	/**
	 * Dataid is stored separately from auntid, so one auntid can appear on many entries, each with
	 * its own dataid.
	 */
	private int dataid;// 展示id
	/**
	 * Etime and etimeStr are set by separate setters, and nothing keeps the string in step with
	 * the long. Changing one leaves the other as it was.
	 */
	private long etime;// 结束时间
	private String etimeStr;// 结束时间 字符串
	private String organ;// 培训机构

	/**
	 * Stime and stimeStr have the same split. Nothing here checks that stime is not later than
	 * etime.
	 */
	private long stime;//开始时间
	private String stimeStr;// 开始时间  字符串

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public int getAuntid() {
		return auntid;
	}

	public void setAuntid(int auntid) {
		this.auntid = auntid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDataid() {
		return dataid;
	}

	public void setDataid(int dataid) {
		this.dataid = dataid;
	}

	public long getEtime() {
		return etime;
	}

	public void setEtime(long etime) {
		this.etime = etime;
	}

	public String getEtimeStr() {
		return etimeStr;
	}

	public void setEtimeStr(String etimeStr) {
		this.etimeStr = etimeStr;
	}

	public String getOrgan() {
		return organ;
	}

	public void setOrgan(String organ) {
		this.organ = organ;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public String getStimeStr() {
		return stimeStr;
	}

	public void setStimeStr(String stimeStr) {
		this.stimeStr = stimeStr;
	}
}
