/*
 * Base for message headers: holds the five shared fields, set once in the constructor, and writes
 * them as JSON for subclasses to extend.
 */
package webservice.header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header of a Web Service message.
 */
public abstract class WebServiceHeader {

    public final String id        ;
    public final String action    ;
    public final String entity    ;
    public final String from      ;
    public final String created   ;

    public WebServiceHeader( String id, String action, String entity, String from, String created ){
        super() ;
        this.id = id ;
        this.action = action ;
        this.entity = entity ;
        this.from = from ;
        this.created = created ;
    }

    /**
     * Returns a new object on each call, so compose can add keys freely; a null field is left out,
     * because JSONObject.put with a null value removes the key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject() ;
        json.put( "id", id ) ;
        json.put( "action", action ) ;
        json.put( "entity", entity ) ;
        json.put( "from", from) ;
        json.put( "created", created ) ;
        return json ;
    }

    @Override
    public String toString() {
        // Uses the label OAWebServiceHeader whatever the subclass, and shows only the five shared
        // fields.
        return "OAWebServiceHeader{" + "id='" + id + '\'' + ", action='" + action + '\'' + ", entity='" + entity + '\'' + ", from='" + from + '\'' + ", created='" + created + '\'' + '}';
    }
}
