package de.lanrovel.wehrrechtsquiz.model;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import app.quiz.model.AnsweredQuestion;
import app.quiz.model.Answer;
import app.quiz.model.Question;
import app.quiz.model.QuestionPage;
import app.quiz.model.SessionSummary;
import app.quiz.storage.QuizMapper;

import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerListParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.AnswerParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.LearningSessionParameter;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbJoinSessionQuestionsDao;
import de.lanrovel.wehrrechtsquiz.persistence.models.DbSessionDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import quiz.database.Chapter;
import quiz.database.DaoSession;
import quiz.database.JoinSessionQuestion;
import quiz.database.Session;

/**
 * Offline model over the local database. Each operation runs on an AsyncTask and answers on the
 * main thread in onPostExecute. Sessions are keyed by chapter id plus the practice flag.
 */
public class LocalQuizModel implements TutorialModel
{
    private static final String TAG = "i";
    /**
     * Read once when the class loads, so the class must not be loaded before
     * MainApplication.onCreate has opened the database.
     */
    private static DaoSession sSession = MainApplication.getDatabase();
    private final boolean mIsPractice;

    /**
     * Constructor with flag for practice or exam.
     * @param isPractice
     *  {@code true}, if a practice session should run.
     *  {@code false}, otherwise.
     */
    public LocalQuizModel(boolean isPractice)
    {
        mIsPractice = isPractice;
    }

    @Override
    public void endTutorial(final int chapterId, final Callback callback)
    {
        new AsyncTask<Void, Void, List>() {

            @Override
            protected List doInBackground(Void... voids)
            {
                // findSession returns null when there is no session for this chapter and mode.
                Session session = findSession(chapterId);       // Get the actual session.
                if(session == null)
                {
                    return null;
                }
                List joinQuestions = session.getJoinQuestions();        // Get the questions of the session.

                    List<AnsweredQuestion> questionSummary = new ArrayList<>();     // Create a list of  answered questions.
                int ctCorrect = 0;
                for (final Object obj : joinQuestions)
                {
                    JoinSessionQuestion dbJoinQuestion = (JoinSessionQuestion) obj;
                    // Position holds the chosen answer id (set in sendAnswer); 0 marks an
                    // unanswered question.
                    if (dbJoinQuestion.getPosition() == 0)                   // Only interested in answered questions.
                    {
                        continue;
                    }
                    Question question = QuizMapper.toQuestion(dbJoinQuestion.getQuestion());
                    final boolean correct = isCorrectAnswer(dbJoinQuestion.getPosition(), question);        // Get correctness.
                    AnsweredQuestion answeredQuestion = new AnsweredQuestion();
                    answeredQuestion.setQuestion(question);
                    answeredQuestion.setCorrect(correct);
                    questionSummary.add(answeredQuestion);
                    if (correct)                                                                    // Count correctly answered questions
                    {
                        ++ctCorrect;
                    }

                    // Deleting answered rows leaves only unanswered questions in the session.
                    dbJoinQuestion.delete();                            // Remove the answered question from the session.
                }
                session.resetJoinQuestions();
                SessionSummary summary = new SessionSummary();
                summary.setCorrectCount(ctCorrect);
                summary.setQuestionCount(questionSummary.size());
                summary.setQuestions(questionSummary);
                // The session's last index is raised by every submitted answer (see
                // sendAnswer), so an exam session is removed once 30 answers were submitted for a
                // 30-question chapter.
                if(mIsPractice || session.getLastIndex() == loadChapterQuestions(chapterId).size())
                {
                    deleteSession(chapterId);                           // Delete session if it is practice or finished exam.
                }
                // Wrapped in a List so callers get the same result type as the network model.
                return Collections.singletonList(summary);
            }

            @Override
            protected void onPostExecute(List summaries)
            {
                super.onPostExecute(summaries);
                if (summaries != null)
                {
                    callback.onResult(summaries);
                }
                else
                {
                    callback.onError(new NoSuchElementException("No session available"));
                }
            }
        }.execute();
    }

    @Override
    public void getSession(final int chapterId, final Callback callback)
    {
        new AsyncTask<Void, Void, QuestionPage>()
        {

            @Override
            protected QuestionPage doInBackground(Void... voids)
            {
                // Practice sessions are never resumed; any stored one is dropped and an error is
                // reported.
                if(mIsPractice)                                     // Do not show a practice session.
                {
                    deleteSession(chapterId);
                    return null;
                }
                Pair<Integer, List<Question>> savedSessionState = loadSessionState(chapterId);

                if (savedSessionState == null)                      // Check if a session is active.
                {
                    return null;
                }
                // Total is the chapter's full question count, not the session size.
                int totalQuestions = loadChapterQuestions(chapterId).size();
                return buildSessionData(savedSessionState, totalQuestions);
            }

            @Override
            protected void onPostExecute(QuestionPage questionPage)
            {
                super.onPostExecute(questionPage);
                if (questionPage != null)
                {
                    callback.onResult(questionPage);
                }
                else
                {
                    callback.onError(new NoSuchElementException("No session available"));
                }
            }
        }.execute();
    }

    @Override
    public void resetTutorial(final int chapterId, final Callback callback)
    {
        new AsyncTask<Void,Void, SessionSummary>() {
            @Override
            protected SessionSummary doInBackground(Void... voids) {
                deleteSession(chapterId);                       // Delete the session.
                return null;
            }

            @Override
            protected void onPostExecute(SessionSummary summary) {
                super.onPostExecute(summary);
                callback.onResult(summary);
            }
        }.execute();
    }

    /**
     * Stores the given answers in the local session.
     * @param answers list of the answers, which were given by the user (the answers are point to questions. See {@link AnswerListParameter} for further inspection)
     * @param callback for updating the calling site on success or any other occurring exceptions
     */
    @Override
    public void sendAnswer(final int chapterId, final AnswerListParameter answers, final Callback callback)
    {
        new AsyncTask<Void, Void, QuestionPage>()
        {
            @Override
            protected QuestionPage doInBackground(Void... voids)
            {
                Session session = findSession(chapterId);       // Get session.
                if(session == null)
                {
                    return null;
                }
                // Each answer updates the first session question with the same id. Answers
                // matching no question change nothing.
                for (AnswerParameter answer : answers.getAnswers())     // For all answers.
                {
                    List joinQuestions = session.getJoinQuestions();    // Get the questions associated with the session.
                    for (Object obj : joinQuestions)
                    {
                        JoinSessionQuestion dbJoinQuestion = (JoinSessionQuestion) obj;
                        if (dbJoinQuestion.getQuestionId() == answer.getQuestionId())   // Find the question.
                        {
                            dbJoinQuestion.setPosition(answer.getAnswerId());           // Set the answer id at the right position.
                            dbJoinQuestion.update();
                            break;
                        }
                    }
                }
                // Grows by the number of submitted answers whether correct or not, counting
                // unmatched and duplicate answers too.
                final int lastIndex = session.getLastIndex() + answers.getAnswers().size();
                session.setLastIndex(lastIndex);
                session.update();

                List<Question> unansweredQuestions = new ArrayList<>();                         // Create a list of unanswered questions.
                List joinQuestions = session.getJoinQuestions();                        // Get the questions of the session.
                for (final Object obj : joinQuestions)
                {
                    JoinSessionQuestion dbJoinQuestion = (JoinSessionQuestion) obj;
                    // Answer ids must be positive; an id of 0 would be indistinguishable from an
                    // unanswered question.
                    if (dbJoinQuestion.getPosition() > 0)                               // Use only unanswered questions.
                    {
                        continue;
                    }
                    Question question = QuizMapper.toQuestion(dbJoinQuestion.getQuestion());
                    unansweredQuestions.add(question);
                }

                Pair<Integer, List<Question>> state = new Pair<>(lastIndex, unansweredQuestions);    // Build all necessary data.
                // A practice session holds only its own questions; an exam counts the whole chapter.
                final int questionCount = mIsPractice ? joinQuestions.size() : loadChapterQuestions(chapterId).size();
                return buildSessionData(state, questionCount);
            }

            @Override
            protected void onPostExecute(QuestionPage questions)
            {
                super.onPostExecute(questions);
                if (questions != null)                                  // On success.
                {
                    callback.onResult(questions);
                }
                else                                                    // If it failed.
                {
                    callback.onError(new NoSuchElementException("No session available"));
                }
            }
        }.execute();
    }

    /**
     * No action needed here.
     * @param parameter Parameter for LearningSession.
     * @param callback  {@link Callback} which is called by {@link TutorialModel}.
     */
    @Override
    public void sendSessionTime(LearningSessionParameter parameter, final Callback callback)
    {
        // Session time is not stored locally; the callback receives null.
        callback.onResult(null);
    }

    @Override
    public void startTutorial(final int chapterId, final Callback callback)
    {
        new AsyncTask<Integer,Void, QuestionPage>(){

            @Override
            protected QuestionPage doInBackground(Integer... ints) {
               List dbQuestions = loadChapterQuestions(chapterId);    // Load the questions of the given chapter.
                // Practice uses up to 5 random questions; an exam uses the whole chapter.
                if(mIsPractice)            // Modify questions for practice.
                {
                    Collections.shuffle(dbQuestions);
                    // Math.min covers short chapters: 3 questions give all 3.
                    dbQuestions = dbQuestions.subList(0, Math.min(5, dbQuestions.size()));
                }

                // Stores the session with counter 0 and every question at position 0 (unanswered).
                saveSession(chapterId, dbQuestions);   // Save the new session.
                List<Question> questions = toQuestions(dbQuestions);
                Pair<Integer, List<Question>> state = new Pair<>(0, questions);
                // Total here is the session size, at most 5 in practice mode.
                return buildSessionData(state, dbQuestions.size());
            }

            @Override
            protected void onPostExecute(QuestionPage session) {
                super.onPostExecute(session);
                callback.onResult(session);
            }
        }.execute();
    }

    /**
     * Converts a list of db questions into application specific questions.
     * @param dbQuestions database questions
     * @return application specific question list
     */
    private List toQuestions(List dbQuestions)
    {
        List<Question> questions = new ArrayList<>();
        for (Object obj : dbQuestions)
        {
            quiz.database.Question dbQuestion = (quiz.database.Question) obj;

            final Question question = QuizMapper.toQuestion(dbQuestion);
            if(question.getImage() != null)
            {
                Log.d(TAG, "getQuestionsForId: got image "+question.getImage());
            }
            questions.add(question);
        }
        return questions;
    }


    private void saveSession(int chapterId, List questions)
    {
        Session session = new Session(null, chapterId, mIsPractice, 0);  // No ID yet, the chapter, the practice flag and a count of 0.

        final long sessionId = sSession.getSessionDao().insert(session);      // Save the session.

        for (Object obj : questions)
        {
            quiz.database.Question dbQuestion = (quiz.database.Question) obj;
            JoinSessionQuestion question = new JoinSessionQuestion(null, sessionId, dbQuestion.getId(), 0);
            sSession.getJoinSessionQuestionsDao().insert(question);
        }
    }

    /**
     * Index is the stored counter, the page is always the last one, and the page size is fixed at
     * 20. A counter of 4 with 10 chapter questions gives index 4, total 10.
     */
    private QuestionPage buildSessionData(Pair<Integer,List<Question>> savedSessionState, int totalQuestions)
    {
        final int correctQuestions = savedSessionState.first;
        final List dbQuestions = savedSessionState.second;
        QuestionPage page = new QuestionPage();
        page.setQuestions(dbQuestions);
        page.setIndex(correctQuestions);
        page.setLastPage(true);
        page.setPageSize(20);
        page.setTotal(totalQuestions);
        return page;
    }

    /**
     * No-op when no session exists. Join rows are removed before the session row so none refer to
     * a deleted session.
     */
    private void deleteSession(int chapterId)
    {
        Session session = sSession.getSessionDao().queryBuilder().where(
                DbSessionDao.Properties.ChapterId.eq(chapterId),
                DbSessionDao.Properties.IsPractice.eq(mIsPractice)
        ).unique();              // Find session.
        if(session == null)
        {
            return;
        }

        sSession.getJoinSessionQuestionsDao().queryBuilder().where(
                DbJoinSessionQuestionsDao.Properties.SessionId.eq(session.getId())
        ).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
        session.delete();
    }

    /**
     * An unknown chapter yields an empty list, making totals 0.
     */
    private List loadChapterQuestions(long chapterId)
    {
        Chapter chapter = sSession.getChapterDao().load(chapterId);
        if(chapter == null)
        {
            return new ArrayList();
        }
        return chapter.getQuestions();
    }

    /**
     * Practice and exam sessions of the same chapter are kept apart by the practice flag. Null
     * when none exists.
     */
    private Session findSession(int chapterId)
    {
        return sSession.getSessionDao().queryBuilder().where(
                DbSessionDao.Properties.ChapterId.eq(chapterId),
                DbSessionDao.Properties.IsPractice.eq(mIsPractice)
        ).unique();
    }

    /**
     * Null when no session exists; otherwise the stored counter and the questions still at
     * position 0.
     */
    private Pair<Integer,List<Question>> loadSessionState(int chapterId)
    {
        List<Question> unansweredQuestions = new ArrayList<>();

        Session session = findSession(chapterId);
        if(session == null)
        {
            return null;
        }
        List joinQuestions = session.getJoinQuestions();
        for (Object obj : joinQuestions)
        {
            JoinSessionQuestion dbJoinQuestion = (JoinSessionQuestion) obj;
            if (dbJoinQuestion.getPosition() > 0)
            {
                continue;
            }
            Question question = QuizMapper.toQuestion(dbJoinQuestion.getQuestion());
            unansweredQuestions.add(question);
        }
        return new Pair<>(session.getLastIndex(), unansweredQuestions);
    }

    /**
     * False when the answer id is not among the question's answers.
     */
    private boolean isCorrectAnswer(int answerId, Question question)
    {
        boolean isCorrect = false;
        for (Answer answer : question.getAnswers())
        {
            if (answer.getId() == answerId)
            {
                isCorrect = answer.isCorrect();
                break;
            }
        }
        return isCorrect;
    }
}
