/*
 * Shows a dialog listing up to three phone numbers (mobile, work, private) taken from its
 * arguments bundle, and dials whichever one the user taps. onViewCreated makes each row visible
 * only when its number is non-empty, stores the number in the row's tag and makes this fragment
 * the row's click listener. onClick reads that tag back and passes it to Preferences.dialPhone.
 */
package app.actions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ui.ids.ViewIds
import com.coinsglobal.msales.R
import com.belroren.mcommons.controller.datahandling.Preferences

class PersonPhonesFragment : DialogFragment(), View.OnClickListener {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.person_phones_fragment, container, false);
	}

	override fun onClick(v: View) {
		// The cast holds because this listener is attached only to rows whose tag was just set to
		// a String number.
		Preferences.dialPhone(context, v.tag as String );
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState);
		val arguments = arguments
		// With no arguments, no row is changed.
		if (arguments != null) {
			// A missing key defaults to an empty string, which is treated as no number. For
			// example, a bundle holding only WORK_PHONE_KEY shows just the work row.
			val mobile = arguments.getString("MOBILE_PHONE_KEY","");
			if (mobile.isNotEmpty()) {
				view.findViewById<LinearLayout>(ViewIds.mobilePhoneNumberView).visibility = View.VISIBLE;
				view.findViewById<LinearLayout>(ViewIds.mobilePhoneNumberView).setOnClickListener(this);
				view.findViewById<LinearLayout>(ViewIds.mobilePhoneNumberView).tag = mobile;
				(view.findViewById<View>(ViewIds.mobilePhoneNumber) as TextView).text = mobile;
			};
			val workPhone= arguments.getString("WORK_PHONE_KEY","");
			if (workPhone.isNotEmpty()) {
				view.findViewById<LinearLayout>(ViewIds.workPhoneNumberView).visibility = View.VISIBLE;
				view.findViewById<LinearLayout>(ViewIds.workPhoneNumberView).setOnClickListener(this);
				view.findViewById<LinearLayout>(ViewIds.workPhoneNumberView).tag = workPhone;
				(view.findViewById<View>(ViewIds.workPhoneNumber) as TextView).text = workPhone;
			};
			val privatePhone = arguments.getString("PRIVATE_PHONE_KEY","");
			if (privatePhone.isNotEmpty()) {
				view.findViewById<LinearLayout>(ViewIds.privatePhoneNumberView).visibility = View.VISIBLE;
				view.findViewById<LinearLayout>(ViewIds.privatePhoneNumberView).setOnClickListener(this);
				view.findViewById<LinearLayout>(ViewIds.privatePhoneNumberView).tag = privatePhone;
				(view.findViewById<View>(ViewIds.privatePhoneNumber) as TextView).text = privatePhone;
			}
		}
	};

}
