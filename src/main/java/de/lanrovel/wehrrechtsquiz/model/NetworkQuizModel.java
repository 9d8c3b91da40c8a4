/*
 * Fulfils TutorialModel over the network. Each call hands the practice flag, chapter and target
 * group to QuestionHandler, or the timing parameter to UserHandler. On success the result is cast
 * to its expected type, serialized with Gson, written to a JSON file in the app's files directory
 * named after the operation, and only then passed to callback.onResult. Errors go straight to
 * callback.onError unchanged. Each file holds only the latest response of its kind, because every
 * write replaces it.
 */
package de.lanrovel.wehrrechtsquiz.model;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import app.quiz.model.QuestionPage;
import app.quiz.model.SessionSummary;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.LearningSessionParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.QuestionHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.UserHandler;

public class NetworkQuizModel implements TutorialModel
{
    /**
     * Sent with every request alongside the chapter and the practice flag; both fields are set
     * only by the constructor.
     */
    private int mTargetGroupId;
    private boolean mIsPractice;
    private static final String TAG = "h";

    /**
     * @param targetGroupId target group id to pass to the model
     * @param isPractice boolean, whether this is a practice mode.
     */
    public NetworkQuizModel(int targetGroupId, boolean isPractice)
    {
        mTargetGroupId = targetGroupId;
        mIsPractice = isPractice;
    }

    @Override
    public void endTutorial(int chapterId, final Callback callback)
    {
        // The handler result arrives untyped and is cast to a raw List here; a result of any other
        // type would throw ClassCastException inside the success lambda.
        QuestionHandler.endSession(mIsPractice, chapterId, mTargetGroupId, true, result -> handleEnd(callback, (List) result), callback::onError);
    }

    @Override
    public void getSession(int chapterId, final Callback callback)
    {
        // Same pattern as the other operations: the result is cast to the expected model type,
        // then handed to the matching handle method.
        QuestionHandler.fetchSessionQuestions(mIsPractice, chapterId, mTargetGroupId, result -> handleSession(callback, (QuestionPage) result), callback::onError);
    }

    @Override
    public void resetTutorial(int chapterId, final Callback callback)
    {
        QuestionHandler.resetSession(mIsPractice, chapterId, mTargetGroupId, result -> handleReset(callback, (SessionSummary) result), callback::onError);

    }

    @Override
    public void sendAnswer(int chapterId, AnswerListParameter answers, final Callback callback)
    {
        QuestionHandler.sendSessionAnswers(mIsPractice, chapterId, mTargetGroupId, answers, result -> handleAnswer(callback, (QuestionPage) result), callback::onError);
    }

    @Override
    public void sendSessionTime(LearningSessionParameter parameter, final Callback callback)
    {
        // The tracking success callback carries no value, so the caller always receives null.
        UserHandler.trackStatistics(parameter, () -> respondEmpty(callback), callback::onError);
    }

    @Override
    public void startTutorial(int chapterId, final Callback callback)
    {
        QuestionHandler.startSession(mIsPractice, chapterId, mTargetGroupId, result -> handleStart(callback, (QuestionPage) result), callback::onError);
    }

    private void handleEnd(final Callback callback, List stats)
    {
        // A new Gson instance is created per call. The JSON is written before the callback runs,
        // so a slow write delays the result.
        Gson gson = new Gson();
        String response = gson.toJson(stats);
        writeResponseToStorage(response, "end");
        callback.onResult(stats);
    }

    private void handleSession(final Callback callback, QuestionPage questions)
    {
        Gson gson = new Gson();
        String response = gson.toJson(questions);
        writeResponseToStorage(response, "session");
        callback.onResult(questions);
    }

    private void handleReset(final Callback callback, SessionSummary summary)
    {
        Gson gson = new Gson();
        String response = gson.toJson(summary);
        writeResponseToStorage(response, "reset");
        callback.onResult(summary);
    }

    private void handleAnswer(final Callback callback, QuestionPage questions)
    {
        Gson gson = new Gson();
        String response = gson.toJson(questions);
        writeResponseToStorage(response, "answer");
        callback.onResult(questions);
    }

    private static void respondEmpty(final Callback callback)
    {
        callback.onResult(null);
    }

    private void handleStart(final Callback callback, QuestionPage questions)
    {
        Gson gson = new Gson();
        String response = gson.toJson(questions);
        writeResponseToStorage(response, "start");
        callback.onResult(questions);
    }

    /**
     * Writes to filesDir/<name>.json, replacing the previous file of that name; "start" gives
     * start.json. An IOException is only logged, so the caller's callback still runs.
     */
    private void writeResponseToStorage(String content, String name)
    {
        FileWriter writer = null;
        try
        {
            // Relies on MainApplication.onCreate having set the app context.
            File file = new File(MainApplication.getAppContext().getFilesDir(), name + ".json");
            // generate a writer to output the file
            writer = new FileWriter(file);
            writer.write(content);
            writer.flush();
            // Closing here and again in finally does no harm, since closing an already closed
            // writer has no effect; the finally close covers the case where write or flush threw.
            writer.close();
        }
        catch(IOException ex)
        {
            // Only the exception class name goes into the message; the full stack trace is
            // attached as the Throwable.
            Log.e(TAG,"writeResponseToStorage: "+ex.getClass().getSimpleName(), ex);
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch(IOException ex)
                {
                    Log.e(TAG,"writeResponseToStorage: "+ex.getClass().getSimpleName(), ex);
                }
            }
        }
    }
}
