package app.db.tables;

import androidx.collection.ArrayMap;

import com.braletix.mobile.msales.models.ReasonToMove;

/**
 * Reference table keyed by kco and code that can also list reasons by kco.
 */
public interface ReasonToMoveDao extends CodeKeyedDao {

    // Returns the reasons to move for the given kco
    ArrayMap<String, ReasonToMove> reasonsByKco(int kco);
}
