/*
 * Shows one contact's details, passed in the fragment's arguments. onCreate takes the parcelled
 * person out of the arguments. onCreateView then sets the screen title, inflates the contact
 * layout and copies each name, address, phone and email field into its text view.
 */
package app.prospect;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coinsglobal.msales.R;

import com.braletix.mobile.msales.ui.base.BaseFragment;
import app.data.action.Person;
import app.ui.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class ContactDetailsFragment extends BaseFragment {
    public Person person;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws IllegalStateException when no arguments bundle was set.
        Bundle args = requireArguments();

        Parcelable parcelable = args.getParcelable("person_key");
        // Fails when "person_key" is missing or null; the cast throws ClassCastException if it
        // holds another Parcelable type.
        Intrinsics.checkNotNull(parcelable);
        Intrinsics.checkNotNullExpressionValue(parcelable, "requireArguments().getParcelable(PERSON_KEY)!!");
        // Stored here so onCreateView can read it; onCreate has to run first.
        person = (Person) parcelable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // The title is set before the layout is inflated.
        setTitleRes(R.string.prospect_contact_details);

        // attachToRoot is false, so the fragment manager adds the returned view to the container.
        View root = inflater.inflate(R.layout.contact_details_fragment, container, false);

        TextView contactTitle = root.findViewById(ViewIds.contactTitle);
        // Values are copied as they are; TextView shows a null field as empty text.
        contactTitle.setText(person.title);

        TextView contactSurname = root.findViewById(ViewIds.contactSurname);
        contactSurname.setText(person.lastName);

        TextView contactFirstName = root.findViewById(ViewIds.contactFirstName);
        contactFirstName.setText(person.firstName);

        TextView contactAddress1 = root.findViewById(ViewIds.contactAddress1);
        contactAddress1.setText(person.address1);

        TextView contactAddress2 = root.findViewById(ViewIds.contactAddress2);
        contactAddress2.setText(person.address2);

        TextView contactAddress3 = root.findViewById(ViewIds.contactAddress3);
        contactAddress3.setText(person.address3);

        TextView contactPostcode = root.findViewById(ViewIds.contactPostcode);
        contactPostcode.setText(person.postCode);

        TextView contactHomePhone = root.findViewById(ViewIds.contactHomePhone);
        // The home, work and mobile numbers each go to their own view, unformatted.
        contactHomePhone.setText(person.hPhone);

        TextView contactWorkPhone = root.findViewById(ViewIds.contactWorkPhone);
        contactWorkPhone.setText(person.wPhone);

        TextView contactMobilePhone = root.findViewById(ViewIds.contactMobilePhone);
        contactMobilePhone.setText(person.mPhone);

        TextView contactEmail = root.findViewById(ViewIds.contactEmail);
        contactEmail.setText(person.email);

        return root;
    }
}
