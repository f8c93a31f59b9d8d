/*
 * Receives the feedback form's outcome: sent with code and message, an error message, or
 * cancellation.
 */
package privelio.client.ui;

public interface PrivelioFeedbackCallback {
    public void onPrivelioFeedbackSent(final String code, final String message);
    public void onPrivelioFeedbackError(final String message);
    public void onPrivelioFeedbackCancelled();

}
