/*
 * Text view for a speed-dial label that loads its slide-in and slide-out animations when
 * constructed. HideItemsRunnable cancels hideAnimation and starts showAnimation.
 */
package ui.speeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.coinsglobal.msales.R;
public class FabLabelView extends AppCompatTextView {

  public Animation showAnimation;
  public Animation hideAnimation;

  public FabLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, null, defStyleAttr);

    // Loaded once per view, so the same Animation objects are reused for every show and hide.
    showAnimation = AnimationUtils.loadAnimation(context, R.anim.mcm_fab_slide_in_from_left);
    hideAnimation =  AnimationUtils.loadAnimation(context, R.anim.mcm_fab_slide_out_to_left);
  }

}
