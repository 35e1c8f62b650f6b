/*
 * Opens the app's local cache database and creates one handler object per cached table.
 * createTableHandlers builds every table object, keeps each in a typed lateinit property so
 * callers can reach a specific table, and returns the same objects as a list to the DatabaseHelper
 * base class. A version change in either direction drops the tables. Both onUpgrade and
 * onDowngrade then ask MsalesApplication to reset its cache as their last step.
 */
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
import app.db.tables.ProspectNoteDAO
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
 * The database is named "mSalesCache" at version 65, which is the bound that the oldVersion <= 64
 * check in onUpgrade is written against.
 */
class SalesCacheDatabase(context: Context): DatabaseHelper(context, "mSalesCache", 65) {

    /**
     * The tables are dropped before delegating to the base class, and the application cache is
     * reset last. Unlike onUpgrade, nothing here recreates the tables.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        dropTables(db)
        super.onDowngrade(db, oldVersion, newVersion)
        (appContext.applicationContext as MsalesApplication).resetCache(null)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // There is no per-version migration: whatever oldVersion is, every table is dropped and
        // recreated, so rows cached under the old schema are discarded.
        dropTables(db)
        Logger.prepare()
        createTables(db)
        // This covers any upgrade starting at version 64 or earlier. Going from 63 to 65
        // overwrites the stored master host, while an upgrade starting at 65 skips this step.
        if (oldVersion <= 64){
            Preferences.setMasterHost((appContext.applicationContext as MsalesApplication), "")
        }
        (appContext.applicationContext as MsalesApplication).resetCache(null)
    }

    /**
     * Each call builds fresh table objects, overwrites all 29 properties below with them, and
     * returns those same instances, so each property and its list entry are one object. Reading a
     * property before this has run throws UninitializedPropertyAccessException. Only
     * ProspectToDevelopmentTable receives the context.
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
        // The list order differs from the assignment order: personsDao comes after statusesDao.
        // Adding a table needs a property, an assignment and an entry here.
        return listOf(developmentsDao, preferableDevelopmentDao, prospectsDao, prioritiesDao, statusesDao,
                personsDao, levelOfInterestDao, propertyRequiredDao, parkingRequiredDao, prospectStatusDao,
                actionTypeDao, myProspectsDao, actionsDao, eventsDao, prospectNoteDao, captionsDao, captionDataDao,
                eventRulesDao, prospectToDevelopmentDao, houseTypeDao, plotsDao, defaultValuesDao, locationsDao,
                reasonToMoveDao, sourceOfEnquiryDao, personConsentDao, consentCategoryDao, consentSourceDao, leadStatusDao)
    }

    // Public: Kotlin callers read these as properties, Java through the generated getters
    // (getProspectsDao() ...) or the public lateinit fields; each has its concrete table type.
    lateinit var developmentsDao: DevelopmentsTable
    lateinit var preferableDevelopmentDao: UserDevelopmentTable
    lateinit var prospectsDao: ProspectDaoImpl
    lateinit var prioritiesDao: PrioritiesTable
    lateinit var statusesDao: StatusTable
    lateinit var personsDao: PersonTable
    lateinit var levelOfInterestDao: LevelOfInterestTable
    lateinit var propertyRequiredDao: PropertyRequiredTable
    lateinit var parkingRequiredDao: ParkingRequiredTable
    lateinit var prospectStatusDao: ProspectStatusTable
    lateinit var actionTypeDao: ActionTypeTable
    lateinit var myProspectsDao: MyProspectTable
    lateinit var actionsDao: ActionsTable
    lateinit var eventsDao: EventTable
    lateinit var prospectNoteDao: ProspectNotesTable
    lateinit var captionsDao: CaptionTable
    lateinit var captionDataDao: CaptionDataTable
    lateinit var eventRulesDao: EventRulesTable
    lateinit var prospectToDevelopmentDao: ProspectToDevelopmentTable
    lateinit var houseTypeDao: HouseTypeTable
    lateinit var plotsDao: PlotTable
    lateinit var defaultValuesDao: DefaultValueTable2
    lateinit var locationsDao: LocationTable
    lateinit var reasonToMoveDao: ReasonToMoveDaoImpl
    lateinit var sourceOfEnquiryDao: SourceOfEnquiryDaoImpl
    lateinit var personConsentDao: PersonConsentTable
    lateinit var consentCategoryDao: ConsentCategoryTable
    lateinit var consentSourceDao: ConsentSourceTable
    lateinit var leadStatusDao: LeadStatusTable

    companion object {
        @JvmStatic
        fun create(context: Context): SalesCacheDatabase {
            val db = SalesCacheDatabase(context)
            return db
        }
    }
}
