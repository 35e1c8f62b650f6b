/*
 * Runs an ordered list of loading operations one at a time, on a screen that lists each operation
 * with a spinner or a done marker and shows overall progress. Subclasses supply the list through
 * buildOperations and react to the end in onFinished. onCreate builds the list and starts the
 * first operation through showProgress. A result that reaches onDialogResult with request -2 is
 * taken as the id of a finished operation, which refreshes the view and starts the next one. The
 * list, the set of finished ids and the next index are saved and restored, so the sequence
 * survives recreation of the activity.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import app.comm.data.CommunicationHelper;
import app.comm.data.Response;
import com.coinsglobal.msales.R;
import app.resources.ViewIds;

import com.belroren.mcommons.controller.datahandling.Preferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseLoadingActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseActivity<T, U>
{

	/**
	 * Keeps the activity's own list and set rather than copies, so a notifyDataSetChanged after
	 * the activity updates them shows the new state.
	 */
	public static class LoadingAdapter extends RecyclerView.Adapter
	{
		public List<LoadingOperation> operations;
		public Context context;
		public Set<Integer> doneOperations;
		public LoadingAdapter(Context context, List<LoadingOperation> operations, Set<Integer> doneOperations)
		{
			this.operations = operations;
			this.context = context;
			this.doneOperations = doneOperations;
		}

                @Override
		public int getItemCount() {
			return this.operations.size();
		}

                @Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			final LoadingItemHolder itemHolder = (LoadingItemHolder) holder;
			final LoadingOperation operation = operations.get(position);
			// A row counts as done when its operation id is in the shared set. Done rows show the
			// status view and hide the progress bar; other rows do the reverse.
			boolean done = this.doneOperations.contains(operation.operationId);
			itemHolder.statusView.setVisibility(done ? View.VISIBLE : View.GONE);
			itemHolder.progressBarView.setVisibility(done ? View.GONE : View.VISIBLE);
			itemHolder.descView.setText(operation.labelResId);
		}

                @Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View inflated = LayoutInflater.from(context).inflate(R.layout.mcm_loading_item, parent, false);
			return new LoadingItemHolder(inflated);
		}

		public static class LoadingItemHolder extends RecyclerView.ViewHolder
		{

			public final TextView descView;
			public final View statusView;
			public final View progressBarView;

			public LoadingItemHolder(View itemView)
			{
				super(itemView);
				this.descView = (TextView) Preferences.findViewOrThrow(itemView, ViewIds.loading_item_desc);
				this.statusView = Preferences.findViewOrThrow(itemView, ViewIds.loading_item_status);
				this.progressBarView = Preferences.findViewOrThrow(itemView, ViewIds.loading_item_progress_bar);
			}
		}
	}

	/**
	 * Identity is the operation id alone: equals and hashCode ignore the label, and finished
	 * results are matched by that id.
	 */
	public static class LoadingOperation implements Parcelable
	{
		public final int operationId;
		public final int labelResId;

		public static final Parcelable.Creator<LoadingOperation> CREATOR = new Parcelable.Creator<LoadingOperation>() {
                    @Override
                    public LoadingOperation createFromParcel(Parcel in) {
                        // Fields are read in the order writeToParcel writes them, id then label,
                        // so the two methods must stay in step.
                        int eventId = in.readInt();
                        int labelResId = in.readInt();
                        return new LoadingOperation(eventId, labelResId);
                    }

                    @Override
                    public LoadingOperation[] newArray(int size) {
                        return new LoadingOperation[size];
                    }
                };

		public LoadingOperation(int event, int label)
		{
			this.operationId = event;
			this.labelResId = label;
		}

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
		public void writeToParcel(Parcel out, int flags) {
                    out.writeInt(operationId);
                    out.writeInt(labelResId);
		}

                @Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (!(o instanceof LoadingOperation))
			{
				return false;
			}
			LoadingOperation another = (LoadingOperation) o;
			return operationId == another.operationId;
		}

                @Override
		public int hashCode()
		{
			return this.operationId;
		}

	}

	public ArrayList<LoadingOperation> operations = new ArrayList<>();
	public RecyclerView list;
	public LoadingAdapter adapter;
	public HashSet<Integer> doneOperations = new HashSet<>();
	public ProgressBar progressBar;

	@Override
	public boolean onDialogResult(int requestId, int result, Object response)
	{
		if (requestId == -2)
		{
			// Comparing the set size before and after the add ignores a repeated result for an id
			// already done. A duplicate neither refreshes the view nor starts another operation.
			final int currentCount = doneOperations.size();
			this.doneOperations.add(result);
			if (currentCount != doneOperations.size())
			{
				refreshProgress();
				runNextOperation();
			}
			// Every request -2 is reported as handled, duplicates included; any other request
			// returns false.
			return true;
		}
		return false;
	}

	/**
	 * nextIndex points at the first operation not yet started. When it equals the list size,
	 * including the case of an empty list, the sequence ends. Otherwise the operation at that
	 * index is started and the index is advanced after showProgress is called.
	 */
	public final void runNextOperation()
	{
		if (nextIndex == operations.size())
		{
			onOperationsComplete();
		}
		else
		{
			final LoadingOperation currentOperation = operations.get(nextIndex);
			showProgress(this, false, null, currentOperation.operationId);
			nextIndex++;
		}
	}

	public void onOperationsComplete()
	{
		onFinished();
	}

	public abstract void onFinished();

	/**
	 * Called only on a fresh start, after prepareOperations. The items it returns are appended to
	 * operations and run in that order.
	 */
	public abstract List<? extends LoadingOperation> buildOperations();

	/**
	 * Hook that runs before buildOperations on a fresh start only; by default it does nothing.
	 */
	public void prepareOperations()
	{

	}

	/**
	 * Supplies no response and sends nothing, so the communication hooks do no work on this
	 * screen.
	 */
	@Override
	public Response fetchFromComm(Object... args)
	{
		return null;
	}

	@Override
	public void submitToComm(Object... args)
	{

	}

	@Override
	public void promptBiometricSetup()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcm_loading_progress);
		ActionBar actionBar = this.getSupportActionBar();
		if (null != actionBar)
		{
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		// Both the list and the progress bar are required, and a layout without either fails at
		// once with IllegalArgumentException.
		final View listView = findViewById(ViewIds.loading_progress_list);
		if (null == listView)
		{
			throw new IllegalArgumentException("View doesn't exist");
		}
		list = (RecyclerView) listView;
		this.progressBar = (ProgressBar) findViewById(ViewIds.loading_progress_bar);
		if (null == this.progressBar)
		{
			throw new IllegalArgumentException("View doesn't exist");
		}
		// Restoring has to happen before the adapter is built, because the adapter holds
		// references to these very objects.
		if (savedInstanceState != null)
		{
			this.operations = savedInstanceState.getParcelableArrayList("operationsKey");
			this.doneOperations = (HashSet<Integer>) savedInstanceState.getSerializable("doneOperationsKey");
			this.nextIndex = savedInstanceState.getInt("nextOperationIndex");
		}
		this.adapter = new LoadingAdapter(this, this.operations, doneOperations);
		list.setAdapter(this.adapter);
		// Only a fresh start builds and starts operations. After a restore the view is just
		// redrawn and no operation starts here; the sequence moves on when the next result reaches
		// onDialogResult.
		if (null == savedInstanceState)
		{
			prepareOperations();
			this.operations.addAll(buildOperations());
			refreshProgress();
			runNextOperation();
		}
		else
		{
			refreshProgress();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("operationsKey", this.operations);
		outState.putSerializable("doneOperationsKey", this.doneOperations);
		outState.putInt("nextOperationIndex", nextIndex);
	}

	/**
	 * Index of the next operation to start, which equals the number of operations already started.
	 */
	public int nextIndex = 0;

	/**
	 * Take four operations. onCreate refreshes at 0 of 4 and starts the first (nextIndex 1). When
	 * its id comes back, the refresh shows 1 of 4 before the second starts, so the bar counts
	 * finished operations at each refresh.
	 */
	public final void refreshProgress()
	{
		final boolean indeterminate = isIndeterminate();
		progressBar.setIndeterminate(indeterminate);
		this.adapter.notifyDataSetChanged();
		list.scrollToPosition(nextIndex);
		if (!indeterminate)
		{
			progressBar.setProgress(nextIndex);
			progressBar.setMax(this.operations.size());
		}
	}

	/**
	 * Returning true gives a spinning bar, and refreshProgress then leaves progress and max unset.
	 */
	public boolean isIndeterminate()
	{
		return false;
	}
}
