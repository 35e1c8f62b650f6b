/*
 * Shows a read-only information screen: app name, user id, kco and domain, alarm update frequency,
 * device id, version, session start and pending submission count, plus a list of configuration
 * values. The header is filled once in onCreateView from the BaseApplication stored in onCreate,
 * so onCreate must run first. onViewCreated builds the adapter and starts loader 0. That loader
 * builds a cursor from the application's configuration, and onLoadFinished hands it to the adapter
 * and updates the empty state. A refresh event restarts the loader, and debuggable builds get a
 * menu item that clears the web service buffer.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comm.CursorRecyclerAdapter;
import app.comm.data.CommunicationHelper;
import app.comm.data.ConfigValue;
import app.comm.data.CursorResultLoader;
import com.coinsglobal.msales.R;
import app.resources.McmIds;
import app.resources.StringResources;
import app.resources.TimeIds;
import app.resources.ViewIds;
import app.preference.LoadingView;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

import m1x.webservice.WebServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

@Deprecated
public class InfoFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>
{

	/**
	 * Created from the saved state in onCreate, switched to loading when the loader starts, and
	 * marked empty or not in showCursor.
	 */
	public LoadingView stateStore;

	public RecyclerView configList;

	public InfoConfigAdapter adapter;

	public BaseApplication app;

	/**
	 * Chooses between the application's name and a general label in the header, and is fixed for
	 * each instance by its constructor.
	 */
	public final boolean showAppName;

	/**
	 * Binds the code, company and value columns of each cursor row to one list item.
	 */
	public static class InfoConfigAdapter extends CursorRecyclerAdapter
	{
		public int codeColumn;
		public int companyColumn;
		public int valueColumn;

		public InfoConfigAdapter(Context context)
		{
			super(context, null);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcm_info_config_item, parent, false);
			return new InfoConfigHolder(view);
		}

		@Override
		public void bindView(RecyclerView.ViewHolder viewHolder, int position, Cursor cursor) {
			final InfoConfigHolder holder = (InfoConfigHolder) viewHolder;
			holder.codeView.setText(cursor.getString(this.codeColumn));
			holder.companyView.setText(cursor.getString(this.companyColumn));
			holder.valueView.setText(cursor.getString(this.valueColumn));
		}

		/**
		 * Column positions are taken from the current cursor. With no cursor all three become -1,
		 * and getColumnIndex also yields -1 for a column that is missing.
		 */
		@Override
		public void initColumnIds() {
			super.initColumnIds();
			if (cursor != null)
			{
				this.codeColumn = cursor.getColumnIndex("code");
				this.companyColumn = cursor.getColumnIndex("company");
				this.valueColumn = cursor.getColumnIndex("value");
			}
			else
			{
				this.valueColumn = this.companyColumn = this.codeColumn = -1;
			}
		}
	}

	public static class InfoConfigLoader extends CursorResultLoader
	{
		public InfoConfigLoader(Context context) {
			super(context);
		}

		@Override
		public Cursor queryCursor() {
			// Expects the loader's context to be the BaseApplication. It reads the communication
			// helper from it and throws NullPointerException when that helper is not set.
			final BaseApplication app = (BaseApplication) getContext();
			final CommunicationHelper<?> communicationHelper = app.communicationHelper;
			if (null == communicationHelper)
			{
				throw new NullPointerException();
			}
			final String extra_key = "*";
			final String[] columns =
					{
						BaseColumns._ID, "code", "company", "value"
					};
			final MatrixCursor result = new MatrixCursor(columns);
			// Keys come from the sync table names and are sorted, so rows appear in alphabetical
			// order. The map is wrapped read-only because it is only read here.
			final ArrayList<String> keys = new ArrayList<String>(communicationHelper.context.getSyncTableNames(false));
			final Map<String, ConfigValue> map = Collections.unmodifiableMap(communicationHelper.context.configMap);
			// Row ids run across all rows, general and per-company alike, so each _ID is unique.
			int rowId = 0;
			Collections.sort(keys);
			// one row per key with its general value, followed by one row per non-empty company value
			for (final String key: keys)
			{
				final ConfigValue value = map.get(key);
				// For key A whose value resolves to x, with company values c1 set to y and c2
				// empty, the rows are (0, A, *, x) and (1, A, c1, y). A key with no value gets a
				// single row with an empty value.
				result.addRow(new Object[]
				{
					rowId++, key, extra_key, null == value ? "" : value.resolve(null)
				});
				if (null == value)
				{
					continue;
				}
				for (final Map.Entry<String, String> entry : value.contractValues.entrySet())
				{
					final String company = entry.getKey();
					final String text = entry.getValue();
					if (text == null || text.isEmpty())
					{
						continue;
					}
					result.addRow(new Object[]
					{
						rowId++, key, company, text
					});
				}
			}
			return result;
		}
	}

	/**
	 * The no-argument constructor shows the application name in the header.
	 */
	public InfoFragment() {
		this.showAppName = true;
	}

	/**
	 * The lint suppression covers this non-default constructor on a fragment.
	 */
	@SuppressLint("ValidFragment")
	public InfoFragment(boolean showAppName) {
		this.showAppName = showAppName;
	}

	@SuppressLint("SetTextI18n")
        @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = inflater.inflate(R.layout.mcm_info, container, false);
		TextView appNameView = (TextView) result.findViewById(ViewIds.info_app_name),
				userView = (TextView) result.findViewById(ViewIds.info_user),
				kcoView = (TextView) result.findViewById(ViewIds.info_kco),
				domainView = (TextView) result.findViewById(ViewIds.info_domain),
				updateFrequencyLabelView = (TextView) result.findViewById(ViewIds.info_update_frequency_label),
				updateFrequencyView = (TextView) result.findViewById(ViewIds.info_update_frequency),
				idView = (TextView) result.findViewById(ViewIds.info_installation_id),
				versionView = (TextView) result.findViewById(ViewIds.info_version),
				sessionView = (TextView) result.findViewById(ViewIds.info_session),
				pendingView = (TextView) result.findViewById(ViewIds.info_pending_submissions);
		this.configList = (RecyclerView) result.findViewById(ViewIds.info_configuration_recyclerview);

		// The session user is used without a null check, so a user must be present when the view
		// is built.
		final User user = app.getSessionUser();
		if (this.showAppName)
		{
			appNameView.setText(app.getAppName());
		}
		else
		{
			appNameView.setText(StringResources.mcm_general);
		}
		userView.setText(user.id);
		kcoView.setText(Integer.toString(user.kco));
		domainView.setText(user.domain);
		// The update frequency rows appear only when alarms are enabled; otherwise both views are
		// hidden.
		if (BaseApplication.alarmsEnabled)
		{
			updateFrequencyLabelView.setVisibility(View.VISIBLE);
			updateFrequencyView.setVisibility(View.VISIBLE);
			int mins = Preferences.getUpdateFrequency(app);
			final BaseApplication app = this.app;
			{
				// split the frequency in minutes into days, hours and minutes
				int days = 0;
				int hours = 0;
				long remainingMins = mins;
				// For 1530 minutes, 1 day leaves 90 minutes and 1 hour leaves 30, giving 1, 1 and
				// 30. Parts that come out as zero stay null in the array passed to the join.
				if (remainingMins >= 1440L)
				{
					days = (int) (remainingMins / 1440L);
					remainingMins -= (days * 1440);
				}
				if (remainingMins >= 60L)
				{
					hours = (int) (remainingMins / 60L);
					remainingMins -= (hours * 60);
				}
				final Resources resources = app.getResources();
				String[] text = {
						null, null, null
				};
				// mins is reused to hold the minutes left after days and hours are taken out.
				mins = (int) remainingMins;
				if (days > 0)
				{
					text[0] = resources.getQuantityString(TimeIds.time_duration_days, days, days);
				}
				if (hours > 0)
				{
					text[1] = resources.getQuantityString(TimeIds.time_duration_hours, hours, hours);
				}
				if (mins > 0)
				{
					text[2] = resources.getQuantityString(TimeIds.time_duration_minutes, mins, mins);
				}
				updateFrequencyView.setText(Preferences.joinNonEmptyVarargs(" ", text));
			}
		}
		else
		{
			updateFrequencyLabelView.setVisibility(View.GONE);
			updateFrequencyView.setVisibility(View.GONE);
		}
		idView.setText(app.getDeviceId());

		versionView.setText(app.getVersionName());
		final Session session = this.app.session;
		// The session start time is shown relative to now, as a span such as some minutes or hours
		// ago.
		sessionView.setText(DateUtils.getRelativeTimeSpanString(new Date(session.startTime).getTime()));
		pendingView.setText(Long.toString(WebServiceHelper.getPendingSubmissionCount()));
		return result;
	}

        @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		return new InfoConfigLoader(getContext());
	}

        @Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		this.showCursor(data);
	}

	/**
	 * Needs both adapter and stateStore, so it only works after onCreate and onViewCreated. The
	 * empty state follows the adapter's item count after the swap.
	 */
	public void showCursor(Cursor cursor)
	{
		this.adapter.swapCursor(cursor);
		this.stateStore.setEmpty(this.adapter.getItemCount() == 0);
	}

        @Override
	public void onLoaderReset(Loader<Cursor> loader)
	{

	}

        @Override
	public boolean onDialogResult(int requestId, int resultCode, Object data) {
		return false;
	}

        @Override
	public boolean consumeEvent(int id, boolean radioEvent)
	{
		boolean result = false;
		switch (id)
		{
			// refresh request: reload the configuration list
			case -2147483645:
			{
				// restartLoader drops the current load and queries again, so onLoadFinished later
				// delivers a fresh cursor.
				getLoaderManager().restartLoader(0, null, this);
				result = true;
				break;
			}
		}
		return result;
	}

        @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application stored here feeds every header value in onCreateView, which runs after
		// onCreate.
		app = (BaseApplication) host.getApplication();
		// The options menu is requested only for debuggable builds, and onCreateOptionsMenu checks
		// the same flag again before inflating.
		if (app.isDebuggable())
		{
			setHasOptionsMenu(true);
		}
		stateStore = LoadingView.create(true);
		stateStore.restoreState(savedInstanceState);
	}

	/**
	 * Holds the code, company and value text views of one configuration row.
	 */
	public static class InfoConfigHolder extends RecyclerView.ViewHolder
	{

		public final TextView codeView;
		public final TextView companyView;
		public final TextView valueView;

		public InfoConfigHolder(View itemView)
		{
			super(itemView);
			codeView = (TextView) itemView.findViewById(ViewIds.info_configuration_code);
			companyView = (TextView) itemView.findViewById(ViewIds.info_configuration_company);
			valueView = (TextView) itemView.findViewById(ViewIds.info_configuration_value);
		}
	}

        @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter starts without a cursor. initLoader reuses an existing loader 0 if there is
		// one; otherwise it creates an InfoConfigLoader through onCreateLoader.
		adapter = new InfoConfigAdapter(getContext());
		final LinearLayoutManager manager = new LinearLayoutManager(getContext());
		configList.setLayoutManager(manager);
		// Nested scrolling is turned off and auto-measure is on, so the list measures itself from
		// its content.
		configList.setHasFixedSize(true);
		configList.setNestedScrollingEnabled(false);
		configList.getLayoutManager().setAutoMeasureEnabled(true);
		configList.setAdapter(adapter);
		stateStore.showLoading();
		getLoaderManager().initLoader(0, null, this);
	}

        @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (this.app.isDebuggable())
		{
			inflater.inflate(McmIds.mcm_info, menu);
		}
	}

        @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clearing the buffer is handled here and reported as consumed, while other items go to
		// the base implementation.
		if (item.getItemId() == ViewIds.mcm_menu_clear_buffer)
		{
			WebServiceHelper.clearBuffer();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
