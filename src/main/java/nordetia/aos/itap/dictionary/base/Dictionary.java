package nordetia.aos.itap.dictionary.base;

import nordetia.aos.itap.ime.WordComposer;

/**
 * A source of words that match what has been typed.
 */
public abstract class Dictionary {

	/**
	 * Receives each suggested word with its frequency.
	 */
	public interface WordCallback {
		void addWord(String word, int frequency);
	}

	/**
	 * Hands each word that matches the typed codes to the callback; nextLettersFrequencies, when
	 * given, counts the letters that follow the typed ones in those words, indexed by character.
	 */
	public abstract void getWords(WordComposer codes, WordCallback callback, int[] nextLettersFrequencies);

	public abstract boolean isValidWord(CharSequence word);

	public abstract int getSize();

	public void close() {
	}
}
