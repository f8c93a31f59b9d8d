package nordetia.aos.itap.dictionary.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import nordetia.aos.itap.ime.WordComposer;

/**
 * A dictionary held in memory, filled by the subclass's loadDictionaryAsync.
 */
public abstract class ExpandableDictionary extends Dictionary {

	private static final int MAX_WORD_LENGTH = 32;

	private final Context context;
	private final Map<String, Integer> words = new HashMap<String, Integer>();

	public ExpandableDictionary(Context context, int dicTypeId) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public int getMaxWordLength() {
		return MAX_WORD_LENGTH;
	}

	/**
	 * Loads the words before it returns, so the dictionary answers as soon as it is built.
	 */
	public void loadDictionary() {
		loadDictionaryAsync();
	}

	public abstract void loadDictionaryAsync();

	public void addWord(String word, int frequency) {
		words.put(word, frequency);
	}

	@Override
	public void getWords(WordComposer codes, WordCallback callback, int[] nextLettersFrequencies) {
		int typed = codes.size();
		for (Map.Entry<String, Integer> entry : words.entrySet()) {
			String word = entry.getKey();
			if (word.length() >= typed && matches(word, codes)) {
				callback.addWord(word, entry.getValue());
				if (nextLettersFrequencies != null && word.length() > typed && word.charAt(typed) < nextLettersFrequencies.length) {
					nextLettersFrequencies[word.charAt(typed)]++;
				}
			}
		}
	}

	/**
	 * Each letter of the word's start must be one of the codes typed at its position, in any case.
	 */
	private static boolean matches(String word, WordComposer codes) {
		for (int i = 0; i < codes.size(); i++) {
			char letter = Character.toLowerCase(word.charAt(i));
			boolean found = false;
			for (int code : codes.getCodesAt(i)) {
				found |= Character.toLowerCase(code) == letter;
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isValidWord(CharSequence word) {
		return words.containsKey(word.toString());
	}

	@Override
	public int getSize() {
		return words.size();
	}

	@Override
	public void close() {
		words.clear();
	}
}
