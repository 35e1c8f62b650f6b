/*
 * GlideUrl model for an M1xRemoteDocument: the superclass gets the document's buildPath() string,
 * while both URL getters take the network address from buildDownloadUrl(). Parcelling stores only
 * the document as a Serializable, and the creator rebuilds the object through the same
 * constructor.
 */
package app.loader;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belroren.comms.M1xRemoteDocument;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import com.bumptech.glide.load.model.GlideUrl;

import java.net.MalformedURLException;
import java.net.URL;

public class RemoteDocumentUrl extends GlideUrl implements Parcelable {
	public M1xRemoteDocument document;
	
	public RemoteDocumentUrl(M1xRemoteDocument document)
	{
		// The superclass keeps this path string; the overrides below use the download URL instead.
		super(document.buildPath());
		this.document = document;
		
	}
	@Override
	public String toStringUrl() {
		String url = null;
		try {
			url = document.buildDownloadUrl().toString();
		} catch (MalformedURLException e) {
			Log.e("M1xRemoteDocument", "Fail to parse url");
		}
		// Null when buildDownloadUrl throws MalformedURLException; the failure is only logged.
		return url;
	}

	@Override
	public URL toURL() throws MalformedURLException {
		return document.buildDownloadUrl();
	}
	public static final Parcelable.Creator<RemoteDocumentUrl> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<RemoteDocumentUrl>() {
		@Override
		public RemoteDocumentUrl createFromParcel(final Parcel source,
				final ClassLoader classLoader) {
			M1xRemoteDocument doc = (M1xRemoteDocument)source.readSerializable();
			return new RemoteDocumentUrl(doc);
		}

		@Override
		public RemoteDocumentUrl[] newArray(final int size) {
			return new RemoteDocumentUrl[size];
		}
	});

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with createFromParcel, which reads back exactly one Serializable.
		dest.writeSerializable(document);
		
	}
}
