package privelio.client.entities;

/**
 * The server's answer to a feedback or crash report, read from its JSON with Gson.
 */
public class FeedbackResponse {

	public enum Status {
		Success,
		Failed,
		Error
	}

	private Status status;
	private String code;
	private String statusMessage;

	public FeedbackResponse(Status status, String statusMessage) {
		this.status = status;
		this.statusMessage = statusMessage;
	}

	public Status getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
