// Tests only: rows that another area's screens store (calls, clients, seats...), put straight into the
// stand-in's tables, for tests whose screens only read them; and a stored row, as the screens left it.
package backend;

import com.google.gson.JsonObject;

public class Rows {
    public static JsonObject insert(Backend b, String table, String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return b.insert(table, o);
    }

    public static JsonObject find(Backend b, String table, String key, String value) {
        return b.find(table, key, value);
    }
}
