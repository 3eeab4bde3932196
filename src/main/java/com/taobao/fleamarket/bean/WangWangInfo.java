/*
 * Chat-list entry keyed by nick, with a status code shown as text.
 */
package com.taobao.fleamarket.bean;

/**
 * 对话列表的WangWangInfo
 *
 */
public class WangWangInfo extends BaseInfo {
	
	private String nick;
	private String status;

	private WangWangInfo (){}
	
	public WangWangInfo(String nick){
		this.nick = nick;
		this.status = "0";
	}
	
	
	@Override
	public String getId() {
		return nick;
	}
	
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getStatus() {
		// Maps "0" to 离线 (offline) and "1" to 在线 (online), and other codes pass through unchanged.
		// New entries start at "0".
		return  "0".equals(status) ? "离线" : "1".equals(status) ? "在线": status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	

}
