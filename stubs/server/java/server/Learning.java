/*
 * Stand-in of the app's server for local runs and tests (not part of the app): learn ("tutorial")
 * and practice sessions, computed as the app's LocalQuizModel computes them offline, and the
 * learning statistics drawn from the ended sessions.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {mode}/session/{chapterId}[/questions|/answers|/reset], statistics/me/learning|practice[/{n}],
 * statistics/track and user/settings.
 */
final class Learning {
    private static final int PAGE_SIZE = 20;

    /**
     * A running session: the questions with the chosen answer id and the time it came (0 =
     * unanswered; a timed-out question comes with answer id 0 and counts as answered) and a counter.
     */
    static final class Session {
        boolean practice;
        Content.Chap chapter;
        final List<Content.Quest> questions = new ArrayList<>();
        final List<int[]> answers = new ArrayList<>();
        final List<Long> answeredAt = new ArrayList<>();
        int counter;
        long segmentStart;
    }

    /** One ended session (PUT {mode}/session/{chapterId}): its answered questions. */
    static final class Record {
        int id;
        String userId;
        boolean practice;
        Content.Chap chapter;
        long startedAt, endedAt;
        final List<Content.Quest> questions = new ArrayList<>();
        final List<int[]> answers = new ArrayList<>();
        final List<Long> answeredAt = new ArrayList<>();
        int correct;
        int fresh;
        long trackedMillis;
    }

    private final StubServer server;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private int nextRecordId = 1;

    Learning(StubServer server) {
        this.server = server;
    }

    private static String key(User user, boolean practice, int chapterId) {
        return user.id + "/" + practice + "/" + chapterId;
    }

    private JsonObject page(Session session, int index, int total) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < session.questions.size(); i++) {
            if (session.answeredAt.get(i) == 0) {
                list.add(server.content.questionJson(session.questions.get(i)));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("index", index);
        json.addProperty("lastPage", true);
        json.addProperty("pageSize", PAGE_SIZE);
        json.add("collection", list);
        json.addProperty("total", total);
        return json;
    }

    JsonElement session(User me, StubServer.Call c) {
        boolean practice = c.parts[0].equals("practice");
        Content.Chap chapter = server.content.chapters.get(StubServer.parseId(c.parts[2]));
        if (chapter == null || c.parts.length > 4) {
            throw new StubServer.Fail(404);
        }
        String action = c.parts.length == 4 ? c.parts[3] : "";
        String key = key(me, practice, chapter.id);
        Session session = sessions.get(key);
        switch (c.method + " " + action) {
            case "POST ": {
                // Start or replace: the whole chapter to learn, up to 5 random questions to practise.
                List<Content.Quest> questions = new ArrayList<>(chapter.questions);
                if (practice) {
                    Collections.shuffle(questions);
                    questions = questions.subList(0, Math.min(5, questions.size()));
                }
                session = new Session();
                session.practice = practice;
                session.chapter = chapter;
                session.segmentStart = System.currentTimeMillis();
                for (Content.Quest question : questions) {
                    session.questions.add(question);
                    session.answers.add(new int[]{0, 0});
                    session.answeredAt.add(0L);
                }
                sessions.put(key, session);
                return page(session, 0, questions.size());
            }
            case "GET questions":
                // Practice sessions are never resumed.
                if (practice) {
                    sessions.remove(key);
                    throw new StubServer.Fail(404);
                }
                if (session == null) {
                    throw new StubServer.Fail(404);
                }
                return page(session, session.counter, chapter.questions.size());
            case "PATCH answers":
                if (session == null) {
                    throw new StubServer.Fail(404);
                }
                return answer(session, c.body);
            case "POST reset":
                sessions.remove(key);
                return new JsonObject();
            case "PUT ":
                if (session == null) {
                    throw new StubServer.Fail(404);
                }
                JsonArray list = new JsonArray();
                list.add(end(me, key, session));
                return list;
            default:
                throw new StubServer.Fail(404);
        }
    }

    private JsonObject answer(Session session, JsonElement body) {
        JsonArray list = StubServer.answerList(body);
        for (JsonElement element : list) {
            JsonObject a = element.getAsJsonObject();
            int questionId = StubServer.integer(a, "questionId");
            for (int i = 0; i < session.questions.size(); i++) {
                if (session.questions.get(i).id == questionId) {
                    session.answers.set(i, new int[]{StubServer.integer(a, "answerId"),
                            StubServer.integer(a, "answerTimespan")});
                    session.answeredAt.set(i, System.currentTimeMillis());
                    break;
                }
            }
        }
        // The counter grows by every submitted answer, as in the offline model.
        session.counter += list.size();
        return page(session, session.counter, session.chapter.questions.size());
    }

    /**
     * Summary of the answered questions, which leave the session; a practice session, or a
     * learn session whose counter reached the chapter size, ends.
     */
    private JsonObject end(User me, String key, Session session) {
        Record record = new Record();
        record.id = nextRecordId++;
        record.userId = me.id;
        record.practice = session.practice;
        record.chapter = session.chapter;
        record.startedAt = session.segmentStart;
        record.endedAt = System.currentTimeMillis();
        Map<Integer, Boolean> before = lastResults(me);
        JsonArray answered = new JsonArray();
        for (int i = session.questions.size() - 1; i >= 0; i--) {
            int[] answer = session.answers.get(i);
            if (session.answeredAt.get(i) == 0) {
                continue;
            }
            Content.Quest question = session.questions.get(i);
            boolean correct = question.isCorrect(answer[0]);
            record.questions.add(0, question);
            record.answers.add(0, answer);
            record.answeredAt.add(0, session.answeredAt.get(i));
            record.correct += correct ? 1 : 0;
            record.fresh += before.containsKey(question.id) ? 0 : 1;
            session.questions.remove(i);
            session.answers.remove(i);
            session.answeredAt.remove(i);
        }
        for (int i = 0; i < record.questions.size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("answerAt", StubServer.date(record.answeredAt.get(i)));
            item.addProperty("answerId", record.answers.get(i)[0]);
            item.addProperty("answerTimespan", record.answers.get(i)[1]);
            item.addProperty("isCorrect", record.questions.get(i).isCorrect(record.answers.get(i)[0]));
            item.add("question", server.content.questionJson(record.questions.get(i)));
            answered.add(item);
        }
        records.add(record);
        session.segmentStart = record.endedAt;
        if (session.practice || session.counter == session.chapter.questions.size()) {
            sessions.remove(key);
        }
        JsonObject json = new JsonObject();
        json.addProperty("correctCount", record.correct);
        json.addProperty("duration", record.endedAt - record.startedAt);
        json.addProperty("endedAt", StubServer.date(record.endedAt));
        json.addProperty("questionCount", record.questions.size());
        json.add("questions", answered);
        json.addProperty("sessionId", record.id);
        json.addProperty("startedAt", StubServer.date(record.startedAt));
        json.addProperty("tutorialId", record.chapter.id);
        return json;
    }

    /** Question id to "last answer correct", over all ended sessions of the user. */
    private Map<Integer, Boolean> lastResults(User user) {
        Map<Integer, Boolean> results = new HashMap<>();
        for (Record record : records) {
            if (record.userId.equals(user.id)) {
                for (int i = 0; i < record.questions.size(); i++) {
                    Content.Quest question = record.questions.get(i);
                    results.put(question.id, question.isCorrect(record.answers.get(i)[0]));
                }
            }
        }
        return results;
    }

    JsonObject track(User me, JsonObject body) {
        String type = StubServer.string(body, "type");
        if (type == null) {
            throw new StubServer.Fail(400);
        }
        int id = StubServer.integer(body, "id");
        for (Record record : records) {
            if (record.id == id && record.userId.equals(me.id) && !type.equals("Quiz")) {
                record.trackedMillis += body.has("duration") ? body.get("duration").getAsLong() : 0;
            }
        }
        return new JsonObject();
    }

    /** user/settings: the subjects with the chapters the user has learned or practised in. */
    JsonObject practisedSubjects(User me) {
        Map<Content.Subj, List<Content.Chap>> practised = new LinkedHashMap<>();
        for (Record record : records) {
            if (record.userId.equals(me.id) && !record.questions.isEmpty()) {
                List<Content.Chap> list = practised.computeIfAbsent(record.chapter.subject, k -> new ArrayList<>());
                if (!list.contains(record.chapter)) {
                    list.add(record.chapter);
                }
            }
        }
        JsonArray subjects = new JsonArray();
        for (Map.Entry<Content.Subj, List<Content.Chap>> entry : practised.entrySet()) {
            subjects.add(server.content.subjectJson(entry.getKey(), entry.getValue(), false));
        }
        JsonObject json = new JsonObject();
        json.add("faecher", subjects);
        return json;
    }

    private static JsonObject detailed(Record record) {
        if (record == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        int played = record.questions.size();
        json.addProperty("percentageCorrect", percent(record.correct, played));
        json.addProperty("questionsCorrect", record.correct);
        json.addProperty("questionsPlayed", played);
        json.addProperty("questionsNew", record.fresh);
        json.addProperty("questionsOld", played - record.fresh);
        return json;
    }

    private static int percent(int part, int whole) {
        return whole == 0 ? 0 : Math.round(100f * part / whole);
    }

    /** The ended session before the given one of the same user, mode and chapter. */
    private Record previous(Record record) {
        Record found = null;
        for (Record other : records) {
            if (other.id < record.id && other.userId.equals(record.userId) && other.practice == record.practice
                    && other.chapter == record.chapter) {
                found = other;
            }
        }
        return found;
    }

    /**
     * LearningStatistics. With a session id, lastSession is that ended session (of the given mode)
     * and forlastSession the one before it in the same chapter; without, the user's latest one.
     */
    JsonObject statistics(User me, Integer recordId, boolean practice) {
        Record last = null;
        for (Record record : records) {
            if (record.userId.equals(me.id) && (recordId == null || record.id == recordId && record.practice == practice)) {
                last = record;
            }
        }
        if (recordId != null && last == null) {
            throw new StubServer.Fail(404);
        }
        Map<Integer, Boolean> results = lastResults(me);
        int total = 0, played = 0, correct = 0;
        JsonArray subjects = new JsonArray();
        JsonObject best = null, worst = null;
        for (Content.Subj subject : server.content.subjectsFor(me.targetGroupId)) {
            int subjectTotal = 0, subjectPlayed = 0, subjectCorrect = 0;
            JsonArray chapters = new JsonArray();
            for (Content.Chap chapter : subject.chapters) {
                int chapterPlayed = 0, chapterCorrect = 0;
                for (Content.Quest question : chapter.questions) {
                    Boolean result = results.get(question.id);
                    chapterPlayed += result != null ? 1 : 0;
                    chapterCorrect += Boolean.TRUE.equals(result) ? 1 : 0;
                }
                JsonObject item = new JsonObject();
                item.add("fachkapitel", server.content.chapterJson(chapter, false));
                item.addProperty("id", chapter.id);
                item.addProperty("kapitelName", chapter.name);
                item.addProperty("percentageCorrect", percent(chapterCorrect, chapterPlayed));
                item.addProperty("percentagePlayed", percent(chapterPlayed, chapter.questions.size()));
                item.addProperty("questionsCorrect", chapterCorrect);
                item.addProperty("questionsPlayed", chapterPlayed);
                item.addProperty("questionsWrong", chapterPlayed - chapterCorrect);
                chapters.add(item);
                subjectTotal += chapter.questions.size();
                subjectPlayed += chapterPlayed;
                subjectCorrect += chapterCorrect;
            }
            JsonObject item = new JsonObject();
            item.add("fach", server.content.subjectJson(subject, false));
            item.addProperty("percentageCorrect", percent(subjectCorrect, subjectPlayed));
            item.addProperty("questionsCorrect", subjectCorrect);
            item.addProperty("questionsPlayed", subjectPlayed);
            item.addProperty("questionsWrong", subjectPlayed - subjectCorrect);
            item.add("fachkapitel", chapters);
            subjects.add(item);
            if (subjectPlayed > 0) {
                int pct = percent(subjectCorrect, subjectPlayed);
                if (best == null || pct > best.get("percentageCorrect").getAsInt()) {
                    best = item;
                }
                if (worst == null || pct < worst.get("percentageCorrect").getAsInt()) {
                    worst = item;
                }
            }
            total += subjectTotal;
            played += subjectPlayed;
            correct += subjectCorrect;
        }
        JsonObject overall = new JsonObject();
        overall.addProperty("percentageCorrect", percent(correct, played));
        overall.addProperty("questionsCorrect", correct);
        overall.addProperty("questionsPlayed", played);
        overall.addProperty("questionsTotal", total);
        JsonObject json = new JsonObject();
        json.add("bestFach", best);
        // With a single subject played, best and worst would be the same one.
        json.add("worstFach", worst == best ? null : worst);
        json.add("lastSession", detailed(last));
        json.add("forlastSession", last == null ? null : detailed(previous(last)));
        json.add("overallStatistic", overall);
        json.add("fachStatistics", subjects);
        return json;
    }
}
