/*
 * Holds version info: an int version value, the update description and the download address, each
 * with a getter and setter.
 */
package com.cylaria.ybdd.domain;

/**版本信息bean
 *
 */
public class VersionData {
	private int value; //版本号
	private String desc; //更新说明
	private String url; //下载地址

	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
