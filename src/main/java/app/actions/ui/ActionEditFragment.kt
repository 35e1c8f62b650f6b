/*
 * Edits one sales action or task in a form, starting from an action passed in the arguments, from
 * saved instance state, or from a new action built from configured defaults. onCreate keeps two
 * copies: originalAction is the baseline and action is the working copy. Every text watcher,
 * checkbox, spinner and picker result writes into action, so hasChanges can compare the two.
 * Status, priority and action-type choices come from saved state or from ActionDataLoader, which
 * reads cache tables in the background and hands them to onLoadFinished to fill the spinners. Date
 * and time fields go through picker dialogs whose string results come back in onDialogResult;
 * validateAction checks the working copy and saveAction sends it to the comm host as an
 * ActionSaveRequest.
 */
package app.actions.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.ui.ids.ViewIds
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.cache.response.ActionSaveRequest
import app.cache.response.ActionTypeProjection
import app.cache.response.DefaultValues
import app.cache.response.PrioritiesProjection
import app.cache.response.StatusesProjection
import app.db.tables.PrioritiesTable
import app.db.tables.StatusTable
import app.comm.data.UriLoader
import app.data.action.Action
import app.data.action.ActionType
import app.data.action.Priority
import app.data.action.Status
import app.text.SimpleTextWatcher
import app.util.formatDateAndMinutes
import app.util.formatDateAndNowTime
import app.util.formatTodayTime
import app.util.getCacheHelper
import app.util.parseEpochDayOrNull
import app.util.parseEpochDayWithPattern
import app.util.parseTimeToMinutes
import com.braletix.mobile.msales.models.ActionErrors
import com.braletix.mobile.msales.models.DefaultValueField
import com.braletix.mobile.msales.models.DefaultValueTable
import com.coinsglobal.msales.R
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import java.util.Locale

/**
 * Hosts the edit form and is also the loader callback for its own LoadedDataHolder; it is open, so
 * subclasses can swap the layout through layoutId.
 */
open class ActionEditFragment : BaseFragment(),
    LoaderManager.LoaderCallbacks<ActionEditFragment.LoadedDataHolder> {
    /**
     * Working copy bound to the form: each view listener writes here, and this object is
     * validated, saved and put into saved state.
     */
    protected lateinit var action: Action
    /**
     * Baseline for change detection. It is built in onCreate and changed afterwards only when
     * onLoadFinished finds the stored type, status or priority code missing from the loaded data.
     */
    private lateinit var originalAction: Action
    /**
     * Action passed in the arguments; null means a new action is built from defaults in onCreate.
     */
    @JvmField protected var argAction: Action? = null
    /**
     * For a new action, this decides whether empty status and priority defaults are kept or
     * replaced by fixed codes, and whether the completion fields are tied together.
     */
    @JvmField var isTask: Boolean = false
    /**
     * The same id is passed to initLoader each time, and LoaderManager reuses an existing loader
     * with that id instead of starting a second load.
     */
    private val loaderId = 1
    /**
     * The host activity when it implements ActionEditListener, otherwise null; cleared in
     * onDetach.
     */
    @JvmField protected var listener: ActionEditListener? = null
    /**
     * Statuses keyed by code for the status spinner. The map stays empty until onLoadFinished
     * fills it or onCreate rebuilds it from saved state.
     */
    @JvmField protected var statuses = ArrayMap<String, Status>()
    /**
     * Priorities keyed by code, filled the same way as statuses.
     */
    @JvmField protected var priorities = ArrayMap<String, Priority>()
    /**
     * Action types keyed by code, filled the same way as statuses.
     */
    @JvmField protected var actionTypes = ArrayMap<String, ActionType>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Non-empty maps mean onCreate restored them from saved state, so the adapters are built
        // at once and no database load is needed. Priorities are not part of this test.
        if (statuses.isNotEmpty() && actionTypes.isNotEmpty()) {
            val actionTypeAdapter = context?.let {
                ArrayAdapter<Any>(
                    it,
                    R.layout.mcm_simple_spinner_item_dropdown,
                    actionTypes.values.toList()
                )
            }
            // requireView works here because onCreateView has already returned the root view.
            requireView().findViewById<Spinner>(ViewIds.actionTypeSpinner).adapter =
                actionTypeAdapter
            val statusAdapter = context?.let {
                ArrayAdapter<Any>(
                    it,
                    R.layout.mcm_simple_spinner_item_dropdown,
                    statuses.values.toList()
                )
            }
            requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner).adapter = statusAdapter
            val priorityAdapter = context?.let {
                ArrayAdapter<Any>(
                    it,
                    R.layout.mcm_simple_spinner_item_dropdown,
                    priorities.values.toList()
                )
            }
            requireView().findViewById<Spinner>(ViewIds.actionPrioritySpinner).adapter =
                priorityAdapter
        } else {
            // The action's category goes in as the kco value, which the loader uses to filter
            // action types.
            val bundle = Bundle().apply { putInt("kco_key", action.category) }
            // Results arrive in onLoadFinished; onCreateLoader reads the bundle back.
            loaderManager.initLoader(loaderId, bundle, this@ActionEditFragment)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A host that does not implement the interface leaves listener null instead of throwing.
        listener = activity as? ActionEditListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was created without arguments, so the creator
        // must always supply a bundle.
        argAction = requireArguments().getParcelable(ACTION_KEY)
        isTask = requireArguments().getBoolean(ARG_IS_TASK)
        // The baseline has three sources: the caller's action, the baseline saved before
        // recreation, or a fresh action built from defaults.
        if (argAction == null) {
            if (savedInstanceState == null) {
                val prospectId = requireArguments().getLong(ARG_CUSTOMER_ID)
                val prospectReference = requireArguments().getLong(ARG_CUSTOMER_REFERENCE)
                // Without a current user, kco becomes -1 and the salesman id is empty.
                val kco = msalesApplication.currentUser?.kco ?: -1
                val salesMan = msalesApplication.currentUser?.id ?: ""
                // A reference of -1 stands for none and becomes an empty string; any other value,
                // such as 4521, becomes "4521".
                val prospectReferenceString =
                    if (prospectReference == -1L) "" else prospectReference.toString()
                // A prospect id other than -1 sets the info type to VISITOR; -1 leaves it empty.
                val prospectInfType = if (prospectId == -1L) "" else "VISITOR"

                val actionTypeDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_ACTTYPE)
                val subjectDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_SUBJECT)
                val startTimeDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_ACTTIMEDESC)
                // parseTimeToMinutes gives minutes since midnight, with -1 as the missing value,
                // as the check that follows relies on.
                val startTimeMinutes = startTimeDefault.parseTimeToMinutes()
                // Without a default, the start time is the current minute of the day
                val startTime = if (startTimeMinutes != -1) startTimeMinutes else LocalTime.MIDNIGHT.until(LocalTime.now(), ChronoUnit.MINUTES).toInt()
                val endTimeDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_ENDTIMEDESC)
                // The end time has no fallback, so it stays -1 when no default is configured.
                val endTime = endTimeDefault.parseTimeToMinutes()
                val descriptionDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_DESC)
                val progressNotesDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_PROGRESS)
                val hasReminder =
                    DefaultValues.isDefaultTrue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_REMINDER)
                val reminderDateString =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_REMDATE)
                // Missing or unreadable dates stay null; only the start date below falls back, to
                // today's epoch day.
                val reminderDate = reminderDateString.parseEpochDayOrNull()
                val reminderTimeString =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_REMTIME)
                val reminderTime = reminderTimeString.parseTimeToMinutes()
                val dueDateString =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_DUEDATE)
                val dueDate = dueDateString.parseEpochDayOrNull()
                val startDateString =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_ACTDATE)
                val startDate = startDateString.parseEpochDayOrNull() ?: LocalDate.now().toEpochDay()
                val endDateString =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_ENDDATE)
                val endDate = endDateString.parseEpochDayOrNull()
                val statusDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_STATUS)
                // For tasks the configured status is kept even when it is empty, leaving the
                // choice to the user. Other actions with no default get DEFAULT_STATUS_ID.
                val status = if (isTask || statusDefault.isNotEmpty()) {
                    statusDefault
                } else {
                    DEFAULT_STATUS_ID
                }
                val priorityDefault =
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_PRIORITY)
                // Same rule as status: a non-task with no default priority gets
                // DEFAULT_PRIORITY_ID.
                val priority = if (isTask || priorityDefault.isNotEmpty()) {
                    priorityDefault
                } else {
                    DEFAULT_PRIORITY_ID
                }
                // Default text that is not a number gives 0.0 instead of failing creation.
                val percentCompleted = try {
                    DefaultValues.getDefaultValue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_PCENTCOMP).toDouble()
                } catch (nfe: NumberFormatException) {
                    0.0
                }
                val isComplete =
                    DefaultValues.isDefaultTrue(DefaultValueTable.HS_ACTION, DefaultValueField.HSA_COMPLETE)
                // New actions carry id -1, which saveAction reads as not yet stored.
                originalAction = Action(-1, kco, null, prospectId, salesMan,
                    prospectInfType, prospectReferenceString, "",
                    "", isTask, actionTypeDefault,
                    subjectDefault, "", startTime,
                    endTime, false, false,
                    descriptionDefault, progressNotesDefault, hasReminder,
                    reminderDate, reminderTime, dueDate,
                    startDate, endDate, status, priority,
                    percentCompleted, isComplete, false, false
                )
                // The three task blocks tie completion together: a complete status, 100 percent,
                // or the complete flag leads to all three being set. For example, a default status
                // equal to STATUS_COMPLETE_ID with 40 percent ends up at 100.0 and complete.
                if (isTask) {
                    if (originalAction.status.equals(STATUS_COMPLETE_ID, true)) {
                        originalAction.percentComplete = 100.0
                        originalAction.isComplete = true
                    }
                }
                if (isTask) {
                    if (originalAction.percentComplete == 100.0) {
                        originalAction.isComplete = true
                        originalAction.status = STATUS_COMPLETE_ID
                    }
                }
                if (isTask) {
                    if (originalAction.isComplete) {
                        originalAction.status = STATUS_COMPLETE_ID
                        originalAction.percentComplete = 100.0
                    }
                }
            } else {
                // onSaveInstanceState always writes this key, so the non-null assertion holds for
                // state that this fragment saved.
                originalAction = savedInstanceState.getParcelable(ORIGINAL_ACTION_KEY)!!
            }
        } else {
            // Kept apart from argAction, so that the baseline changes made in onLoadFinished are
            // made on this copy.
            originalAction = argAction!!.copy()
        }
        // Restored state takes priority for the working copy, so edits made before recreation
        // survive it.
        if (savedInstanceState != null) {
            action = savedInstanceState.getParcelable(ACTION_KEY)!!
            val savedStatuses = savedInstanceState.getParcelableArrayList<Status>(ARG_STATUSES)
            statuses = ArrayMap()
            // A missing list leaves the map empty, and onActivityCreated then starts the loader
            // instead of building adapters.
            savedStatuses?.forEach { status -> statuses[status.code] = status }
            val savedPriorities =
                savedInstanceState.getParcelableArrayList<Priority>(ARG_PRIORITIES)
            priorities = ArrayMap()
            savedPriorities?.forEach { priority: Priority -> priorities[priority.code] = priority }
            val savedActionTypes =
                savedInstanceState.getParcelableArrayList<ActionType>(ARG_ACTION_TYPES)
            actionTypes = ArrayMap()
            savedActionTypes?.forEach { actionType -> actionTypes[actionType.code] = actionType }
        } else {
            // With no saved state, the working copy starts equal to the baseline, so hasChanges is
            // false until the user edits something.
            action = originalAction.copy()
        }
    }

    /**
     * Action is a Java class without copy(); the mask with all 31 bits set takes every field from
     * the receiver, so the placeholder arguments are never used.
     */
    private fun Action.copy(): Action = Action.`copy$default`(this, 0L, 0, null, 0L, "", "", "", "", "",
        false, "", "", "", 0, 0, false, false, "", "", false, null, 0, null, 0L, null, "", "", 0.0,
        false, false, false, Int.MAX_VALUE)

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<LoadedDataHolder> {
        // The bundle comes from the only initLoader call, in onActivityCreated, so args is never
        // null here.
        val kco = args!!.getInt("kco_key")
        return ActionDataLoader(requireContext(), kco)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A subclass layout from layoutId must still contain every ViewIds view that is looked up
        // here and in onStart.
        val root = inflater.inflate(layoutId, container, false)
        // To-do actions show the due date, priority, status and percent rows and hide end date and
        // time; other actions show the reverse.
        if (action.isTodo) {
            root.findViewById<TableRow>(ViewIds.actionEndDateTimeContainer).visibility = View.GONE
            root.findViewById<TableRow>(ViewIds.actionDueDateContainer).visibility = View.VISIBLE
            root.findViewById<TableRow>(ViewIds.actionPriorityContainer).visibility = View.VISIBLE
            root.findViewById<TableRow>(ViewIds.actionStatusContainer).visibility = View.VISIBLE
            root.findViewById<TableRow>(ViewIds.actionPercentCompletedContainer).visibility =
                View.VISIBLE
        } else {
            root.findViewById<TableRow>(ViewIds.actionEndDateTimeContainer).visibility =
                View.VISIBLE
            root.findViewById<TableRow>(ViewIds.actionDueDateContainer).visibility = View.GONE
            root.findViewById<TableRow>(ViewIds.actionPriorityContainer).visibility = View.GONE
            root.findViewById<TableRow>(ViewIds.actionStatusContainer).visibility = View.GONE
            root.findViewById<TableRow>(ViewIds.actionPercentCompletedContainer).visibility =
                View.GONE
        }
        // The fields are filled before onStart attaches the watchers, so these setText calls do
        // not write back into action.
        root.findViewById<EditText>(ViewIds.actionSubjectEditText).setText(action.subject)
        root.findViewById<TextView>(ViewIds.actionDate).text = action.formattedDate
        root.findViewById<TextView>(ViewIds.actionTime).text = action.formattedTime
        root.findViewById<TextView>(ViewIds.actionEndDate).text = action.formattedEndDate
        root.findViewById<TextView>(ViewIds.actionEndTime).text = action.formattedEndTime
        root.findViewById<TextView>(ViewIds.actionDueDate).text = action.formattedDueDate
        // Shown as a Double string such as 40.0, which the percent watcher parses back.
        root.findViewById<EditText>(ViewIds.actionPercentCompletedEditText)
            .setText(action.percentComplete.toString())
        root.findViewById<EditText>(ViewIds.actionDescriptionEditText).setText(action.description)
        root.findViewById<EditText>(ViewIds.actionProgressEditText).setText(action.progressNotes)
        root.findViewById<CheckBox>(ViewIds.actionReminderCheckbox).isChecked = action.hasReminder
        root.findViewById<TextView>(ViewIds.actionReminderDateTime).text = action.formattedReminder
        root.findViewById<CheckBox>(ViewIds.actionCompleteCheckbox).isChecked = action.isComplete
        return root
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity reference, so the fragment holds none after detaching.
        listener = null
    }

    override fun onLoadFinished(loader: Loader<LoadedDataHolder>, loadedDataHolder: LoadedDataHolder) {
        // Each map gets a "please select" entry under the empty code; validateAction treats an
        // empty code as not chosen.
        statuses[""] = Status("", requireContext().getString(R.string.please_select))
        // Loaded entries go in after the placeholder, so a loaded row with an empty code would
        // replace it.
        statuses.putAll(loadedDataHolder.statuses as Map<String, Status>)
        priorities[""] = Priority("", requireContext().getString(R.string.please_select))
        priorities.putAll(loadedDataHolder.priorities as Map<String, Priority>)
        actionTypes[""] = ActionType(-1, "", requireContext().getString(R.string.please_select))
        actionTypes.putAll(loadedDataHolder.actionTypes as Map<String, ActionType>)

        // This list snapshot is the adapter's backing data, so indexOf on it gives the spinner
        // position.
        val actionTypeList: List<ActionType?> = ArrayList(actionTypes.values)
        val actionTypeAdapter = context?.let {
            ArrayAdapter<ActionType?>(
                it, R.layout.mcm_simple_spinner_item_dropdown, actionTypeList
            )
        }
        requireView().findViewById<Spinner>(ViewIds.actionTypeSpinner).adapter = actionTypeAdapter
        // Loader keys are upper-cased with the default locale, so the action's code is upper-cased
        // the same way before lookup; "call" finds a key "CALL".
        val selectedActionType =
            actionTypes[action.actionType.uppercase(Locale.getDefault())]
        if (selectedActionType != null) requireView().findViewById<Spinner>(ViewIds.actionTypeSpinner)
            .setSelection(actionTypeList.indexOf(selectedActionType)) else {
            // When the type is unknown, the baseline is reset to the empty code and the
            // placeholder is selected. The spinner listener from onStart writes that empty code
            // into action, so both copies agree on the field.
            originalAction.actionType = ""
            requireView().findViewById<Spinner>(ViewIds.actionTypeSpinner).setSelection(actionTypeList.indexOf(actionTypes[""]))
        }
        val statusList: List<Status?> = ArrayList(statuses.values)
        val statusAdapter = context?.let {
            ArrayAdapter<Status?>(
                it, R.layout.mcm_simple_spinner_item_dropdown, statusList
            )
        }
        requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner).adapter = statusAdapter
        // `setStatus` is used for status here and in every other place that writes status,
        // instead of a plain assignment.
        val selectedStatus = statuses[action.status.uppercase(Locale.getDefault())]
        if (selectedStatus != null) requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner)
            .setSelection(statusList.indexOf(selectedStatus)) else {
            // Same handling as an unknown type, applied to the status.
            originalAction.setStatus("")
            requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner).setSelection(statusList.indexOf(statuses[""]))
        }
        val priorityList: List<Priority?> = ArrayList(priorities.values)
        val priorityAdapter = context?.let {
            ArrayAdapter<Priority?>(
                it, R.layout.mcm_simple_spinner_item_dropdown, priorityList
            )
        }
        requireView().findViewById<Spinner>(ViewIds.actionPrioritySpinner).adapter = priorityAdapter
        val selectedPriority =
            priorities[action.priority.uppercase(Locale.getDefault())]
        if (selectedPriority != null) requireView().findViewById<Spinner>(ViewIds.actionPrioritySpinner)
            .setSelection(priorityList.indexOf(selectedPriority)) else {
            // Same handling as an unknown type, applied to the priority.
            originalAction.priority = ""
            requireView().findViewById<Spinner>(ViewIds.actionPrioritySpinner).setSelection(priorityList.indexOf(priorities[""]))
        }
    }

    /**
     * The loaded entries were already copied into the fragment's own maps, so there is nothing to
     * clear.
     */
    override fun onLoaderReset(loader: Loader<LoadedDataHolder>) {}
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Both copies are saved, so hasChanges still compares against the first baseline after
        // recreation.
        savedInstanceState.putParcelable(ACTION_KEY, action)
        savedInstanceState.putParcelable(ORIGINAL_ACTION_KEY, originalAction)
        // Saved as value lists; onCreate rebuilds the maps from them, and onActivityCreated then
        // skips the loader.
        savedInstanceState.putParcelableArrayList(ARG_STATUSES, ArrayList(statuses.values))
        savedInstanceState.putParcelableArrayList(ARG_PRIORITIES, ArrayList(priorities.values))
        savedInstanceState.putParcelableArrayList(ARG_ACTION_TYPES, ArrayList(actionTypes.values))
    }

    override fun onStart() {
        super.onStart()
        // Watchers are attached here, after onCreateView has filled the fields, so only later text
        // changes write into action.
        requireView().findViewById<EditText>(ViewIds.actionSubjectEditText)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(
                    s: String
                ) {
                    action.subject = s
                }
            })
        requireView().findViewById<EditText>(ViewIds.actionDescriptionEditText)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    action.description = s
                }
            })
        requireView().findViewById<EditText>(ViewIds.actionProgressEditText)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextUpdated(s: String) {
                    action.progressNotes = s
                }
            })
        requireView().findViewById<EditText>(ViewIds.actionPercentCompletedEditText)
            .addTextChangedListener(object : SimpleTextWatcher() {
                // Text that is not a number, including an empty field, counts as 0.0.
                override fun onTextUpdated(s: String) {
                    try {
                        action.percentComplete = s.toDouble()
                    } catch (nfe: NumberFormatException) {
                        action.percentComplete = 0.0
                    }
                    // Reaching exactly 100.0 marks the action complete, ticks the checkbox and
                    // moves the status spinner to STATUS_COMPLETE_ID when that status was loaded.
                    // Lower values leave status and the complete flag unchanged.
                    if (action.percentComplete == 100.0) {
                        action.setStatus(STATUS_COMPLETE_ID)
                        action.isComplete = true
                        requireView().findViewById<CheckBox>(ViewIds.actionCompleteCheckbox).isChecked = true
                        val selectedStatus = statuses[STATUS_COMPLETE_ID]
                        if (selectedStatus != null) {
                            @Suppress("UNCHECKED_CAST") val adapter =
                                (requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner).adapter) as ArrayAdapter<Status>
                            val selection = adapter.getPosition(selectedStatus)
                            requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner).setSelection(selection)
                        }
                    }
                }
            })
        // A click listener is used, so onReminderCheckClick sees the new checked state and can
        // undo it until a reminder is picked.
        requireView().findViewById<CheckBox>(ViewIds.actionReminderCheckbox).setOnClickListener { v -> onReminderCheckClick(v) }
        // A check-change listener, so the programmatic isChecked = true in the other handlers also
        // runs onCompleteCheckChanged.
        requireView().findViewById<CheckBox>(ViewIds.actionCompleteCheckbox)
            .setOnCheckedChangeListener { buttonView, isChecked -> onCompleteCheckChanged(buttonView, isChecked) }
        requireView().findViewById<TextView>(ViewIds.actionDate)
            .setOnClickListener { v -> onStartDateClick(v) }
        requireView().findViewById<TextView>(ViewIds.actionEndDate)
            .setOnClickListener { v -> onEndDateClick(v) }
        requireView().findViewById<TextView>(ViewIds.actionDueDate)
            .setOnClickListener { v -> onDueDateClick(v) }
        requireView().findViewById<TextView>(ViewIds.actionTime)
            .setOnClickListener { v -> onStartTimeClick(v) }
        requireView().findViewById<TextView>(ViewIds.actionEndTime)
            .setOnClickListener { v -> onEndTimeClick(v) }
        // The reminder text opens the picker only when a reminder is set; onDialogResult and
        // onReminderCheckClick add and remove this listener later.
        if (action.hasReminder) {
            requireView().findViewById<TextView>(ViewIds.actionReminderDateTime)
                .setOnClickListener { v -> onReminderDateClick(v) }
        }

        requireView().findViewById<Spinner>(ViewIds.actionTypeSpinner)
            .onItemSelectedListener = object : OnItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Each spinner writes the chosen code; choosing the placeholder writes the empty
                // code, which validateAction reports.
                val selectedActionType = parent.adapter.getItem(position) as ActionType
                action.actionType = selectedActionType.code
            }
        }
        requireView().findViewById<Spinner>(ViewIds.actionPrioritySpinner)
            .onItemSelectedListener = object : OnItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedPriority = parent.adapter.getItem(position) as Priority
                action.priority = selectedPriority.code
            }
        }
        requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner)
            .onItemSelectedListener = object : OnItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedStatus = parent.adapter.getItem(position) as Status
                // A status matching STATUS_COMPLETE_ID, ignoring case, also forces 100 percent,
                // the complete flag and both widgets. Other statuses leave them as they are.
                action.setStatus(selectedStatus.code)
                if (action.status.equals(STATUS_COMPLETE_ID, true)) {
                    action.percentComplete = 100.0
                    action.isComplete = true
                    requireView().findViewById<EditText>(ViewIds.actionPercentCompletedEditText)
                        .setText(action.percentComplete.toString())
                    requireView().findViewById<CheckBox>(ViewIds.actionCompleteCheckbox).isChecked = true
                }
            }
        }
    }

    fun hasChanges(): Boolean {
        // True whenever the working copy differs from the baseline according to Action's equality.
        return originalAction != action
    }

    fun saveAction() {
        // An id of -1 marks a new action made from defaults; any other id is a stored action,
        // which is flagged as updated.
        if (action.id != -1L) {
            action.isUpdated = true
        }
        val actionSaveRequest = ActionSaveRequest(action)
        // host is null when the fragment is detached; the request is then dropped and only logged.
        val commHost = host
        if (commHost != null) {
            commHost.updateCommData(actionSaveRequest)
        } else {
            logNotAttached("saveData")
        }
    }

    fun validateAction(): Boolean {
        // Every failed rule adds its own error, so the dialog lists all problems at once instead
        // of only the first.
        val errors: MutableList<ActionErrors> = ArrayList()
        if (action.subject.isEmpty()) {
            errors.add(ActionErrors.EMPTY_SUBJECT)
        }
        if (action.actionType.isEmpty()) {
            errors.add(ActionErrors.ACTION_TYPE_NOT_SET)
        }
        // Priority and status are required only for to-do actions, matching the rows onCreateView
        // shows for them.
        if (action.isTodo && action.priority.isEmpty()) {
            errors.add(ActionErrors.PRIORITY_NOT_SET)
        }
        if (action.isTodo && action.status.isEmpty()) {
            errors.add(ActionErrors.STATUS_NOT_SET)
        }
        // A reminder needs both halves, and -1 is the unset time used throughout.
        if (action.hasReminder && (action.reminderDate == null || action.reminderTime == -1)) {
            errors.add(ActionErrors.REMINDER_DATE_TIME_NOT_SET)
        }
        // For non-to-do actions, a later start date always fails, and on the same day the minutes
        // are compared. For example, a start of 600 (10:00) and an end of 540 (09:00) adds
        // START_TIME_BEFORE_END_TIME. A null end date skips this check.
        if (!action.isTodo) {
            if (action.endDate != null) {
                if (action.startDate > action.endDate!!) {
                    errors.add(ActionErrors.START_TIME_BEFORE_END_TIME)
                } else {
                    if (action.startDate == action.endDate) {
                        if (action.startTime > action.endTime) {
                            errors.add(ActionErrors.START_TIME_BEFORE_END_TIME)
                        }
                    }
                }
            }
        }
        if (!action.hasTime()) {
            errors.add(ActionErrors.START_TIME_NOT_SET)
        }
        if (!action.isTodo && action.hasEndDate() && !action.hasEndTime()) {
            errors.add(ActionErrors.END_TIME_NOT_SET)
        }
        if (!action.isTodo && action.hasEndTime() && !action.hasEndDate()) {
            errors.add(ActionErrors.END_DATE_NOT_SET)
        }
        if (errors.isNotEmpty()) {
            val message = StringBuilder()
            // Each error becomes one localized line ending in a newline.
            errors.map { error ->
                when (error) {
                    ActionErrors.EMPTY_SUBJECT -> getString(R.string.enter_subject_message)
                    ActionErrors.ACTION_TYPE_NOT_SET -> getString(R.string.enter_action_type_message)
                    ActionErrors.STATUS_NOT_SET -> getString(R.string.enter_status_message)
                    ActionErrors.PRIORITY_NOT_SET -> getString(R.string.enter_priority_message)
                    ActionErrors.REMINDER_DATE_TIME_NOT_SET -> getString(R.string.enter_reminder_date_time_message)
                    ActionErrors.START_TIME_NOT_SET -> getString(R.string.start_time_is_not_set_message)
                    ActionErrors.END_DATE_NOT_SET -> getString(R.string.end_date_is_not_set_message)
                    ActionErrors.END_TIME_NOT_SET -> getString(R.string.end_time_is_not_set_message)
                    ActionErrors.START_TIME_BEFORE_END_TIME -> getString(R.string.start_time_is_before_end_message)
                }
            }.forEach { error -> message.append("${error}\n") }
            // The message dialog shows the combined list, and false tells the caller not to save.
            showDialog(MESSAGE_DIALOG_ID, -1, message, true)
            return false
        }
        return true
    }

    /**
     * Subclasses may override this to use another layout, provided it has the same view ids.
     */
    open val layoutId: Int get() = R.layout.add_edit_action_nested_fragment

    /**
     * Every picker opens seeded with the field's current value in DATE_TIME_PATTERN, and the PICK_
     * code tells onDialogResult which field receives the result.
     */
    private fun onDueDateClick(v: View) {
        showDialog(
            PICKER_DIALOG_ID,
            PICK_DUE_DATE,
            formatDateAndNowTime(
                DATE_TIME_PATTERN,
                action.dueDate
            ),
            DATE_PICKER_MODE
        )
    }

    /**
     * Opened in time mode; the stored minutes since midnight become the seed string.
     */
    private fun onStartTimeClick(v: View) {
        showDialog(
            PICKER_DIALOG_ID,
            PICK_START_TIME,
            formatTodayTime(
                DATE_TIME_PATTERN,
                action.startTime
            ),
            TIME_PICKER_MODE
        )
    }

    private fun onEndTimeClick(v: View) {
        showDialog(
            PICKER_DIALOG_ID,
            PICK_END_TIME,
            formatTodayTime(
                DATE_TIME_PATTERN,
                action.endTime
            ),
            TIME_PICKER_MODE
        )
    }

    private fun onReminderDateClick(v: View) {
        updateReminder()
    }

    private fun onReminderTextClick(v: View) {
        updateReminder()
    }

    /**
     * Ticking does not turn the reminder on directly: the tick is undone and the picker opens, and
     * onDialogResult ticks the box once a value comes back. Unticking clears the flag, date and
     * time and removes the click listener from the reminder text.
     */
    private fun onReminderCheckClick(v: View) {
        if ((v as CompoundButton).isChecked) {
            v.isChecked = false
            updateReminder()
        } else {
            action.hasReminder = false
            action.reminderDate = null
            action.reminderTime = -1
            requireView().findViewById<TextView>(ViewIds.actionReminderDateTime).setText("")
            requireView().findViewById<TextView>(ViewIds.actionReminderDateTime).setOnClickListener(null)
        }
    }

    /**
     * Unticking only clears isComplete, leaving percent and status as they were; for to-do
     * actions, ticking also sets 100 percent, the status and both widgets.
     */
    private fun onCompleteCheckChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        action.isComplete = isChecked
        if (isChecked) {
            if (action.isTodo) {
                action.percentComplete = 100.0
                action.setStatus(STATUS_COMPLETE_ID)
                val editText = requireView().findViewById<EditText>(ViewIds.actionPercentCompletedEditText)
                // This setText fires the percent watcher, which sees 100.0 and applies the same
                // settings again.
                editText.setText(action.percentComplete.toString())
                val selectedStatus = statuses[STATUS_COMPLETE_ID]
                if (selectedStatus != null) {
                    @Suppress("UNCHECKED_CAST") val adapter =
                        (requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner).adapter) as ArrayAdapter<Status>
                    val selection = adapter.getPosition(selectedStatus)
                    requireView().findViewById<Spinner>(ViewIds.actionStatusSpinner).setSelection(selection)
                }
            }
        }
    }

    private fun onStartDateClick(v: View) {
        showDialog(
            PICKER_DIALOG_ID,
            PICK_START,
            formatDateAndNowTime(DATE_TIME_PATTERN, action.startDate),
            DATE_PICKER_MODE
        )
    }

    private fun onEndDateClick(v: View) {
        showDialog(
            PICKER_DIALOG_ID,
            PICK_END,
            formatDateAndNowTime(DATE_TIME_PATTERN, action.endDate),
            DATE_PICKER_MODE
        )
    }

    /**
     * The reminder uses a combined date and time picker seeded with both stored halves.
     */
    private fun updateReminder() {
        showDialog(
            PICKER_DIALOG_ID,
            PICK_REMINDER,
            formatDateAndMinutes(
                DATE_TIME_PATTERN,
                action.reminderDate,
                action.reminderTime
            ),
            DATE_TIME_PICKER_MODE
        )
    }

    /**
     * The first parameter is matched against PICKER_DIALOG_ID to recognise picker results, and
     * dialogId then carries the PICK_ code. The method returns false in every case.
     */
    override fun onDialogResult(loaderId: Int, dialogId: Int, data: Any?): Boolean {
        if (loaderId == PICKER_DIALOG_ID) {
            val stringData = data as String
            // The whole string is read both ways; date fields use only epochDay and time fields
            // use only minutes.
            val epochDay = parseEpochDayWithPattern(DATE_TIME_PATTERN, stringData)
            val minutes =
                if (TextUtils.isEmpty(stringData)) -1 else {
                    val time = LocalDateTime.parse(
                        stringData,
                        DateTimeFormatter.ofPattern(DATE_TIME_PATTERN)
                    ).toLocalTime()
                    time.hour * 60 + time.minute
                }
            when (dialogId) {
                PICK_START -> {
                    // A null result keeps the old start date, so the start date is never cleared,
                    // while end and due dates accept null.
                    if (epochDay != null) {
                        action.startDate = epochDay
                    }
                    requireView().findViewById<TextView>(ViewIds.actionDate).text = action.formattedDate
                }
                PICK_END -> {
                    action.endDate = epochDay
                    requireView().findViewById<TextView>(ViewIds.actionEndDate).text = action.formattedEndDate
                }
                PICK_DUE_DATE -> {
                    action.dueDate = epochDay
                    requireView().findViewById<TextView>(ViewIds.actionDueDate).text = action.formattedDueDate
                }
                PICK_START_TIME -> {
                    action.startTime = minutes
                    requireView().findViewById<TextView>(ViewIds.actionTime).text = action.formattedTime
                }
                PICK_END_TIME -> {
                    action.endTime = minutes
                    requireView().findViewById<TextView>(ViewIds.actionEndTime).text = action.formattedEndTime
                }
                PICK_REMINDER -> {
                    action.reminderDate = epochDay
                    action.reminderTime = minutes
                    // Picking a reminder turns it on and ticks the box that onReminderCheckClick
                    // unticked before opening the picker.
                    action.hasReminder = true
                    requireView().findViewById<CheckBox>(ViewIds.actionReminderCheckbox).isChecked = true
                    requireView().findViewById<TextView>(ViewIds.actionReminderDateTime).text = action.formattedReminder
                    // Now that a reminder exists, tapping its text reopens the picker.
                    requireView().findViewById<TextView>(ViewIds.actionReminderDateTime).setOnClickListener { v: View -> onReminderTextClick(v) }
                }
            }
        }
        return false
    }

    /**
     * Contract for a host that wants the saved action together with its resolved action type and,
     * optionally, its status and priority.
     */
    interface ActionEditListener {
        fun onActionSaved(
            action: Action,
            actionType: ActionType,
            status: Status?,
            priority: Priority?
        )
    }

    /**
     * Reads priority, status and action-type rows from the local cache on a background thread;
     * only action types are filtered by kco.
     */
    class ActionDataLoader(context: Context, val kco: Int) : UriLoader<LoadedDataHolder>(context) {
        override fun loadInBackground(): LoadedDataHolder {
            val helper = context.getCacheHelper()
            val priorities = ArrayMap<String, Priority>()
            val statuses = ArrayMap<String, Status>()
            val actionTypes = ArrayMap<String, ActionType>()
            val actionTypeDao = helper.actionTypeDao
            val statusesDao = helper.statusesDao
            val prioritiesDao = helper.prioritiesDao as PrioritiesTable
            prioritiesDao.database.query(
                "Priorities",
                PrioritiesProjection.PROJECTION,
                null,
                null,
                null,
                null,
                null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val priority = Priority(cursor)
                    // Keys are upper-cased with the default locale, so codes that differ only in
                    // case share one entry, and the last row read wins.
                    priorities[priority.code.uppercase(Locale.getDefault())] = priority
                }
            }
            (statusesDao as StatusTable).database.query(
                "Statuses",
                StatusesProjection.PROJECTION,
                null,
                null,
                null,
                null,
                null
            ).use { cursor1 ->
                while (cursor1.moveToNext()) {
                    val status = Status(cursor1)
                    statuses[status.code.uppercase(Locale.getDefault())] = status
                }
            }
            // kco is passed as a bound selection argument instead of being written into the query
            // text.
            actionTypeDao.database.query(
                "ActionType",
                ActionTypeProjection.PROJECTION,
                "ActionType.kco= ? ",
                arrayOf(kco.toString()),
                null,
                null,
                null
            ).use { cursor2 ->
                while (cursor2.moveToNext()) {
                    val actionType = ActionType(cursor2)
                    actionTypes[actionType.code.uppercase(Locale.getDefault())] = actionType
                }
            }
            return LoadedDataHolder(priorities, statuses, actionTypes)
        }
    }

    /**
     * Result of one load, with each map keyed by upper-cased code; onLoadFinished merges it into
     * the fragment's maps.
     */
    data class LoadedDataHolder(
        val priorities: ArrayMap<String, Priority>,
        val statuses: ArrayMap<String, Status>,
        val actionTypes: ArrayMap<String, ActionType>
    )

    companion object {
        /**
         * Used both as the argument key for the incoming action and as the saved-state key for the
         * working copy.
         */
        private const val ACTION_KEY = "action_key"
        private const val ARG_IS_TASK = "is_task_key"
        private const val ARG_PRIORITIES = "priorities_key"
        private const val ARG_STATUSES = "statuses_key"
        private const val ARG_ACTION_TYPES = "action_types_key"
        private const val ARG_CUSTOMER_REFERENCE = "prospect_reference_key"
        private const val ARG_CUSTOMER_ID = "prospect_id_key"
        private const val ORIGINAL_ACTION_KEY = "original_action_key"
        /**
         * Shared by every picker seed and by the parsing of picker results in onDialogResult; a
         * change here must suit both.
         */
        private const val DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
        /**
         * Lets onDialogResult tell picker results apart from the validation message dialog.
         */
        private const val PICKER_DIALOG_ID = -5
        private const val MESSAGE_DIALOG_ID = -7
        private const val DATE_PICKER_MODE = 1
        private const val TIME_PICKER_MODE = 6
        private const val DATE_TIME_PICKER_MODE = -5
        /**
         * Status code tied to 100 percent and the complete flag in onCreate, the percent watcher,
         * the status spinner and the complete checkbox.
         */
        private const val STATUS_COMPLETE_ID = "2"
        /**
         * Fallback codes for non-task actions whose configured defaults are empty.
         */
        private const val DEFAULT_STATUS_ID = "0"
        private const val DEFAULT_PRIORITY_ID = "2"
        /**
         * Tells onDialogResult which action field a picker result belongs to.
         */
        private const val PICK_START = 1
        private const val PICK_END = 2
        private const val PICK_DUE_DATE = 3
        private const val PICK_START_TIME = 4
        private const val PICK_END_TIME = 5
        private const val PICK_REMINDER = 6
    }
}
