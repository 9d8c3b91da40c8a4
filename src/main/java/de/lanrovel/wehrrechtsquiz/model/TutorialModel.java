package de.lanrovel.wehrrechtsquiz.model;

import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.LearningSessionParameter;

/**
 * Implemented by both the network and the local model. Result types differ by method: a
 * QuestionPage for start, getSession and sendAnswer, a List for endTutorial, and null for
 * sendSessionTime.
 */
public interface TutorialModel
{
    /**
     * This method is called when the quiz is finished.
     * @param callback Callback, to update the view for fail or success.
     */
    void endTutorial(int chapterId, final Callback callback);

    /**
     * Gets the running session of the given chapter.
     * @param callback Callback, to update the view for fail or success.
     */
    void getSession(int chapterId, final Callback callback);

    /**
     * With this method the progress of the quiz can be reset to its beginning.
     * @param callback {@link Callback} which is called by {@link TutorialModel}.
     */
    void resetTutorial(int chapterId, final Callback callback);

    /**
     * This method handles sending the given answers for the questions of the session.
     * @param answers list of the answers, which were given by the user (the answers are point to questions. See {@link AnswerListParameter} for further inspection)
     * @param callback for updating the calling site on success or any other occurring exceptions
     */
    void sendAnswer(int chapterId, final AnswerListParameter answers, final Callback callback);

    /**
     * This method sends the used session time.
     * @param parameter Parameter for LearningSession.
     * @param callback  {@link Callback} which is called by {@link TutorialModel}.
     */
    void sendSessionTime(final LearningSessionParameter parameter, final Callback callback);

    /**
     * This method starts the quiz of the given chapter.
     * @param callback Callback, to update the view for fail or success.
     */
    void startTutorial(int chapterId, final Callback callback);

    /**
     * onResult receives the result as T; raw callers get an Object they must cast. It may be null.
     */
    public interface Callback<T>
    {
        void onResult(T result);
        void onError(Throwable e);
    }
}
