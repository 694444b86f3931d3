/*
 * Declares three private String fields with no accessors or other members.
 */
package com.cylaria.ybdd.domain;

//查看未展示线路列表
public class ShowLineBean {
	private String create_time;
	private String modify_time;
	private String entity_name; //	实体名称
}
