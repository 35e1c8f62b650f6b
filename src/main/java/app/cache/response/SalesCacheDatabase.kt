package app.cache.response

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import app.db.tables.ActionTypeTable
import app.db.tables.ActionsTable
import app.db.tables.CaptionDataContract
import app.db.tables.CaptionDataTable
import app.db.tables.CaptionTable
import app.db.tables.ConsentCategoryTable
import app.db.tables.ConsentSettingsContract
import app.db.tables.ConsentSourceTable
import app.db.tables.DefaultValueTable2
import app.db.tables.DevelopmentsTable
import app.db.tables.EventRulesSchema
import app.db.tables.EventRulesTable
import app.db.tables.EventTable
import app.db.tables.HouseTypeTable
import app.db.tables.LeadStatusDao
import app.db.tables.LeadStatusTable
import app.db.tables.LevelOfInterestTable
import app.db.tables.LocationTable
import app.db.tables.MyProspectTable
import app.db.tables.ParkingRequiredTable
import app.db.tables.PersonConsentTable
import app.db.tables.PersonDao
import app.db.tables.PersonTable
import app.db.tables.PlotTable
import app.db.tables.PrioritiesSchema
import app.db.tables.PrioritiesTable
import app.db.tables.ProspectDaoImpl
import app.db.tables.ProspectIdListener
import app.db.tables.ProspectNoteDao
import app.db.tables.ProspectNotesTable
import app.db.tables.ProspectStatusTable
import app.db.tables.ProspectToDevelopmentDao
import app.db.tables.ProspectToDevelopmentTable
import app.db.tables.PropertyRequiredTable
import app.db.tables.ReasonToMoveContract
import app.db.tables.ReasonToMoveContractMarker
import app.db.tables.ReasonToMoveDao
import app.db.tables.ReasonToMoveDaoImpl
import app.db.tables.RowIdListener
import app.db.tables.SourceOfEnquiryContract
import app.db.tables.SourceOfEnquiryDaoImpl
import app.db.tables.StatusTable
import app.db.tables.TableMarker
import app.db.tables.UserDevelopmentTable
import app.comm.data.DatabaseHelper
import app.log.Logger
import app.comm.data.TableHandler
import com.braletix.mobile.msales.MsalesApplication
import com.belroren.mcommons.controller.datahandling.Preferences

/**
 * Cache database named "mSalesCache" at schema version 65; any version change drops and recreates
 * every table rather than migrating.
 */
class SalesCacheDatabase(context: Context): DatabaseHelper(context, "mSalesCache", 65) {

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Tables are dropped before the base downgrade handling runs, then the application cache
        // is reset so nothing in memory refers to removed rows.
        dropTables(db)
        super.onDowngrade(db, oldVersion, newVersion)
        (appContext.applicationContext as MsalesApplication).resetCache(null)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dropTables(db)
        // Logger.prepare() runs between the drop and the create, so it happens before any new
        // table exists.
        Logger.prepare()
        createTables(db)
        // Upgrades from version 64 or older also clear the stored master host, which forces it to
        // be set again.
        if (oldVersion <= 64){
            Preferences.setMasterHost((appContext.applicationContext as MsalesApplication), "")
        }
        (appContext.applicationContext as MsalesApplication).resetCache(null)
    }

    /**
     * Assigns every lateinit DAO field. The getters throw UninitializedPropertyAccessException if
     * they are called before this has run.
     */
    override fun createTableHandlers(): List<TableHandler> {
        developmentsDao = DevelopmentsTable()
        preferableDevelopmentDao = UserDevelopmentTable()
        prospectsDao = ProspectDaoImpl()
        personsDao = PersonTable()
        prioritiesDao = PrioritiesTable()
        statusesDao = StatusTable()
        levelOfInterestDao = LevelOfInterestTable()
        propertyRequiredDao = PropertyRequiredTable()
        parkingRequiredDao = ParkingRequiredTable()
        prospectStatusDao = ProspectStatusTable()
        actionTypeDao = ActionTypeTable()
        myProspectsDao = MyProspectTable()
        actionsDao = ActionsTable()
        eventsDao = EventTable()
        prospectNoteDao = ProspectNotesTable()
        captionsDao = CaptionTable()
        captionDataDao = CaptionDataTable()
        eventRulesDao = EventRulesTable()
        prospectToDevelopmentDao = ProspectToDevelopmentTable(appContext)
        houseTypeDao = HouseTypeTable()
        plotsDao = PlotTable()
        defaultValuesDao = DefaultValueTable2()
        locationsDao = LocationTable()
        reasonToMoveDao = ReasonToMoveDaoImpl()
        sourceOfEnquiryDao = SourceOfEnquiryDaoImpl()
        personConsentDao = PersonConsentTable()
        consentCategoryDao = ConsentCategoryTable()
        consentSourceDao = ConsentSourceTable()
        leadStatusDao = LeadStatusTable()
        // This list's order is the order the helper receives the table handlers. It differs from
        // the assignment order above (personsDao comes after statusesDao), so keep both in mind
        // when adding a table.
        return listOf(developmentsDao, preferableDevelopmentDao, prospectsDao, prioritiesDao, statusesDao,
                personsDao, levelOfInterestDao, propertyRequiredDao, parkingRequiredDao, prospectStatusDao,
                actionTypeDao, myProspectsDao, actionsDao, eventsDao, prospectNoteDao, captionsDao, captionDataDao,
                eventRulesDao, prospectToDevelopmentDao, houseTypeDao, plotsDao, defaultValuesDao, locationsDao,
                reasonToMoveDao, sourceOfEnquiryDao, personConsentDao, consentCategoryDao, consentSourceDao, leadStatusDao)
    }

    // Private
    private lateinit var developmentsDao: DevelopmentsTable
    private lateinit var preferableDevelopmentDao: UserDevelopmentTable
    private lateinit var prospectsDao: ProspectDaoImpl
    private lateinit var prioritiesDao: PrioritiesTable
    private lateinit var statusesDao: StatusTable
    private lateinit var personsDao: PersonTable
    private lateinit var levelOfInterestDao: LevelOfInterestTable
    private lateinit var propertyRequiredDao: PropertyRequiredTable
    private lateinit var parkingRequiredDao: ParkingRequiredTable
    private lateinit var prospectStatusDao: ProspectStatusTable
    private lateinit var actionTypeDao: ActionTypeTable
    private lateinit var myProspectsDao: MyProspectTable
    private lateinit var actionsDao: ActionsTable
    private lateinit var eventsDao: EventTable
    private lateinit var prospectNoteDao: ProspectNotesTable
    private lateinit var captionsDao: CaptionTable
    private lateinit var captionDataDao: CaptionDataTable
    private lateinit var eventRulesDao: EventRulesTable
    private lateinit var prospectToDevelopmentDao: ProspectToDevelopmentTable
    private lateinit var houseTypeDao: HouseTypeTable
    private lateinit var plotsDao: PlotTable
    private lateinit var defaultValuesDao: DefaultValueTable2
    private lateinit var locationsDao: LocationTable
    private lateinit var reasonToMoveDao: ReasonToMoveDaoImpl
    private lateinit var sourceOfEnquiryDao: SourceOfEnquiryDaoImpl
    private lateinit var personConsentDao: PersonConsentTable
    private lateinit var consentCategoryDao: ConsentCategoryTable
    private lateinit var consentSourceDao: ConsentSourceTable
    private lateinit var leadStatusDao: LeadStatusTable

    // Public
    fun getDevelopmentsDao(): ConsentSettingsContract { return developmentsDao }
    /**
     * Each getter exposes its table through the interface type shown, not the concrete class, so
     * callers see only what that interface declares.
     */
    fun getProspectsDao(): TableMarker {return prospectsDao}
    fun getPrioritiesDao(): PrioritiesSchema {return prioritiesDao}
    fun getStatusesDao(): ReasonToMoveContractMarker {return statusesDao}
    fun getPersonsDao(): PersonDao {return personsDao}
    fun getLevelOfInterestDao(): LeadStatusDao {return levelOfInterestDao}
    fun getActionsDao(): RowIdListener {return actionsDao}
    fun getEventsDao(): ProspectIdListener {return eventsDao}
    fun getProspectNoteDao(): ProspectNoteDao {return prospectNoteDao}
    fun getCaptionDataDao(): CaptionDataContract {return captionDataDao}
    fun getEventRulesDao(): EventRulesSchema {return eventRulesDao}
    fun getProspectToDevelopmentDao(): ProspectToDevelopmentDao {return prospectToDevelopmentDao}
    fun getReasonToMoveDao(): ReasonToMoveDao {return reasonToMoveDao}
    fun getSourceOfEnquiryDao(): ReasonToMoveContract {return sourceOfEnquiryDao}
    fun getConsentCategoryDao(): SourceOfEnquiryContract {return consentCategoryDao}

    companion object {
        /**
         * Builds a new helper on every call; nothing here caches or shares the instance.
         */
        fun create(context: Context): SalesCacheDatabase {
            val db = SalesCacheDatabase(context)
            return db
        }
    }
}
