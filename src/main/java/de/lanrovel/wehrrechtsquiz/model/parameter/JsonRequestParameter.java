package de.lanrovel.wehrrechtsquiz.model.parameter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Super class for request parameters which will be used to form JSON requests.
 */
public abstract class JsonRequestParameter {

    /**
     * Returns a JSON representation of the class which can be
     * used as request parameters
     * @return JSON representation, or null if it could not be created
     */
    public JSONObject forJSONRequest() {
        try {
            // Serializes with the runtime class so subclass fields are included, then reparses
            // into a JSONObject.
            return new JSONObject(new com.google.gson.Gson().toJson(this, this.getClass()));
        } catch (JSONException e) {
            // Callers get null instead of an exception when the Gson output cannot be parsed.
            return null;
        }
    }
}
