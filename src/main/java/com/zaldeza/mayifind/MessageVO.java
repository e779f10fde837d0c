package com.zaldeza.mayifind;

/**
 * One live chat row. sender is "1" for this device and "2" for support; id is the local row id.
 */
public class MessageVO {
	public String id;
	public String date;
	public String message;
	public String msgId;
	public String sender;
	public String status;

	public String getId() {
		return id;
	}
}
