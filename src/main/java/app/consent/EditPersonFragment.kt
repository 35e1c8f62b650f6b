/*
 * Edits a working copy of a person and leaves the unedited person in originalPerson. onCreate
 * builds that copy from the arguments, or restores it from saved state, before any view exists.
 * onCreateView fills the form from the copy. onStart then attaches text watchers and a
 * title-spinner listener that write each change back into the copy. When the registration check
 * passes, the nested ConsentListAdapter shows one row per consent category and works on the copy's
 * consent list. Removing the person goes through the host AddProspectActivity, using
 * originalPerson to find the list entry and the person's fragment.
 */
package app.consent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.comm.SafeListAdapter
import app.text.SimpleTextWatcher
import app.data.action.ConsentCategory
import app.data.action.ConsentSource
import app.data.action.Person
import app.data.action.PersonConsent
import app.ui.ids.ViewIds
import com.braletix.mobile.msales.ui.prospects.AddProspectActivity
import com.coinsglobal.msales.R
import app.support.AppHelpers

class EditPersonFragment: BaseFragment() {
    /**
     * The working copy that every watcher, spinner listener and the consent adapter write into; it
     * is set in onCreate, so no view method may run before it.
     */
    lateinit var person: Person
    /**
     * The unedited person. It is read from the arguments on every creation and acts as the key
     * when the person is removed from the activity's list and when its fragment is looked up by
     * uuid.
     */
    lateinit var originalPerson: Person

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the caller did not put the person under ORIGINAL_PERSON_ARG.
        originalPerson = requireArguments().getParcelable(ORIGINAL_PERSON_ARG)!!
        // A fresh copy is built only on first creation; after recreation the saved copy, with the
        // user's edits so far, is restored instead.
        if (savedInstanceState == null) {
            /*
            * Edit a (pseudo) deep copy so that the original person stays unchanged
            */
            val personConsents = arrayListOf<PersonConsent>().also {
                // Each consent becomes a new PersonConsent with the same four values, so edits
                // through the copy never reach the objects in the original's list.
                for (pc in originalPerson.personConsents)
                    it.add(
                        PersonConsent(
                            pc.personId,
                            pc.category,
                            pc.consent,
                            pc.source
                        )
                    )
            }

            // The copy's consent list is replaced by the rebuilt one, so the copy and the original
            // do not share a consent list.
            person = originalPerson.copy().apply {
                this.personConsents = personConsents
            }
        } else
            person = savedInstanceState.getParcelable(PERSON_ARG)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The fields are filled from the copy rather than the original, so after recreation they
        // show the restored edits; watchers are added later in onStart, so this initial fill does
        // not pass through them.
        val root = inflater.inflate(R.layout.add_edit_person_fragment, container, false)
        root.findViewById<EditText>(ViewIds.firstNameEditText).apply {
            setText(person.firstName)
        }
        root.findViewById<EditText>(ViewIds.secondNameEditText).apply {
            setText(person.lastName)
        }
        root.findViewById<EditText>(ViewIds.address1EditText).apply {
            setText(person.address1)
        }
        root.findViewById<EditText>(ViewIds.address2EditText).apply {
            setText(person.address2)
        }
        root.findViewById<EditText>(ViewIds.address3EditText).setText(person.address3)
        root.findViewById<EditText>(ViewIds.postCodeEditText).apply {
            setText(person.postCode)
        }
        root.findViewById<EditText>(ViewIds.homePhoneEditText).apply {
            setText(person.hPhone)
        }
        root.findViewById<EditText>(ViewIds.workPhoneEditText).apply {
            setText(person.wPhone)
        }
        root.findViewById<EditText>(ViewIds.mobilePhoneEditText).apply {
            setText(person.mPhone)
        }
        root.findViewById<EditText>(ViewIds.emailEditText).apply {
            setText(person.email)
        }
        root.findViewById<EditText>(ViewIds.personConsentComments).setText(person.conSentComment)

        root.findViewById<Spinner>(ViewIds.personTitleSpinner).apply {
            // Touching the title spinner first clears focus from whichever text field holds it.
            setOnTouchListener(clearFocusTouchListener)
        }

        // The remove row is only made visible and clickable for a person with no prospect who is
        // not the main contact; otherwise the row keeps its layout visibility.
        if (person.hasNoProspect && !person.mainContact) {
            root.findViewById<TableRow>(ViewIds.removeContact).visibility = View.VISIBLE
            root.findViewById<TableRow>(ViewIds.removeContact).setOnClickListener { removePerson(it) }
        }

        /**
         * Consents are only shown when the HS/DPCONCAT option is enabled
         *
         * Note: the adapter edits the copied person - the unchanged consents
         * are in originalPerson.personConsents
         */
        if (msalesApplication.isRegistered("HS/DPCONCAT", null)) {
            root.findViewById<RecyclerView>(ViewIds.personConsentsRecyclerView).visibility = View.VISIBLE
            root.findViewById<TableRow>(ViewIds.consentCommentsRow).visibility = View.VISIBLE

            // The adapter receives the copy, so any consents its init adds and every selection in
            // its rows land on the copy; both lists come from the arguments, and !! throws if
            // either is missing.
            val consentListAdapter = ConsentListAdapter(requireContext(), person, requireArguments().getParcelableArrayList(
                CONSENT_CATEGORIES_ARG)!!, requireArguments().getParcelableArrayList(
                CONSENT_SOURCES_ARG)!!)
            root.findViewById<RecyclerView>(ViewIds.personConsentsRecyclerView).adapter = consentListAdapter
        }
        else {
            // When the check fails, both consent views are hidden, so no consent rows are created.
            root.findViewById<RecyclerView>(ViewIds.personConsentsRecyclerView).visibility = View.GONE
            root.findViewById<TableRow>(ViewIds.consentCommentsRow).visibility = View.GONE
        }

        return root
    }

    /**
     * The lambda calls requireView only when a touch arrives, so it can be created with the
     * fragment before any view exists.
     */
    private val clearFocusTouchListener = View.OnTouchListener { v, event ->
        clearFocusOnTouch(v, event)
    }

    /**
     * The fields are tested in a fixed order, and only the first one found with focus is cleared.
     */
    private fun clearFocusOnTouch(v: View, event: MotionEvent): Boolean {
         if (requireView().findViewById<EditText>(ViewIds.firstNameEditText).hasFocus()) requireView().findViewById<EditText>(
             ViewIds.firstNameEditText
         ).apply {
             clearFocus()
         }
        else if (requireView().findViewById<EditText>(ViewIds.secondNameEditText).hasFocus()) requireView().findViewById<EditText>(
            ViewIds.secondNameEditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.address1EditText).hasFocus()) requireView().findViewById<EditText>(
             ViewIds.address1EditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.address2EditText).hasFocus()) requireView().findViewById<EditText>(
             ViewIds.address2EditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.postCodeEditText).hasFocus()) requireView().findViewById<EditText>(
             ViewIds.postCodeEditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.postCodeEditText).hasFocus()) requireView().findViewById<EditText>(
             ViewIds.postCodeEditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.homePhoneEditText).hasFocus()) requireView().findViewById<EditText>(
             ViewIds.homePhoneEditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.workPhoneEditText).hasFocus()) requireView().findViewById<EditText>(ViewIds.workPhoneEditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.mobilePhoneEditText).hasFocus()) requireView().findViewById<EditText>(ViewIds.mobilePhoneEditText
         ).apply {
             clearFocus()
         }
         else if (requireView().findViewById<EditText>(ViewIds.emailEditText).hasFocus()) requireView().findViewById<EditText>(ViewIds.emailEditText
         ).apply {
             clearFocus()
         }

        // The touch event is not consumed: the touched view still receives it
        return false
    }

    /**
     * The cast throws ClassCastException unless the fragment is hosted by AddProspectActivity. The
     * list entry is removed by originalPerson, not the edited copy, and list removal matches by
     * equals.
     */
    private fun removePerson(v: View) {
        with(host as AddProspectActivity) {
            // Remove this person from the persons being edited
            prospectPersons.persons.remove(originalPerson)
            val tx = supportFragmentManager.beginTransaction()

            // Now remove the associated fragment...
            val prospectPersonFragment = findPersonFragment(supportFragmentManager, originalPerson.uuid)
            // If no fragment is found for the uuid, the transaction is still committed, with
            // nothing in it.
            if (prospectPersonFragment != null)
                tx.remove(prospectPersonFragment)

            tx.commit()

            // The bottom menu is refreshed after the commit call, once the person has left the
            // list.
            refreshBottomMenu()

            // Finally navigate to the contact tab
            showContactFragment(1)
        }
    }

    /**
     * The copy is saved under PERSON_ARG, which is the key onCreate reads back on recreation.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        savedInstanceState.putParcelable(PERSON_ARG, person)
        savedInstanceState.putParcelable(ORIGINAL_PERSON_ARG, originalPerson)
    }

    override fun onStart() {
        super.onStart()

        // The title adapter is built from person_titles. If context is null, the adapter is null
        // and the spinner is left without one.
        requireView().findViewById<Spinner>(ViewIds.personTitleSpinner).apply {
            val items = this@EditPersonFragment.resources.getStringArray(R.array.person_titles)
            val adapter = this@EditPersonFragment.context?.let { ArrayAdapter<String>(it, R.layout.mcm_simple_spinner_item, items) }
            setAdapter(adapter)
            // The selection is the first title equal to person.title, ignoring case; for example,
            // "mr" matches "Mr" at index 0. With no match or a null title, -1 is passed.
            setSelection(items.indices.firstOrNull { items[it].equals(person.title, true) } ?: -1)
        }

        // The listener is attached after setSelection above, and it writes each chosen title
        // string into person.title.
        requireView().findViewById<Spinner>(ViewIds.personTitleSpinner).onItemSelectedListener = PersonTitleSelectedListener(
            this
        )

        // Each watcher copies the field's text into the matching property of the copy whenever
        // onTextUpdated is called, so the copy always holds what the form shows.
        requireView().findViewById<EditText>(ViewIds.firstNameEditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.firstName = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.secondNameEditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.lastName = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.address1EditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.address1 = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.address2EditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.address2 = s.toString()
                }
            })
        }


        // Like the other fields, address3 is filled from person in onCreateView.
        requireView().findViewById<EditText>(ViewIds.address3EditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.address3 = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.postCodeEditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.postCode = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.homePhoneEditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.hPhone = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.workPhoneEditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.wPhone = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.mobilePhoneEditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.mPhone = s.toString()
                }
            })
        }

        requireView().findViewById<EditText>(ViewIds.emailEditText).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.email = s.toString()
                }
            })
        }

        // The comment field is loaded with the person's existing comment in onCreateView and
        // updates person as it is edited.
        requireView().findViewById<EditText>(ViewIds.personConsentComments).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    person.conSentComment = s.toString()
                }
            })
        }
    }

    /**
     * Gives an empty onNothingSelected, so subclasses such as PersonTitleSelectedListener only
     * implement onItemSelected.
     */
    abstract class NothingSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Shows one row per consent category, handed to SafeListAdapter, with a consent-value spinner
     * and a source spinner. It reads and writes the consents of the person it is given.
     */
    class ConsentListAdapter(val context: Context,
                             val person: Person,
                             consentCategories: List<ConsentCategory>,
                             consentSources: List<ConsentSource>
    ): SafeListAdapter<RecyclerView.ViewHolder, ConsentCategory>(consentCategories) {
        /**
         * Maps each source code to its source. The default source sits under the empty key, and a
         * later source with the same code replaces an earlier one.
         */
        private val sourcesById = androidx.collection.ArrayMap<String, ConsentSource>()

        init {
            sourcesById[""] = AppHelpers.defaultConsentSource(context)
            for (source in consentSources)
                sourcesById[source.code] = source

            // A person without consents yet gets them from the categories
            if (person.personConsents.isEmpty() && consentCategories.isNotEmpty())
                person.addConsents(consentCategories)

        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            index: Int) {

            // Everything below runs on every bind, so the spinner adapters and listeners are
            // rebuilt each time a row is shown.
            val category = getItem(index)
            with(holder as ConsentViewHolder) {
                itemView.findViewById<TextView>(ViewIds.consentDesc).apply {
                    setText(category.description)
                }

                val consentValues = context.resources.getStringArray(R.array.consent_values)
                val consentValueAdapter = ArrayAdapter<String>(context, R.layout.mcm_simple_spinner_item, consentValues)
                itemView.findViewById<Spinner>(ViewIds.consentValueSpinner).apply {
                    setAdapter(consentValueAdapter)
                }

                // This snapshot fixes the order of the sources. The same list feeds the source
                // spinner and every indexOf below, so the positions match.
                val consentSourcesAsArray = ArrayList(sourcesById.values)
                val consentSourceAdapter = ArrayAdapter<ConsentSource>(context, R.layout.mcm_simple_spinner_item, ArrayList(consentSourcesAsArray))
                itemView.findViewById<Spinner>(ViewIds.consentSourceSpinner).apply {
                    setAdapter(consentSourceAdapter)
                }

                // The consent is matched to the row by category code, and the first match wins.
                val personConsent = with (person.personConsents) {
                    this.find { it.category == category.code }
                }

                if (personConsent != null) {
                    // Select the consent value starting with the same letter as the person's consent
                    val position = if (personConsent.consent.isNotEmpty())
                        // The match compares first letters, ignoring case. For example, if
                        // consent_values held "Beta" at index 1 and the consent is "b", position
                        // is 1. An empty consent, or no matching letter, gives -1.
                        consentValues.indexOfFirst { it[0].equals(personConsent.consent[0], true) }
                    else
                        -1
                    itemView.findViewById<Spinner>(ViewIds.consentValueSpinner).apply {
                        setSelection(position)
                    }

                    if (position != -1)
                        // The source row is shown only when a value was matched. When the person
                        // has no consent for this category, this block is skipped and the row's
                        // visibility is left as it was.
                        itemView.findViewById<LinearLayout>(ViewIds.consentSourceRow).visibility = View.VISIBLE
                    else
                        itemView.findViewById<LinearLayout>(ViewIds.consentSourceRow).visibility = View.GONE
                }

                // The listener gets the adapter, this holder, the consent for this category
                // (possibly null) and the sources in spinner order.
                itemView.findViewById<Spinner>(ViewIds.consentValueSpinner).onItemSelectedListener =
                    ConsentSourceSpinnerListener(
                        this@ConsentListAdapter,
                        this,
                        person.personConsents.find { it.category == category.code },
                        consentSourcesAsArray
                    )

                // This preselects the source whose code equals the consent's source. An unknown
                // code leaves the source spinner's selection untouched here.
                person.personConsents.find { it.category == category.code }?.let {
                    val source = sourcesById.get(it.source)
                    if (source != null)
                        itemView.findViewById<Spinner>(ViewIds.consentSourceSpinner).apply {
                            setSelection(consentSourcesAsArray.indexOf(source))
                        }
                }

                // With no consent for the category, the default source is preselected; indexOf
                // gives -1 if that object is not found in the list.
                if (person.personConsents.find { it.category == category.code } == null)
                    itemView.findViewById<Spinner>(ViewIds.consentSourceSpinner).apply {
                        setSelection(consentSourcesAsArray.indexOf(AppHelpers.defaultConsentSource(context)))
                    }

                // The source listener is attached after both preselections, and it is tied to this
                // row's category.
                itemView.findViewById<Spinner>(ViewIds.consentSourceSpinner).onItemSelectedListener = ConsentSourceSelectedListener(this@ConsentListAdapter, category)
            }
        }

        /**
         * Inflates one person_consent_item per row, without attaching it to the parent.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.person_consent_item, parent, false)
            return ConsentViewHolder(view)
        }

        /**
         * Holds only itemView; the bind code looks up every view again each time through
         * findViewById.
         */
        inner class ConsentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    }

    companion object {
        // Argument keys as AddProspectActivity.showContactFragment puts them
        const val ORIGINAL_PERSON_ARG = "original_person_arg"
        const val CONSENT_CATEGORIES_ARG = "consent_categories_arg"
        const val CONSENT_SOURCES_ARG = "consent_sources_arg"
        // Saved-state key of the edited copy
        const val PERSON_ARG = "person_arg"
    }
}
