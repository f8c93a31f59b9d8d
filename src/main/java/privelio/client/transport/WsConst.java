package privelio.client.transport;

/**
 * Server paths, relative to the config's base path.
 */
public interface WsConst {
	String FEEDBACK_PATH = "/feedback";
	String CRASH_PATH = "/crash";
}
