package app.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Allows to skip the text changes when only a final text is needed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

  public abstract void onTextUpdated(String newText);

  /**
   * Both start and end listeners are final, so a subclass only ever sees the full text once per
   * edit, through onTextUpdated.
   */
  @Override
  public final void afterTextChanged(Editable editable) {
    String newText = editable.toString();
    onTextUpdated(newText);
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {

  }

}
