/*
 * Lets a user create or edit a prospect and up to four contact persons, switching between a
 * prospect form and one form per contact from a bottom navigation bar. On first creation it either
 * builds a blank prospect from search criteria or edits an existing one, and in both cases starts
 * a loader that reads the prospect, its persons and the consent lists from the local cache. The
 * shared prospectPersons model is filled by onCreate, the loader or the saved state, and each form
 * fragment is kept by tag so edits survive tab switches. Saving copies the fragments' edits into
 * the model, checks them against config-driven required fields, then hands a ProspectSaveTask to
 * updateCommData that writes everything in one database transaction.
 */
package com.braletix.mobile.msales.ui.prospects

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.login.BaseApplication
import app.comm.data.AbstractHandler
import app.comm.data.UriLoader
import app.search.ValidationResult
import app.ui.ids.ViewIds
import app.cache.response.CommunicationHelper
import app.cache.response.ConsentSourceProjection
import app.cache.response.ProspectsContract
import app.data.action.ConsentCategory
import app.data.action.ConsentSource
import app.data.action.Person
import app.data.action.PersonConsent
import app.data.action.Prospect
import app.data.action.ProspectJob
import app.data.action.ProspectPersons
import app.data.action.SearchProspectCriteria
import app.actions.ui.SessionCheckFragment
import app.consent.EditPersonFragment
import app.event.form.EventFormFragment
import app.util.getCacheHelper
import com.braletix.mobile.msales.MsalesApplication
import com.coinsglobal.msales.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Loader id 0 is the only loader used; its result arrives as ProspectData in onLoadFinished.
 */
class AddProspectActivity : SessionCheckFragment(), LoaderManager.LoaderCallbacks<AddProspectActivity.ProspectData> {

    /**
     * Handed to every new contact form as its consent choices; replaced by the loader result or
     * restored from saved state.
     */
    private var consentCategories: ArrayList<ConsentCategory> = ArrayList()
    private var consentSources: ArrayList<ConsentSource> = ArrayList()
    /**
     * Must be set before the menu, back or save code runs: onCreate sets it for a new prospect,
     * onLoadFinished for an existing one, and a restore reads it back. persons[0] is the main
     * contact, and its hasNoProspect flag marks a prospect not yet stored.
     */
    lateinit var prospectPersons: ProspectPersons
    /**
     * Read from the required JOB_NUM_ARG extra and passed to the prospect form and the save task.
     */
    private lateinit var jobNum: String

    /**
     * onLoadFinished posts message 0 here so the menu rebuild and the fragment transaction run
     * later on this thread's looper, after the loader callback has returned.
     */
    private val handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                refreshMenuHandler(this@AddProspectActivity)
                // Positions are 1-based, so 1 opens the main contact form.
                showContactFragment(1)
            }
        }
    }

    /**
     * Removes the add-contact item first, so that with main, second, third and fourth contacts
     * plus the prospect tab the bar holds five items; the fourth contact takes order 4, the slot
     * add-contact had.
     */
    fun addFourthContactMenu() {
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.removeItem(R.id.menu_add_contact)
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.add(Menu.NONE, R.id.menu_fourth_contact, 4, R.string.fourth_contact_label)
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.menu_fourth_contact).icon = resources.getDrawable(R.drawable.ic_material_person)
    }

    /**
     * Dialog -7 with button id 1 is the discard-changes confirmation raised by onBackPressed; an
     * "OK" answer closes the screen without saving, any other answer keeps it open. The validation
     * dialog also uses id -7 but button -1, so it falls through and returns false.
     */
    override fun onDialogResult(dialogId: Int, buttonId: Int, value: Any?): Boolean {
        if (dialogId == -7 && buttonId == 1) {
            if (value == "OK") {
                finish()
            }
            return true
        }
        return false
    }

    /**
     * Order 2 places the item right after the main contact (order 1) and before add-contact (order
     * 4).
     */
    fun addSecondContactMenu() {
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.add(Menu.NONE, R.id.menu_second_contact, 2, R.string.second_contact_label)
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.menu_second_contact).icon = resources.getDrawable(R.drawable.ic_material_person)
    }

    fun addThirdContactMenu() {
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.add(Menu.NONE, R.id.menu_third_contact, 3, R.string.third_contact_label)
        findViewById<BottomNavigationView>(ViewIds.bottomNavigationView).menu.findItem(R.id.menu_third_contact).icon = resources.getDrawable(R.drawable.ic_material_person)
    }

    /**
     * Rebuilds the bar from the person count, because the contact items are added at runtime.
     * Every item here is in group Menu.NONE, so removeGroup clears them all first. Example: 3
     * persons gives main(1), second(2), third(3), add(4), prospect(5); 4 persons swaps add for
     * fourth. With 1 person, or more than 4, only main, add and prospect remain.
     */
    fun refreshBottomMenu() {
        var bottomMenu = findViewById<BottomNavigationView>(ViewIds.bottomNavigationView)
        bottomMenu.menu.removeGroup(Menu.NONE)
        bottomMenu.menu.add(Menu.NONE, R.id.menu_contact, 1, R.string.main_contact_label)
        bottomMenu.menu.findItem(R.id.menu_contact).icon = bottomMenu.resources.getDrawable(R.drawable.ic_material_person)
        bottomMenu.menu.add(Menu.NONE, R.id.menu_add_contact, 4, R.string.add_contact_label)
        bottomMenu.menu.findItem(R.id.menu_add_contact).icon = bottomMenu.resources.getDrawable(R.drawable.ic_material_person_add)
        bottomMenu.menu.add(Menu.NONE, R.id.menu_prospect, 5, R.string.prospectPerson)
        bottomMenu.menu.findItem(R.id.menu_prospect).icon = bottomMenu.resources.getDrawable(R.drawable.ic_material_account_circle)
        if (prospectPersons.persons.size == 2) {
            addSecondContactMenu()
        } else if (prospectPersons.persons.size == 3) {
            addSecondContactMenu()
            addThirdContactMenu()
        } else if (prospectPersons.persons.size == 4) {
            addSecondContactMenu()
            addThirdContactMenu()
            addFourthContactMenu()
        }
    }

    /**
     * Contact forms are tagged "AddEditPersonFragment" plus the person's uuid. A fragment found
     * under that tag that is not an EditPersonFragment yields null.
     */
    fun findPersonFragment(fm: FragmentManager, personUuid: String?): Fragment? {
        return fm.findFragmentByTag("AddEditPersonFragment" + personUuid) as? EditPersonFragment
    }

    /**
     * Any contact whose form differs from its original (by equals), or a prospect form whose
     * prospect differs from originalProspect, raises the confirmation dialog. Contacts whose form
     * was never opened count as unchanged.
     */
    override fun onBackPressed() {
        var hasChanges = false
        for (person: Person in prospectPersons.persons) {
            var personFragment = findPersonFragment(supportFragmentManager, person.uuid)
            if (personFragment is EditPersonFragment && personFragment.originalPerson != personFragment.person) {
                hasChanges = true
            }
        }
        val fragment = supportFragmentManager.findFragmentByTag("AddEditProspectFragment")
        if (!hasChanges) {
            if (fragment == null) {
                super.onBackPressed()
                return
            }
            // Throws ClassCastException if another fragment type holds this tag.
            fragment as AddEditProspectFragment
            if (fragment.originalProspect == fragment.prospect) {
                super.onBackPressed()
                return
            }
        }
        // Answered in onDialogResult under id -7 with button id 1.
        showDialog(this, -7, 1, getString(R.string.cancel_confirmation_message), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.add_prospect_activity)
        val bottomMenu = findViewById<BottomNavigationView>(ViewIds.bottomNavigationView)
        // Every tap goes to the companion's onMenuItemSelected, which always returns true so the
        // tapped item shows as selected.
        bottomMenu.setOnNavigationItemSelectedListener { item -> AddProspectActivity.onMenuItemSelected(this, bottomMenu, item) }
        // Throws if the extra is missing, so callers must always supply a job number.
        jobNum = intent.getStringExtra("JOB_NUM_ARG")!!
        if (savedInstanceState == null) {
            val searchProspectCriteria = intent.getParcelableExtra<SearchProspectCriteria>("SEARCH_PROSPECT_CRITERIA_ARG")
            if (searchProspectCriteria != null) {
                setTitle(R.string.add_prospect)
                val kco = (application as MsalesApplication).currentUser!!.kco
                // Blank prospect for the current user's kco, with showNew taken from the criteria.
                // The last two masks are plain bit arithmetic: (2 or 16).inv() has every bit set
                // except 2 and 16, and 0x3fffff and 1024.inv() keeps the low 22 bits except 1024.
                // The first contact takes name, sName and pCode from the criteria; its mask keeps
                // the low 26 bits (67108863) minus 16, 64, 128 and 4096.
                prospectPersons = ProspectPersons(Prospect(0L, kco, 0L, 0, true, null, null, null, null, null, 0, 0, 0, null, null, null, null, 0, null, null, 0, 0, false, null, null, null, null, null, null, 0, 0, 0, 0, null, 0, null, null, null, null, null, null, false, searchProspectCriteria.showNew, null, null, null, null, null, null, false, false, null, null, null, (2 or 16).inv(), 0x3fffff and 1024.inv()), arrayListOf(
                        Person(0L, 0L, 0L, false, true, null, searchProspectCriteria.name, searchProspectCriteria.sName, null, null, null, null
                                , searchProspectCriteria.pCode, null, null, null, null, null, false, false, false, null, null, null, null, null, 67108863 and (16 or 64 or 128 or 4096).inv())), true)
                val args = Bundle()
                args.putLong("PROSPECT_ID_ARG", -1L)
                // The loader still runs with -1 so that it fetches the consent lists; it skips the
                // prospect lookup for -1, and onLoadFinished then keeps this blank model.
                supportLoaderManager.initLoader(0, args, this)
            } else {
                setTitle(R.string.edit_prospect)
                // Existing prospect: its id goes to the loader, which supplies prospectPersons.
                val id = intent.getLongExtra("PROSPECT_ID_ARG", -1L)
                val args = Bundle()
                args.putLong("PROSPECT_ID_ARG", id)
                supportLoaderManager.initLoader(0, args, this)
            }
        }
        // On recreation the model comes from the bundle written by onSaveInstanceState rather than
        // from a new load.
        if (savedInstanceState != null) {
            prospectPersons = savedInstanceState.getParcelable("prospect_person_arg")!!
            consentCategories = savedInstanceState.getParcelableArrayList<ConsentCategory>("consent_categories_arg")!!
            consentSources = savedInstanceState.getParcelableArrayList<ConsentSource>("consent_sources_arg")!!
            // Runtime-added menu items are rebuilt here from the restored person count.
            refreshBottomMenu()
            if (prospectPersons.persons[0].hasNoProspect) {
                setTitle(R.string.add_prospect)
            } else {
                setTitle(R.string.edit_prospect)
            }
        }
    }

    /**
     * args must be the bundle passed to initLoader; -1 means no stored prospect to read.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<ProspectData> {
        val prospectId = args!!.getLong("PROSPECT_ID_ARG")
        return ProspectLoader(this, prospectId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.save_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        loaderManager.destroyLoader(0)
    }

    /**
     * Handles save: builds the required-field set, validates the prospect and each contact form,
     * copies contact edits into the model, then either shows all errors at once or queues the save
     * and closes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            val validationResult = ValidationResult()
            val app = application as MsalesApplication

            // Config values are comma-separated field codes, trimmed. Example: "hvi_sdate,
            // ppp_email" becomes hvi_sdate and ppp_email. An empty value adds only an empty code,
            // which no check matches.
            val hMustBeEnteredFieldList = app.getConfigValue("HS/MPERFLD", null).split(",").map { it.trim() }

            val hMustBeEnteredMQAFieldList = app.getConfigValue("HS/MQAFLDS", null).split(",").map { it.trim() }

            var fieldList: List<String> = ArrayList()
            fieldList += hMustBeEnteredFieldList
            fieldList += hMustBeEnteredMQAFieldList
            // The HS/SRCFORCE registration makes the initial event's source of enquiry required,
            // checked further down.
            if (app.isRegistered("HS/SRCFORCE", null)) {
                fieldList += "htr_sourceEnq"
            }
            // Adding hls_status switches the prospect check from level of interest to lead status.
            if (app.isLoisCoreEnabled()) {
                fieldList += "hls_status"
            }
            // Deduplicates codes listed by both config values, for the contains checks below.
            val hMustBeEnteredFields = fieldList.toHashSet()

            var initialEvent: EventFormFragment.EventWithCaptions? = null
            var prospectFragment = supportFragmentManager.findFragmentByTag("AddEditProspectFragment")
            // A new prospect needs its prospect form opened at least once, because both the
            // prospect details and the initial event come from that fragment.
            if (prospectPersons.persons[0].hasNoProspect && prospectFragment == null) {
                validationResult.addError(R.string.complete_prospect_details)
            }
            if (prospectFragment is AddEditProspectFragment) {
                // Set before validating, so the model holds the form's prospect even when the save
                // is then refused.
                prospectPersons.prospect = prospectFragment.prospect
                val prospect = prospectFragment.prospect
                val requiredValidationResult = ValidationResult()
                // else-if: both bed fields give the same message, so only the first missing one is
                // reported.
                if (hMustBeEnteredFields.contains("hvi_beds__1") && prospect.numberOfBeds1 == 0) {
                    requiredValidationResult.addError(R.string.enter_number_of_beds_message)
                } else if (hMustBeEnteredFields.contains("hvi_beds__2") && prospect.numberOfBeds2 == 0) {
                    requiredValidationResult.addError(R.string.enter_number_of_beds_message)
                }
                if (hMustBeEnteredFields.contains("hvi_sdate") && prospect.moveStartDate == null) {
                    requiredValidationResult.addError(R.string.enter_start_date_message)
                }
                if (hMustBeEnteredFields.contains("hvi_edate") && prospect.moveEndDate == null) {
                    requiredValidationResult.addError(R.string.enter_end_date_message)
                }
                if (hMustBeEnteredFields.contains("hvi_sprice") && prospect.startPrice == 0) {
                    requiredValidationResult.addError(R.string.enter_start_price_message)
                }
                if (hMustBeEnteredFields.contains("hvi_eprice") && prospect.endPrice == 0) {
                    requiredValidationResult.addError(R.string.enter_start_price_message)
                }
                // Exactly one of level of interest or lead status is required, chosen by whether
                // hls_status is in the set.
                if (!hMustBeEnteredFields.contains("hls_status") && prospect.levelOfInterest.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_level_of_interes_message)
                }
                if (hMustBeEnteredFields.contains("hls_status") && prospect.leadStatus.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_lead_status_message)
                }
                if (hMustBeEnteredFields.contains("hvi_location") && prospect.desiredLocation.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_desired_location_message)
                } else if (hMustBeEnteredFields.contains("hvi_location2") && prospect.desiredLocation2.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_desired_location_message)
                }
                if (hMustBeEnteredFields.contains("hvi_parking_1") && prospect.parkingRequired1.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_parking_required_message)
                } else if (hMustBeEnteredFields.contains("hvi_parking_2") && prospect.parkingRequired2.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_parking_required_message)
                }
                // Prospect status and reason to move are required whatever the config says.
                if (prospect.prospectStatus.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_prospect_status_message)
                }
                if (prospect.reasonToMove.isEmpty()) {
                    requiredValidationResult.addError(R.string.enter_reason_to_move_message)
                }
                val startDate = prospect.moveStartDate
                val endDate = prospect.moveEndDate
                // The order check runs only when both dates are set; a single date passes.
                if (startDate != null && endDate != null) {
                    if (startDate > endDate) {
                        requiredValidationResult.addError(R.string.start_date_is_before_end_message)
                    }
                }

                // Bed and price ranges are compared whatever the config says: beds1 = 3 with beds2
                // left at 0 fails with the range error.
                if (prospect.numberOfBeds1 > prospect.numberOfBeds2) {
                    requiredValidationResult.addError(R.string.bedrooms_range_error_message)
                }

                if (prospect.startPrice > prospect.endPrice) {
                    requiredValidationResult.addError(R.string.price_range_error_message)
                }
                validationResult.merge(requiredValidationResult)

                // Only a new prospect needs an initial event; its source of enquiry is checked
                // when htr_sourceEnq is in the set.
                if (prospectPersons.persons[0].hasNoProspect) {
                    initialEvent = prospectFragment.eventWithCaptions
                    val firstEvent = initialEvent?.event
                    if (firstEvent != null) {
                        if (hMustBeEnteredFields.contains("htr_sourceEnq")) {
                            if (firstEvent.sourcesOfEnquiry.isNullOrEmpty()) {
                                validationResult.addError(R.string.enter_source_of_enq_message)
                            }
                        }
                    } else {
                        validationResult.addError(R.string.select_initial_event)
                    }
                }
            }

            // Counts only the contacts whose edit fragment exists
            var i = 0
            // Contacts without a form keep their stored values and are not validated.
            for (person: Person in prospectPersons.persons) {
                val personFragment = findPersonFragment(supportFragmentManager, person.uuid)
                if (personFragment is EditPersonFragment) {
                    val uiPerson: Person = personFragment.person

                    // Edits are copied field by field onto the model person, so its ids and uuid
                    // stay as loaded.
                    person.title = uiPerson.title
                    person.firstName = uiPerson.firstName
                    person.lastName = uiPerson.lastName
                    person.address1 = uiPerson.address1
                    person.address2 = uiPerson.address2
                    person.address3 = uiPerson.address3
                    person.address4 = uiPerson.address4
                    person.postCode = uiPerson.postCode
                    person.email = uiPerson.email
                    person.wPhone = uiPerson.wPhone
                    person.mPhone = uiPerson.mPhone
                    person.hPhone = uiPerson.hPhone
                    person.email = uiPerson.email
                    person.personConsents = uiPerson.personConsents
                    person.conSentComment = uiPerson.conSentComment

                    val uiPersonData = personFragment.person
                    val resources = resources
                    var result = ValidationResult()

                    // i counts only contacts that have a form, so if the second contact's form was
                    // never opened, the third contact's errors carry the second-contact label.
                    val index: String = when (i) {
                        0 -> resources.getString(R.string.main_contact_label)
                        1 -> resources.getString(R.string.second_contact_label)
                        2 -> resources.getString(R.string.third_contact_label)
                        3 -> resources.getString(R.string.fourth_contact_label)
                        else -> ""
                    }

                    val insert = arrayOf(index)
                    val selectTitle = resources.getString(R.string.select_title)
                    // The title is always required: a title still equal to the placeholder
                    // resource string counts as missing.
                    if (uiPersonData.title == selectTitle) {
                        result.addErrorWithArgs(R.string.enter_title_message, *insert)
                    }

                    if (hMustBeEnteredFields.contains("ppp_fname") && uiPersonData.firstName.isEmpty()) {
                        result.addErrorWithArgs(R.string.enter_first_name_message, *insert)
                    }
                    if (hMustBeEnteredFields.contains("ppp_sname") && uiPersonData.lastName.isEmpty()) {
                        result.addErrorWithArgs(R.string.enter_second_name_message, *insert)
                    }
                    // else-if chain: only the first missing required address line is reported.
                    if (hMustBeEnteredFields.contains("ppp_add__1") && uiPersonData.address1.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_address_message, *insert)
                    } else if (hMustBeEnteredFields.contains("ppp_add__2") && uiPersonData.address2.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_address_message, *insert)
                    } else if (hMustBeEnteredFields.contains("ppp_add__3") && uiPersonData.address3.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_address_message, *insert)
                    } else if (hMustBeEnteredFields.contains("ppp_add__4") && uiPersonData.address4.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_address_message, *insert)
                    }
                    if (hMustBeEnteredFields.contains("ppp_pcode") && uiPersonData.postCode.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_post_code_message, *insert)
                    }
                    if (hMustBeEnteredFields.contains("ppp_email") && uiPersonData.email.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_email_message, *insert)
                    }
                    if (hMustBeEnteredFields.contains("ppp_mphone") && uiPersonData.mPhone.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_mobile_message, *insert)
                    }
                    if (hMustBeEnteredFields.contains("ppp_hphone") && uiPersonData.hPhone.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_home_phone_message, *insert)
                    }
                    if (hMustBeEnteredFields.contains("ppp_wphone") && uiPersonData.wPhone.isNullOrEmpty()) {
                        result.addErrorWithArgs(R.string.enter_work_phone_message, *insert)
                    }
                    validationResult.merge(result)
                    i++
                }
            }

            // Button id -1 keeps onDialogResult from treating this as the discard confirmation, so
            // the screen stays open for corrections.
            if (validationResult.entries.isNotEmpty()) {
                showDialog(this, -7, -1, validationResult.getErrorMessages(this), true)
            } else {
                // The save task is given to updateCommData and the screen closes; the database
                // writes happen in ProspectSaveTask.execute.
                updateCommData(ProspectSaveTask(jobNum, prospectPersons, initialEvent))
                finish()
            }
        }
        // The super result is returned even for a handled save.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The same keys are read back in onCreate when savedInstanceState is not null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("prospect_person_arg", prospectPersons)
        outState.putParcelableArrayList("consent_categories_arg", consentCategories)
        outState.putParcelableArrayList("consent_sources_arg", consentSources)

    }

    /**
     * position is 1-based and must index an existing person, or persons[position - 1] throws.
     */
    fun showContactFragment(position: Int) {
        // All prospect and contact fragments are detached (keeping their edits) in one transaction, so only the
        // chosen contact stays in the container.
        val ft = supportFragmentManager.beginTransaction()
        val fragment = supportFragmentManager.findFragmentByTag("AddEditProspectFragment")
        if (fragment != null) {
            ft.detach(fragment)
        }
        for (person: Person in prospectPersons.persons) {
            var personFragment = findPersonFragment(supportFragmentManager, person.uuid)
            if (personFragment == null) {
                continue
            }
            ft.detach(personFragment)
        }
        val tag = "AddEditPersonFragment"
        val person = prospectPersons.persons[position - 1]
        // The existing form is reused by tag, so edits made before a tab switch are still there.
        var fragment2: Fragment? = supportFragmentManager.findFragmentByTag(tag + person.uuid)
        if (fragment2 == null) {
            fragment2 = EditPersonFragment()
            val arguments = Bundle()
            // The person passed here becomes the form's original, which onBackPressed later
            // compares against.
            arguments.putParcelable("original_person_arg", person)
            arguments.putParcelableArrayList("consent_categories_arg", consentCategories)
            arguments.putParcelableArrayList("consent_sources_arg", consentSources)
            fragment2.arguments = arguments
        }
        // A detached or already added fragment is re-attached; only a new one is added under its
        // tag.
        if (fragment2.isAdded || fragment2.isDetached) {
            ft.attach(fragment2)
        } else {
            ft.add(R.id.fragmentContainer, fragment2, tag + person.uuid)
        }
        // commitAllowingStateLoss lets this run even after the state has been saved, since it can
        // be triggered from the handler message.
        ft.commitAllowingStateLoss()
    }

    /**
     * Setting selectedItemId runs the navigation listener, which opens that contact's form.
     */
    fun selectSecondContact(bottomMenu: BottomNavigationView) {
        bottomMenu.selectedItemId = R.id.menu_second_contact
    }

    fun selectThirdContact(bottomMenu: BottomNavigationView) {
        bottomMenu.selectedItemId = R.id.menu_third_contact
    }

    fun selectFourthContact(bottomMenu: BottomNavigationView) {
        bottomMenu.selectedItemId = R.id.menu_fourth_contact
    }

    /**
     * A null prospectPersons, which is what a new prospect's load returns, leaves the blank model
     * from onCreate in place; the consent lists are always replaced.
     */
    override fun onLoadFinished(loader: Loader<ProspectData>, data: ProspectData?) {
        val loadedPersons = data!!.prospectPersons
        if (loadedPersons != null) {
            this.prospectPersons = loadedPersons
        }
        this.consentCategories = data.consentCategories
        this.consentSources = data.consentSources
        handler.sendEmptyMessage(0)
    }

    override fun onLoaderReset(loader: Loader<ProspectData>) {
    }

    /**
     * prospectPersons is null when the loader ran with id -1.
     */
    data class ProspectData(val prospectPersons: ProspectPersons?, val consentCategories: ArrayList<ConsentCategory>, val consentSources: ArrayList<ConsentSource>)

    class ProspectLoader(context: Context, private val prospectId: Long): UriLoader<ProspectData>(context, Uri.parse("content://com.coinsglobal.msales/prospect_details")) {

        /**
         * getById must find the prospect, or the !! throws; with id -1 only the consent lists are
         * read.
         */
        override fun loadInBackground(): ProspectData {
            val cache = context.getCacheHelper()
            var prospectPersons: ProspectPersons? = null
            if (prospectId != -1L) {
                val prospect: Prospect = cache.prospectsDao.getById(prospectId)!!
                val persons: ArrayList<Person> = cache.personsDao.getPersonsByProspect(prospectId)
                prospectPersons = ProspectPersons(prospect, persons, true)
            }
            val consentCategories = cache.consentCategoryDao.getConsentCategories()

            val consentSources: ArrayList<ConsentSource> = ArrayList<ConsentSource>()
            // Reads every ConsentSource row into code and description pairs; use closes the cursor
            // even when reading fails.
            cache.consentSourceDao.database.query("ConsentSource", ConsentSourceProjection.PROJECTION, null, null, null, null, null).use {
                while (it.moveToNext()) {
                    val code = it.getString(it.getColumnIndex("ConsentSource_code"))
                    val description = it.getString(it.getColumnIndex("ConsentSource_desc"))
                    consentSources.add(ConsentSource(code, description))
                }
            }
            return ProspectData(prospectPersons, consentCategories, consentSources)
        }
    }

    /**
     * Holds the validated model, the job number and, for a new prospect, the initial event chosen
     * in the prospect form.
     */
    class ProspectSaveTask(private val jobNum: String, private val prospectPersons: ProspectPersons, private val initialEvent: EventFormFragment.EventWithCaptions?): AbstractHandler() {


        override fun execute(context: Context) {
            val cache = context.getCacheHelper()
            val eventsDao = cache.eventsDao
            val prospectsDao = cache.prospectsDao
            val prospectToDevelopmentDao = cache.prospectToDevelopmentDao
            val personsDao = cache.personsDao
            val developmentsDao = cache.developmentsDao
            val personConsentDao = cache.personConsentDao
            val communicationHelper = (context as BaseApplication<*>).communicationHelper as CommunicationHelper

            // All writes below commit together; an exception skips setTransactionSuccessful, so
            // endTransaction rolls everything back.
            cache.database.beginTransaction()
            try {
                // A new prospect is saved together with its development link and initial event
                val save = prospectPersons.persons[0].hasNoProspect
                if (save) {
                    val prospect = prospectPersons.prospect
                    // The development name is looked up from the prospect's kco code and the job
                    // number.
                    prospect.requiredDevelopment = developmentsDao.getDevelopmentName(prospect.kcoCode, jobNum)
                }

                // The returned id, new or existing, links each person, the development link and
                // the initial event.
                var prospectId = prospectsDao.save(prospectPersons.prospect)
                for (person in prospectPersons.persons) {
                    val personId = personsDao.savePerson(person, prospectId)
                    // Consents are replaced wholesale: old rows are deleted, then each current
                    // consent is saved with the new person id.
                    personConsentDao.deleteForPerson(personId)
                    for (personConsent: PersonConsent in person.personConsents) {
                        personConsent.personId = personId
                        personConsentDao.savePersonConsent(personConsent)
                    }
                }
                if (save) {
                    prospectToDevelopmentDao.saveLink(ProspectJob(prospectId, prospectPersons.prospect.kcoCode, jobNum))
                    // The !! relies on the save validation, which refuses a new prospect without
                    // an initial event.
                    val event = initialEvent!!.event!!
                    event.prospectId = prospectId
                    eventsDao.save(event)
                    val captionValues = initialEvent.captionValues
                    captionValues?.let {
                        val captionDataDao = cache.captionDataDao
                        captionDataDao.saveCaptionDataItems(prospectId, it)
                    }

                }
                // Submission runs only for a prospect with a reference or one not being inserted;
                // save tells the helper whether the prospect is new.
                if (prospectPersons.prospect.hasReference() || !prospectPersons.prospect.inserting) {
                    communicationHelper.submitProspect(prospectId, save)
                }
                // Must come before endTransaction in the finally block, or the writes are rolled
                // back.
                cache.database.setTransactionSuccessful()
            } finally {
                cache.database.endTransaction()
            }
            // Notifications are sent only after the transaction ends without an exception, so
            // observers of both URIs see committed data.
            context.contentResolver.notifyChange(ProspectsContract.PROSPECTS_URI, null)
            context.contentResolver.notifyChange(ProspectsContract.PROSPECT_DETAILS_URI, null)
        }

    }

    companion object {

        /**
         * Called from the handler once loading finishes.
         */
        fun refreshMenuHandler(activity: AddProspectActivity) {
            activity.refreshBottomMenu()
        }

        /**
         * Always returns true, so the bottom bar marks every tapped item as selected.
         */
        @JvmStatic
        fun onMenuItemSelected(activity: AddProspectActivity, bottomMenu: BottomNavigationView, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_contact -> {
                    activity.showContactFragment(1)
                }
                R.id.menu_second_contact -> {
                    activity.showContactFragment(2)
                }
                R.id.menu_third_contact -> {
                    activity.showContactFragment(3)
                }
                R.id.menu_fourth_contact -> {
                    activity.showContactFragment(4)
                }
                R.id.menu_add_contact -> {
                    // The current menu size tells which contact slot is added next
                    val size = bottomMenu.menu.size()
                    if (size == 3) {
                        // The person is appended before selection, so showContactFragment finds
                        // persons[position - 1].
                        activity.prospectPersons.persons.add(Person())
                        activity.addSecondContactMenu()
                        // Posted so the selection runs after the menu change and this listener
                        // call have finished.
                        bottomMenu.post { activity.selectSecondContact(bottomMenu) }
                    } else if (size == 4) {
                        activity.prospectPersons.persons.add(Person())
                        activity.addThirdContactMenu()
                        bottomMenu.post { activity.selectThirdContact(bottomMenu) }
                    } else if (size == 5) {
                        activity.prospectPersons.persons.add(Person())
                        activity.addFourthContactMenu()
                        bottomMenu.post { activity.selectFourthContact(bottomMenu) }
                    }
                }
                // Detaches every contact form, then attaches the prospect form, creating it with
                // the current prospect and job number the first time.
                R.id.menu_prospect -> {
                    val fm = activity.supportFragmentManager
                    val ft = fm.beginTransaction()
                    for (person: Person in activity.prospectPersons.persons) {
                        var personFragment = activity.findPersonFragment(activity.supportFragmentManager, person.uuid)
                        if (personFragment == null) {
                            continue
                        }
                        ft.detach(personFragment)
                    }
                    var fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag("AddEditProspectFragment")
                    if (fragment == null) {
                        val prospect = activity.prospectPersons.prospect
                        val jobNum = activity.jobNum
                        fragment = AddEditProspectFragment()
                        val args = Bundle()
                        args.putParcelable("original_prospect_key", prospect)
                        putJobNumArg(jobNum, args, fragment)
                    }
                    if (fragment.isAdded || fragment.isDetached) {
                        ft.attach(fragment)
                    } else {
                        ft.add(R.id.fragmentContainer, fragment, "AddEditProspectFragment")
                    }
                    // Unlike showContactFragment, this uses plain commit.
                    ft.commit()
                }
            }
            return true
        }

        /**
         * Sets the bundle as the fragment's arguments as well as storing the job number in it.
         */
        private fun putJobNumArg(jobNum: String, args: Bundle, fragment: Fragment) {
            args.putString("JOB_NUM_ARG", jobNum)
            fragment.arguments = args
        }
    }
}
