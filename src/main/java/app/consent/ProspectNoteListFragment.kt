/*
 * Shows one prospect's notes as a list of cards and opens a dialog activity when a card is tapped.
 * onCreate reads the prospect id from the fragment arguments, and onActivityCreated passes it to a
 * cursor loader. The loader then queries the local notes table for that prospect. When a cursor
 * arrives, the fragment either attaches a new adapter or swaps the cursor into the adapter it
 * already has. The adapter turns each row into a ProspectNote, binds its text and the user's
 * image, and stores the note in the card's tag so a tap can hand it back to onSelected.
 */
package app.consent

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.braletix.mobile.msales.ui.prospects.notes.ProspectNoteDialogActivity
import com.coinsglobal.msales.R
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.comm.CursorRecyclerAdapter
import app.comm.SelectionListener
import app.comm.data.CursorResultLoader
import app.data.action.ProspectNote
import app.cache.response.ProspectNotesContract
import app.db.tables.ProspectNotesTable
import com.coinsglobal.msales.R.drawable as ResourceIds
import app.ui.ids.ViewIds
import app.util.formatDate
import app.util.getCacheHelper
import image.util.CircleCropTransformation
import app.loader.RemoteDocumentUrl
import m1x.webservice.WebServiceHelper
import java.util.Locale

/**
 * As the SelectionListener it receives taps from the adapter's view holders, and as the loader
 * callback it owns the flow of cursors into the list.
 */
class ProspectNoteListFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor>, SelectionListener<ProspectNote> {
    /**
     * initLoader reuses an existing loader registered under this id rather than starting another,
     * so one fixed id is enough for the single list.
     */
    private val loaderId = 1
    /**
     * Holds -1 until onCreate reads the argument; onActivityCreated depends on onCreate having run
     * first.
     */
    private var prospectId: Long = -1

    override fun onSelected(prospectNote: ProspectNote) {
        val context = context!!
        val intent = Intent(context, ProspectNoteDialogActivity::class.java)
        // The whole note travels as an extra, so ProspectNote has to be a type putExtra accepts.
        intent.putExtra("prospect_note_key", prospectNote)
        startActivity(intent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The id reaches onCreateLoader through this bundle, not through the field.
        val arguments = Bundle()
        arguments.putLong("prospect_id_key", prospectId)

        val loaderManager = loaderManager
        loaderManager.initLoader(loaderId, arguments, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws when the fragment has no arguments, and getLong returns 0 when
        // the key is absent.
        val arguments = requireArguments()
        prospectId = arguments.getLong("prospect_id_key")
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // args comes from the bundle built in onActivityCreated, so it is not null on this path.
        val prospectId = args!!.getLong("prospect_id_key")

        val context = context!!
        return ProspectNoteLoader(context, prospectId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.list_fragment, container, false)
    }

    /**
     * On the first result no adapter is attached yet, so one is created around the cursor. Later
     * results keep the same adapter and only replace its data.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        val rootView = view

        val recyclerView = rootView!!.findViewById<View?>(ViewIds.cardsRecyclerView) as RecyclerView
        val mAdapter = recyclerView.adapter as ProspectNoteAdapter?

        if (mAdapter == null) {
            val context = context!!
            val prospectNoteAdapter = ProspectNoteAdapter(context, cursor, this)
            val v = view
            val recyclerView1 = v!!.findViewById<View?>(ViewIds.cardsRecyclerView) as RecyclerView
            recyclerView1.adapter = prospectNoteAdapter
        } else {
            // swap in the new cursor and release the previous one
            val oldCursor = mAdapter.swapCursor(cursor)
            // The replaced cursor can be null, for example when none was held, hence the safe
            // call.
            oldCursor?.close()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    /**
     * Built against the notes content URI; only queryCursor is overridden, to supply the rows for
     * a single prospect.
     */
    class ProspectNoteLoader : CursorResultLoader {
        private val prospectId: Long

        constructor(context: Context, prospectId: Long) : super(context, ProspectNotesContract.CONTENT_URI) {
            this.prospectId = prospectId
        }

        public override fun queryCursor(): Cursor {
            // The dao is cast to ProspectNotesTable to reach getNotesForProspect.
            val notesDb = context.getCacheHelper().prospectNoteDao as ProspectNotesTable
            return notesDb.getNotesForProspect(prospectId)
        }
    }

    class ProspectNoteAdapter(
        context: Context,
        cursor: Cursor,
        private val onItemClickListener: SelectionListener<ProspectNote>
    ) : CursorRecyclerAdapter<ProspectNoteAdapter.NoteViewHolder>(
        context, cursor
    ) {
        /**
         * One request builder per adapter is reused for every row and carries the shared
         * placeholder, error image and circular crop.
         */
        private val imageRequest: DrawableRequestBuilder<RemoteDocumentUrl>
        init {
            val transformation = CircleCropTransformation(context)

            imageRequest = Glide.with(context).from(RemoteDocumentUrl::class.java)
            imageRequest.placeholder(ResourceIds.mcm_ic_image_person_circle_placeholder)
            imageRequest.error(ResourceIds.mcm_ic_image_person_circle_error)
            imageRequest.transform(transformation)
        }

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.prospect_note_card, parent, false)
            return NoteViewHolder(v, onItemClickListener)
        }

        public override fun bindView(viewHolder: NoteViewHolder, position: Int, cursor: Cursor) {
            // The note is built from the cursor handed in for this position and then kept in the
            // tag for the click handler.
            val item: ProspectNote = ProspectNote(cursor)
            viewHolder.itemView.tag = item

            val date = viewHolder.itemView.findViewById<View?>(ViewIds.prospectDate) as TextView
            date.text = formatDate(item.date)

            val recordedBy = viewHolder.itemView.findViewById<View?>(ViewIds.prospectNoteRecordedBy) as TextView
            recordedBy.text = context.getString(R.string.note_recorded_by, item.userName)

            val notes = viewHolder.itemView.findViewById<View?>(ViewIds.prospectNote) as TextView
            notes.text = item.notes

            // load the image in immediately, Glide will take care of async
            val userId = item.userId!!.lowercase(Locale.getDefault())

            // The lowercased user id keys the "UserImage" remote document. When none is returned,
            // url stays null and is still passed to load.
            val userImage = WebServiceHelper.getRemoteDocument(userId, "UserImage")
            val url = if (userImage != null)
                RemoteDocumentUrl(userImage)
            else null

            imageRequest.load(url)

            val identifierImageView = viewHolder.itemView
                .findViewById<View?>(ViewIds.prospectNoteImage) as ImageView
            // Loads the model set just above into this card's image view.
            imageRequest.into(identifierImageView)
        }

        /**
         * Keeps no view references of its own. At click time the handler reads the note from the
         * tag that bindView set, so a recycled card reports the note it currently shows.
         */
        class NoteViewHolder(itemView: View, private val onItemClickListener: SelectionListener<ProspectNote>) : RecyclerView.ViewHolder(
            itemView
        ) {
            init {
                // the bound note is kept in the card's tag
                itemView.setOnClickListener { v ->
                    val prospectNote = v.tag as ProspectNote
                    onItemClickListener.onSelected(prospectNote)
                }
            }
        }
    }
}
