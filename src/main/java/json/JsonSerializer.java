package json;

import com.google.gson.Gson;

/**
 * Turns a value into its JSON text, as it is handed to the web UI.
 */
public class JsonSerializer {

    private final Gson gson = new Gson();

    public String serialize(Object value) {
        return gson.toJson(value);
    }
}
