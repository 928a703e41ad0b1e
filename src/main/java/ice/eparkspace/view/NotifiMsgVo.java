/*
 * Carries four strings for one message notification, with plain getters and setters and no checks
 * or defaults, so any field left unset reads as null.
 */
package ice.eparkspace.view;

/**
 * What a message notification shows.
 */
public class NotifiMsgVo {

	private String tickerText;

	private String contentTitle;

	private String contentMsg;

	private String contentTime;

	public String getTickerText() {
		return tickerText;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentMsg() {
		return contentMsg;
	}

	public void setContentMsg(String contentMsg) {
		this.contentMsg = contentMsg;
	}

	public String getContentTime() {
		return contentTime;
	}

	public void setContentTime(String contentTime) {
		this.contentTime = contentTime;
	}
}
