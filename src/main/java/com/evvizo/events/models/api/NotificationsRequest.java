package com.evvizo.events.models.api;

/**
 * Page of the notifications; id_event, when set, keeps those of one event.
 */
public class NotificationsRequest extends BaseRequest {

	private int start;
	private int length;
	private Integer id_event;

	public void setStart(int start) {
		this.start = start;
	}

	public int getStart() {
		return start;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public void setId_event(int id_event) {
		this.id_event = id_event;
	}

}
