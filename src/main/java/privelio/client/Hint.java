/*
 * Fixed set of four categories that sendFeedback forwards to the transport with each message.
 */
package privelio.client;

public enum Hint
{
    Idea,
    Question,
    Problem,
    Praise
}
