package app.loader;

import android.content.Context;
import android.util.Log;


/**
 * Memory size calculator that reports a third of the base calculator's memory cache size for both sizes.
 */
public class MemorySizeCalculator extends com.bumptech.glide.load.engine.cache.MemorySizeCalculator {

  public MemorySizeCalculator(Context context)
  {
	  super(context);
  }

  /**
   * Uses 33 percent of the base memory cache size; for example, 30000000 gives 9900000.
   */
  @Override
  public int getMemoryCacheSize() {
    int size = Math.round(super.getMemoryCacheSize() * 0.33f);
    // The result of isLoggable is ignored, so this call has no effect on the size.
    Log.isLoggable("MemorySizeCalculator", Log.DEBUG);
    return size;
  }
  
  @Override
  public int getBitmapPoolSize() {
	    int size = Math.round(super.getMemoryCacheSize() * 0.33f);
	    Log.isLoggable("MemorySizeCalculator", Log.DEBUG);
	    return size;
  }
}
