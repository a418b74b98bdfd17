/*
 * Holds the up and down time strings that the online-time report sends as time_up and time_down.
 */
package com.dz.kingsdk.verify;

public class KingTime {

	private String timeDown;

	private String timeUp;

	public String getTimeDown() {
		return timeDown;
	}

	public String getTimeUp() {
		return timeUp;
	}

	public void setTimeDown(String timeDown) {
		this.timeDown = timeDown;
	}

	public void setTimeUp(String timeUp) {
		this.timeUp = timeUp;
	}

}
