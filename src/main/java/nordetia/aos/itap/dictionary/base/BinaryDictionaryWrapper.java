/*
 * Creates, by reflection, a dictionary instance of a class looked up by name. It then loads that
 * instance's resource ids, writes its type id into a private field and keeps the instance in
 * nativeDoctionary.
 */
package nordetia.aos.itap.dictionary.base;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import nordetia.aos.itap.ime.WordComposer;

public class BinaryDictionaryWrapper extends Dictionary {
  
  private Object nativeDoctionary;
  
  public BinaryDictionaryWrapper(
      Context context, int[] dictResIds, int dicTypeId) {
    
    try {
      Class<?> nativeClass = Class.forName("com.android.inputmethod.latin.BinaryDictionary");
      nativeDoctionary = 
          nativeClass.getDeclaredConstructor(Context.class, int[].class, int.class)
          .newInstance(context, dictResIds, dicTypeId);
      
      // Loading is skipped when there are no ids or the first id is 0.
      if (dictResIds != null && dictResIds.length > 0 && dictResIds[0] != 0) {
        Method loadDictionaryMethod = nativeClass.getDeclaredMethod("loadDictionary", Context.class, int[].class);
        loadDictionaryMethod.invoke(nativeDoctionary, context, dictResIds);
      }
      
      // Writes the type id straight into the instance's declared field after construction and
      // loading.
      setPrivateField(nativeDoctionary, "mDicTypeId", dicTypeId);
    } catch (Exception e){
    }
  }
  
  @Override
  public void getWords(WordComposer codes, WordCallback callback,
      int[] nextLettersFrequencies) {
  }

  @Override
  public boolean isValidWord(CharSequence word) {
    return false;
  }

  @Override
  public int getSize() {
    return 0;
  }
  
  void setPrivateField(Object host, String name, int value)
      throws Exception {
    // getDeclaredField sees only fields declared by the host's own class, not inherited ones;
    // setAccessible lets the private field be written.
    Field field = host.getClass().getDeclaredField(name);
    field.setAccessible(true);
    field.setInt(host, value);
  }

}
