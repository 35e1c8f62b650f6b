package app.loader;

import android.content.Context;
import android.util.Log;

import e.c.a.n.h.l.j_2;

/**
 * Memory size calculator that reports a third of the base calculator's size {@code b} for both sizes.
 */
public class MemorySizeCalculator extends j_2 {

  public MemorySizeCalculator(Context context)
  {
	  super(context);
  }

  /**
   * Uses 33 percent of the base value b; for example, b = 30000000 gives 9900000.
   */
  public int b() {
    int size = Math.round(b * 0.33f);
    // The result of isLoggable is ignored, so this call has no effect on the size.
    Log.isLoggable("MemorySizeCalculator", Log.DEBUG);
    return size;
  }
  
  public int c() {
	    int size = Math.round(b * 0.33f);
	    Log.isLoggable("MemorySizeCalculator", Log.DEBUG);
	    return size;
  }
}
