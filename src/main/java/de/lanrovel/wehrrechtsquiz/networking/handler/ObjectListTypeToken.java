/*
 * Captures ArrayList<Object> as a runtime generic type for Gson.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ObjectListTypeToken extends TypeToken<ArrayList<Object>> {
}
