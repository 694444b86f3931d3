/*
 * Holds one pass-through push payload as an action tag string and a content string.
 */
package com.cylaria.ybdd.domain;

/**推送透传数据bean
 *
 */
public class PushData {
	private String action; //标识
	private String content; //内容

	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
