package nordetia.aos.itap.ime;

import java.util.ArrayList;

/**
 * The letters typed so far; each position holds the typed code first, then the codes of the keys
 * near it that may have been meant.
 */
public class WordComposer {

	private final ArrayList<int[]> codes = new ArrayList<int[]>();

	public void add(int[] keyCodes) {
		codes.add(keyCodes);
	}

	public int size() {
		return codes.size();
	}

	public int[] getCodesAt(int index) {
		return codes.get(index);
	}
}
