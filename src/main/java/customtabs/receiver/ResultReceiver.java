/*
 * Parcelable callback handle. The sending side writes the binder of a lazily created Callback
 * stub, and the receiving side rebuilds a ResultReceiver whose receiver field is an
 * IResultReceiver proxy to that stub. A result sent through the proxy arrives in Callback.send,
 * which runs onReceiveResult on the owning object, either through a posted ResultTask or directly.
 */
package customtabs.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public IResultReceiver receiver;
    /**
     * Final and null, so send always takes the direct branch, and onReceiveResult runs on the
     * thread that delivered the call.
     */
    public final Handler handler = null;

    public class Callback extends IResultReceiver.Stub {

        /**
         * Delivers the result to {@link ResultReceiver#onReceiveResult(int, Bundle)}
         * through its handler if it has one.
         */
        @Override
        public void send(int resultCode, Bundle resultData) {
            ResultReceiver resultReceiver = ResultReceiver.this;
            Handler handler = resultReceiver.handler;
            if (handler != null) {
                handler.post(new ResultTask(resultCode, resultData));
            } else {
                resultReceiver.onReceiveResult(resultCode, resultData);
            }
        }
    }

    public class ResultTask implements Runnable {
        public final int resultCode;
        public final Bundle resultData;


        public ResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver resultReceiver = ResultReceiver.this;
            resultReceiver.onReceiveResult(resultCode, resultData);
        }
    }


    /**
     * Override this function.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }


    public ResultReceiver(Parcel in) {
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Synchronized so concurrent writes create a single Callback and all write the same
        // binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new Callback();
            }
            parcel.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * Android unmarshals Parcelables through this static CREATOR field, which reads the binder
     * back in the Parcel constructor.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {

        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }


        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
}
