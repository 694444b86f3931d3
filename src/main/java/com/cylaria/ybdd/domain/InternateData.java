/*
 * Holds one API reply with code, message and data all as strings, so callers compare the code text
 * and parse the data themselves.
 */
package com.cylaria.ybdd.domain;

/**接口返回的数据bean
 * data保存返回中data部分的json文本（对象、数组或数值）
 *
 */
public class InternateData {
	private String code; //1-成功 0-失败
	private String msg; //提示信息
	private String data; //数据（json文本）

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
