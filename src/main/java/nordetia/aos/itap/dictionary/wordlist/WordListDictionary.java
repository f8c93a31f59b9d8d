/*
 * Loads a bundled word-list asset into an expandable in-memory dictionary, one "frequency:word"
 * line at a time, and answers lookups through the parent class; the constructor stores the locale
 * before triggering loading, and word addition and lookups are synchronized on the same instance.
 */
package nordetia.aos.itap.dictionary.wordlist;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import nordetia.aos.itap.dictionary.base.Dictionary;
import nordetia.aos.itap.dictionary.base.ExpandableDictionary;
import nordetia.aos.itap.ime.WordComposer;

//This class implements a dictionary backed by a static wordlist asset
public class WordListDictionary extends ExpandableDictionary {
	
	 private static final String TAG = "WRDLSTDICT";
	 private Locale locale;
	 
	 public WordListDictionary(Context context, Locale loc) {
	        super(context, 1);
	        this.locale=loc;
	        loadDictionary();
	    }
	    
	    public synchronized void close() {
	        super.close();
	    }
	    
	    public void loadDictionaryAsync() {
	    	// Each line of the asset has the form "frequency:word"
	   	    InputStream is=null;
	    	try {
				is=getContext().getAssets().open("written10k_en.fdict");
		   	    BufferedReader b = new BufferedReader(new InputStreamReader(is));
	    	    int maxlen=this.getMaxWordLength();
	    	    
	    		String line = "";
		    	while ((line = b.readLine()) != null) {
		    		// The limit of 2 keeps any later colons inside the word, so "120:a:b" yields
		    		// frequency 120 and word "a:b"; lines without a colon are skipped.
		    		String[] arr=line.split(":",2);
		    		if(arr.length==2) {
			    		// A non-numeric prefix throws NumberFormatException, which the IOException
			    		// handler below does not catch.
			    		int freq=Integer.parseInt(arr[0], 10);
			    		String str=arr[1];
			    		
			    		//underscores stand for spaces
			    		if(str.contains("_")) {
			    			// For example "new_york" becomes "new york" before the length check.
			    			str=str.replaceAll("_", " ");
			    		}
		    			//don't add too long words 
			    		if(str.length() < maxlen) {
			    			addWord(str,freq);
			    		}	
		    		}  	
		    	}
	    	} catch (IOException e) {
	    		Log.e(TAG, "Unable to load dictionary", e);
	    	} finally {
	    		if (is != null) {
                    try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
                 }
	    	}
	    	
	    }
	    
	    public synchronized void addWord(String word, int frequency) {
	    	// Strictly shorter than the maximum, so a word exactly maxWordLength long is dropped.
	    	if (word.length() < this.getMaxWordLength())
	    		super.addWord(word, frequency);
	    }
	
	    @Override
		public synchronized void getWords(final WordComposer codes, final Dictionary.WordCallback callback,final int[] nextLettersFrequencies) {
	    	// Synchronized so a lookup cannot interleave with words still being added.
	    	super.getWords(codes, callback, nextLettersFrequencies);
		}
	
	    @Override
		public synchronized boolean isValidWord(CharSequence word) {
	    	return super.isValidWord(word);
		}
}
