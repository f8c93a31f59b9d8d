package privelio.client.android.util;

import java.util.regex.Pattern;

/**
 * Builds a regular expression piece by piece; toString gives the regex.
 */
public class VerbalExpression {

    private final StringBuilder source = new StringBuilder();

    /**
     * Adds the text as a literal, so characters such as '.' match only themselves.
     */
    public VerbalExpression then(String value) {
        source.append(Pattern.quote(value));
        return this;
    }

    @Override
    public String toString() {
        return source.toString();
    }
}
