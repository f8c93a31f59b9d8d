/*
 * Derives a text description and a digest key for a throwable from its direct cause, or from the
 * throwable itself when it has no cause.
 */
package privelio.client.util;

public class ExceptionUtil {

	public static Throwable getCause(Throwable e) {
		return e.getCause() != null ? e.getCause() : null;
	}

	public static Throwable getRootCause(Throwable e) {

		// Goes down only one level: for A caused by B caused by C, it returns B.
		return getCause(e) != null ? getCause(e) : e;

	}

	public static String getThrowableDescription(Throwable e) {

		Throwable rootCause = getRootCause(e);
		return rootCause.getClass().getName() + (rootCause.getMessage() != null ? ": " + rootCause.getMessage() : "");

	}

	public static String getThrowableHashKey(Throwable e) {
		String title = getThrowableDescription(e);

		return DigestUtil.sha1Hash(title);

	}
}
