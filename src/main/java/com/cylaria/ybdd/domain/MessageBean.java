/*
 * Holds one message's title, content and int time; MessageAdapter formats the time through
 * CommenUtils.getTimeByChuo.
 */
package com.cylaria.ybdd.domain;

/**消息bean
 *
 */
public class MessageBean {
	private String title; //标题
	private String content; //内容
	private int time; //时间

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
}
