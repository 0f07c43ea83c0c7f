/*
 * Maps string keys to Handler2 objects in a Hashtable. reset must run before put or remove, since
 * the table starts null, and each reset drops all earlier entries.
 */
package app.store2;

import java.util.Hashtable;

import handlers.Handler2;
import handlers.StoreException;

final public class ParamStore {

    public Hashtable entries;

    public final void reset() throws StoreException {
        entries = new Hashtable();
    }

    public final void put(String str, Handler2 handler2) throws StoreException {
        entries.put(str, handler2);
    }

    public final void remove(String str) throws StoreException {
        entries.remove(str);
    }

}
