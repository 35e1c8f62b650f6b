/*
 * Hosts image viewing, downloading and editing on one toolbar screen. onCreate reads the intent
 * extras into the public fields. On first creation it puts one fragment into the content
 * container: the viewer for action "view", the download fragment when a row id comes with the
 * download flag, and the editor otherwise. On a back press it asks the editor whether unsaved work
 * exists. If so, it shows a confirmation dialog, and the answer comes back through onDialogResult
 * to close the screen.
 */
package com.belroren.mcommons.image.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.coinsglobal.msales.R;
import app.ui.ids.ViewIds;
import app.login.BaseActivity;
import app.login.BaseApplication;
import app.comm.data.CommunicationHelper;
import app.comm.data.Response;
import app.viewer.ImageDownloadFragment;
import app.viewer.ImageEditorFragment;
import app.viewer.ImageViewerFragment;
import app.resources.ids.StringResourceIds;

import java.io.File;

public class ImageViewerActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>>
		extends BaseActivity<T, U> {

	/**
	 * These fields are filled from the launching intent in onCreate and passed on to whichever
	 * fragment is created.
	 */
	public String imagePath;
	public String pageListRowId;
	public boolean standardLaunch;
	public boolean isForViewOnly;

	@Override
	public boolean allowsDialogs() {
		return false;
	}

	@Override
	public boolean onDialogResult(int requestCode, int resultCode, Object dataFromChild) {
		switch (requestCode) {
		// -7 is the request code that onBackPressed passes to showDialog. A result of 1 with "OK"
		// confirms leaving. Result 1 with any other data is still reported as handled but keeps
		// the screen open.
		case -7: {
			if (resultCode == 1) {
				if ("OK".equals(dataFromChild)) {
					finish();
				}
				return true;
			}
			break;
		}
		default:
			break;

		}
		return false;
	}

	/**
	 * A null or empty path is not checked at all. A path naming a missing or zero-length file
	 * shows a toast and finishes the activity.
	 */
	public final void checkImageFile() {
		if (!TextUtils.isEmpty(imagePath)) {
			final File file = new File(imagePath);
			if (!file.exists() || file.length() == 0L) {
				Toast.makeText(this, "No valid image", Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}

	public void showEditFragment() {
		final FragmentManager fm = getSupportFragmentManager();
		// If a fragment is already registered under this tag, it is reused and keeps its edits
		// instead of being rebuilt from the arguments.
		Fragment content = fm.findFragmentByTag("PhotoEditFragment");
		if(content == null){
			content = new ImageEditorFragment();
			Bundle args = new Bundle();
			args.putString("imagePath", imagePath);
			content.setArguments(args);
		}
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(ViewIds.mcm_activity_content, content, "PhotoEditFragment");
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcm_base_dialog_with_toolbar);
		final Toolbar toolbar = findViewById(ViewIds.mcm_activity_toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
		final Intent intent = getIntent();
		pageListRowId = intent.getStringExtra("dmPagelistRowid");
		imagePath = intent.getStringExtra("imagePath");
		isForViewOnly = intent.getBooleanExtra("isForViewOnly", false);
		boolean isDownload = intent.getBooleanExtra("download", false);

		// On recreation the fragment manager restores the previous fragment itself, so adding one
		// again is skipped.
		if(savedInstanceState == null){
			//view files
			if("view".equals(intent.getAction())){
				checkImageFile();
				final FragmentManager fm = getSupportFragmentManager();
				Fragment content = fm.findFragmentByTag("PhotoViewFragment");
				if(content == null){
					content = new ImageViewerFragment();
					Bundle args = new Bundle();
					args.putString("dmPagelistRowid", pageListRowId);
					args.putString("imagePath", imagePath);
					args.putBoolean("isForViewOnly", isForViewOnly);
					content.setArguments(args);
				}
				final FragmentTransaction ft = fm.beginTransaction();
				ft.replace(ViewIds.mcm_activity_content, content, "PhotoViewFragment");
				ft.commit();
			}
			else{
				//if no rowid, launched with imagepath - edit & save from scratch or close
				standardLaunch = true;
				// Example: a row id with download=true downloads first, while a row id with
				// download=false, or no row id at all, edits the local imagePath directly.
				if(!TextUtils.isEmpty(pageListRowId)){
					if(isDownload){
						final FragmentManager fm = getSupportFragmentManager();
						Fragment downloadFragment = fm.findFragmentByTag("DownloadingFragment");
						if(downloadFragment == null){
							downloadFragment = ImageDownloadFragment.newInstance(pageListRowId, imagePath);
						}

						final FragmentTransaction ft = fm.beginTransaction();
						ft.replace(ViewIds.mcm_activity_content, downloadFragment, "DownloadingFragment");
						ft.commit();
					}else{
						checkImageFile();
						showEditFragment();
					}
				}
				else{
					checkImageFile();
					showEditFragment();
				}
			}
		}
	}

	@Override
	public Response fetchFromComm(Object... args) {
		return null;
	}

	@Override
	public void submitToComm(Object... args) {
	}

	@Override
	public void onBackPressed() {
		final ImageEditorFragment frag
				= (ImageEditorFragment)getSupportFragmentManager().findFragmentByTag("PhotoEditFragment");
		// historyPosition above 1 means at least one stroke exists beyond the blank path that the
		// canvas seeds its history with.
		boolean showWarning = false;
		if(frag != null){
			if(frag.textPending){
				showWarning = true;
			}else if(frag.canvasView.historyPosition >1 ){
				showWarning = true;
			}
		}
		if(showWarning){
			showDialog(this, -7, 1,
					getString(StringResourceIds.mcm_cancel_confirmation_message),
					Boolean.FALSE, Boolean.TRUE);
		}else{
			finish();
		}
	}


}
