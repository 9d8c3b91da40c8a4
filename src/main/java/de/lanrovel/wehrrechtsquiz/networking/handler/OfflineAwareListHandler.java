/*
 * Supplies the subjects of a target group, either from the local database when the offline mode
 * preference is set or from the server. Both server calls share createListener and
 * createErrorListener: the success listener turns the JSON array into an ArrayList of Subject, and
 * the error listener forwards the Volley error. In offline mode no request is sent and the
 * callback runs before loadSubjects returns; online the result arrives later through execute.
 */
package de.lanrovel.wehrrechtsquiz.networking.handler;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import de.lanrovel.wehrrechtsquiz.app.MainApplication;

import app.quiz.model.Subject;
import app.quiz.storage.QuizMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.network.request.OfflineSubjectsRequest;
import app.network.request.SubjectsRequest;

import app.quiz.settings.PrefsHelper;

/**
 * Loads the subjects of a target group, in offline mode from the local database.
 */
public abstract class OfflineAwareListHandler extends NetworkHandler {

    /**
     * In offline mode the subjects stored for offline use are passed on at once; otherwise they
     * are loaded with their chapters. Either way the result is a list the caller may add to.
     */
    public static void loadSubjects(int targetGroupId, final ResultCallback callback, final ErrorCallback errorCallback) {
        // The preference defaults to false, so without a stored value the subjects are requested
        // from the server. targetGroupId is not used in the offline branch; every stored subject
        // is returned.
        if (PrefsHelper.getBoolean(MainApplication.getAppContext(), "profile.settings.offline.mode", Boolean.FALSE)) {
            final List<Subject> subjects = new ArrayList<>();
            // Each database entity is mapped with QuizMapper.toCategory into the model Subject.
            for (quiz.database.Subject entity : MainApplication.getDatabase().getSubjectDao().loadAll()) {
                subjects.add(QuizMapper.toCategory(entity));
            }

            if (callback != null) {
                callback.onResult(subjects);
            }
            return;
        }

        execute(new SubjectsRequest(targetGroupId, createListener(callback), createErrorListener(errorCallback)));
    }

    /**
     * Loads the subjects with chapters, questions and answers, as downloaded for offline use.
     */
    public static void loadOfflineSubjects(int targetGroupId, final ResultCallback<List<Subject>> callback, final ErrorCallback errorCallback) {
        execute(new OfflineSubjectsRequest(targetGroupId, createListener(callback), createErrorListener(errorCallback)));
    }

    @SuppressWarnings("unchecked")
    private static JsonArrayResponseListener createListener(final ResultCallback callback) {
        return new JsonArrayResponseListener() {
            @Override
            public void onJsonArrayResponse(JSONArray response) {
                super.onJsonArrayResponse(response);

                // The token names ArrayList rather than List, so the parsed result is an ArrayList
                // and callers can add to it.
                final List<Subject> subjects = (List<Subject>) parseJson(response.toString(), new TypeToken<ArrayList<Subject>>() {}.getType());

                if (callback != null) {
                    callback.onResult(subjects);
                }
            }
        };
    }

    private static ErrorListener createErrorListener(final ErrorCallback errorCallback) {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        };
    }
}
