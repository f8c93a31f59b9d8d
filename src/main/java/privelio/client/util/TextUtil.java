package privelio.client.util;

public class TextUtil {

	/**
	 * Takes up to the first line, at most 30 characters; a longer line is cut back to its last
	 * space so no word is split.
	 */
	public static String extractSubjectFromContent(String theNoteEditText) {
		int firstNewLinePos = 0;

		if (theNoteEditText.contains("\n")) {
			firstNewLinePos = theNoteEditText.indexOf("\n");
		} else {
			firstNewLinePos = theNoteEditText.length();
		}

		// TODO calculate width of text and better split text
		String noteTitle = theNoteEditText.substring(0, Math.min(30, firstNewLinePos));

		if (firstNewLinePos > 30) {
			// FIND AN EMPTY SPACE - DONT LEAVE A WORD IN-COMPLETE

			int emptySpacePosition = noteTitle.lastIndexOf(' ');

			// With no space after position 0 the hard 30-character cut is kept.
			if (emptySpacePosition > 0) {
				noteTitle = noteTitle.substring(0, emptySpacePosition);
			}
		}
		return noteTitle;
	}

}
