package com.evvizo.events.models.api;

/**
 * Page of the events list; inactive events come too when not_only_active is 1.
 */
public class EventsRequest extends BaseRequest {

	private int start;
	private int length;
	private Integer not_only_active;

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

	public void setNot_only_active(int not_only_active) {
		this.not_only_active = not_only_active;
	}

}
