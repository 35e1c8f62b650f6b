/*
 * Shows one image, loading it by row id through ImageLoadTask on the thread pool, or else from a
 * file path through a Glide request. onCreate reads rowId and imagePath from the arguments on
 * first creation and from the saved state afterwards, and onSaveInstanceState writes both back
 * under the same keys. The edit menu is offered only for a fragment that is not view-only and has
 * a path; its item asks the host to show the edit fragment.
 */
package app.viewer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;

import app.log.Logger;
import app.login.BaseApplication;
import app.login.BaseFragment;
import com.coinsglobal.msales.R;
import app.resources.ids.ModuleLayoutIds;
import app.resources.ids.ViewIds;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.image.app.ImageViewerActivity;
import image.util.ImageLoadTask;

public class ImageViewerFragment extends BaseFragment<ImageViewerActivity<?, ?>> {
	
	/**
	 * Kept under the key "dmPagelistRowid"; when it is set, onCreateView uses it and ignores
	 * imagePath.
	 */
	public String rowId;
	/** The image path; only used when rowId is null */
	public String imagePath;

	@Override
	public boolean onDialogResult(int requestCode, int resultCode, Object extra) {
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    if (savedInstanceState == null) {
	        // These keys must match the ones written in onSaveInstanceState, or the values are
	        // lost when the fragment is recreated.
	        rowId = getArguments().getString("dmPagelistRowid");
	        imagePath = getArguments().getString("imagePath");
	    } 
	    else
	    {
	        rowId = savedInstanceState.getString("dmPagelistRowid");
	        imagePath = savedInstanceState.getString("imagePath");
	    }
	    /*
	     * When the fragment should be view only, edit must not be allowed.
	     */
	    if (getArguments().getBoolean("isForViewOnly") == false && !TextUtils.isEmpty(imagePath) )
	    {
	    	// Runs only when "isForViewOnly" is false and imagePath is non-empty;
	    	// Bundle.getBoolean treats a missing flag as false, and a fragment with only rowId
	    	// gets no edit menu.
	    	setHasOptionsMenu(true);   	
	    }
	}
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ModuleLayoutIds.mcm_image_viewer_options,menu);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mcm_image_viewer, container, false);
		if (rowId != null)
		{
			ImageView image = Preferences.findViewOrThrow(root, ViewIds.mcm_document_image);
			// host serves as the Context here; its application context must be a BaseApplication,
			// or the cast below throws.
			Context context = host;
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			BaseApplication application = (BaseApplication) context.getApplicationContext();
			new ImageLoadTask(application, rowId, context, image)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else if (imagePath != null)
		{
			ImageView image = Preferences.findViewOrThrow(root, ViewIds.mcm_document_image);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Load the image file, keyed by a signature of its path
			DrawableRequestBuilder<String> request = Preferences.buildImageRequest(host, String.class);
			request.load(imagePath);
			// The request is keyed with a signature built from the path, in addition to the path
			// itself.
			request.signature(Preferences.fileSignature(imagePath));
			request.into(image);
		}
		else
		{
			// Neither rowId nor imagePath was given, so the inflated layout is returned with no
			// image loaded.
			Logger.debug("PhotoEditFragment", "No valid parameters");
		}

		return root;
	}
	   

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.mcm_image_edit)
		{
			host.showEditFragment();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

        outState.putString("dmPagelistRowid", rowId);
	    outState.putString("imagePath", imagePath);
	}

}
