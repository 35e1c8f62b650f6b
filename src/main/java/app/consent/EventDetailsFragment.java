/*
 * Shows the details of one event passed in the fragment's arguments. onCreate must run first: it
 * takes the parcelled event from the arguments and keeps it in a field. onCreateView then inflates
 * the details layout and fills the date and comment fields from that event. For enquiry and visit
 * events it also shows three extra table rows and fills them with the event's requested
 * development, house types and plots.
 */
package app.consent;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.braletix.mobile.msales.models.EventType;
import com.coinsglobal.msales.R;

import com.braletix.mobile.msales.ui.base.BaseFragment;
import app.data.action.Event;
import app.ui.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class EventDetailsFragment extends BaseFragment {
    /**
     * Set once in onCreate; every read in onCreateView throws an uninitialized-property error if
     * it is still null at that point.
     */
    public Event event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment was created without an
        // arguments bundle.
        Bundle args = this.requireArguments();
        Parcelable parcelable = args.getParcelable("event_key");
        // Fails at once when "event_key" is missing or holds null; the cast below throws
        // ClassCastException if the stored Parcelable is not an Event.
        Intrinsics.checkNotNull(parcelable);
        Intrinsics.checkNotNullExpressionValue(parcelable, "requireArguments().getParcelable(EVENT_KEY)!!");
        this.event = (Event) parcelable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Lets this fragment take part in the host's options menu, so the menu callbacks reach it.
        this.setHasOptionsMenu(true);
        // Passing false for attachToRoot uses the container only for layout parameters; the
        // fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.event_details_fragment, container, false);
        TextView eventDate = (TextView) root.findViewById(ViewIds.eventDate);

        Event eventLocal = this.event;
        if (eventLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("event");
            throw null;
        }
        eventDate.setText(eventLocal.getFormattedDate());

        TextView eventComment = (TextView) root.findViewById(ViewIds.eventComment);
        eventLocal = this.event;
        if (eventLocal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("event");
            throw null;
        } else {
            eventComment.setText(eventLocal.comment);
            eventLocal = this.event;
            if (eventLocal == null) {
                Intrinsics.throwUninitializedPropertyAccessException("event");
                throw null;
            } else {
                // valueOf needs eventSysCode to match a constant name exactly, case included; any
                // other code throws IllegalArgumentException and a null code throws
                // NullPointerException, so view creation fails for such events.
                EventType eventType = EventType.valueOf(eventLocal.eventSysCode);
                // Only these two types reveal the three request rows and copy reqDevelopmentName,
                // reqHouseTypeDescs and reqPlotDescs into their text views.
                if (eventType == EventType.ENQUIRY || eventType == EventType.VISIT) {
                    TableRow row = (TableRow) root.findViewById(ViewIds.eventReqDevelopmentNameView);
                    // Other event types keep the rows' layout visibility.
                    row.setVisibility(View.VISIBLE);
                    row = (TableRow) root.findViewById(ViewIds.eventReqHouseTypeDescsView);
                    row.setVisibility(View.VISIBLE);
                    row = (TableRow) root.findViewById(ViewIds.eventReqPlotDescsView);
                    row.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) root.findViewById(ViewIds.eventReqDevelopmentName);
                    eventLocal = this.event;
                    if (eventLocal == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("event");
                        throw null;
                    }
                    textView.setText(eventLocal.reqDevelopmentName);
                    textView = (TextView) root.findViewById(ViewIds.eventReqHouseTypeDescs);
                    eventLocal = this.event;
                    if (eventLocal == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("event");
                        throw null;
                    }
                    textView.setText(eventLocal.reqHouseTypeDescs);
                    textView = (TextView) root.findViewById(ViewIds.eventReqPlotDescs);
                    eventLocal = this.event;
                    if (eventLocal == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("event");
                        throw null;
                    }

                    textView.setText(eventLocal.reqPlotDescs);

                }

                Intrinsics.checkNotNullExpressionValue(root, "root");
                return root;
            }
        }
    }
}
