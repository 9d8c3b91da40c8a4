/*
 * Stand-in of the app's server for local runs and tests (not part of the app): competition games
 * between two accounts, their statistics and the ranking, all computed from the requests.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Games: quiz/create, HEAD/GET quiz/{id}, quiz/{id}/start|answers|cancel|hide,
 * quizzes/me/overview; statistics/me, statistics/vs/{id}; ranking/me/overview.
 * Status codes are those of MatchState (game) and MatchOutcome (player).
 */
final class Games {
    private static final int QUESTIONS = 5;
    private static final int POINTS_PER_CORRECT = 10;
    private static final int ANSWER_MILLIS = 20000;

    private static final int WAITING = 0, STARTED = 1, ACTIVE = 2, ROUND_1 = 3, FINISHED = 8,
            DRAW = 10, PLAYER_1_WON = 11, WON = 11, LOST = 12, CANCELED_BY_PLAYER_1 = 20,
            CANCELED = 20, OPPONENT_CANCELED = 21;

    /** One answer of one player. */
    static final class Move {
        int answerId;
        int timespan;
        boolean correct;
    }

    static final class Game {
        int id;
        int targetGroupId;
        Content.Subj fach;
        boolean random;
        final String[] userIds = new String[2];
        /** Name, avatar and group of each player, kept for games of deleted accounts. */
        final User[] snapshot = new User[2];
        final List<Content.Quest> questions = new ArrayList<>();
        Move[][] moves;
        Long beginDate;
        long lastActivity;
        int canceledBy = -1;
        final Set<String> hiddenFor = new HashSet<>();

        int slotOf(User user) {
            return user.id.equals(userIds[0]) ? 0 : user.id.equals(userIds[1]) ? 1 : -1;
        }
    }

    private final StubServer server;
    private final Map<Integer, Game> games = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    Games(StubServer server) {
        this.server = server;
    }

    // ------------------------------------------------------------------------------------------
    // Computed values

    private static int answered(Game g, int slot) {
        int count = 0;
        for (Move[] pair : g.moves) {
            if (pair[slot] != null) {
                count++;
            }
        }
        return count;
    }

    private static int points(Game g, int slot) {
        int points = 0;
        for (Move[] pair : g.moves) {
            if (pair[slot] != null && pair[slot].correct) {
                points += POINTS_PER_CORRECT;
            }
        }
        return points;
    }

    /** Up to 10 per correct answer, one for each full 2 s left of the 20 s. */
    private static int bonus(Game g, int slot) {
        int bonus = 0;
        for (Move[] pair : g.moves) {
            if (pair[slot] != null && pair[slot].correct) {
                bonus += (ANSWER_MILLIS - Math.max(0, Math.min(pair[slot].timespan, ANSWER_MILLIS))) / 2000;
            }
        }
        return bonus;
    }

    private static int score(Game g, int slot) {
        return points(g, slot) + bonus(g, slot);
    }

    /**
     * MatchState code: cancelled; without opponent WAITING/STARTED; both done: DRAW or the winner
     * by score; else ROUND_k with k-1 = the questions both players have answered.
     */
    static int status(Game g) {
        if (g.canceledBy >= 0) {
            return CANCELED_BY_PLAYER_1 + g.canceledBy;
        }
        if (g.userIds[1] == null) {
            return g.beginDate != null ? STARTED : WAITING;
        }
        int first = answered(g, 0);
        int second = answered(g, 1);
        if (first == g.moves.length && second == g.moves.length) {
            int s0 = score(g, 0);
            int s1 = score(g, 1);
            return s0 == s1 ? DRAW : s0 > s1 ? PLAYER_1_WON : PLAYER_1_WON + 1;
        }
        return ROUND_1 + Math.min(Math.min(first, second), QUESTIONS - 1);
    }

    /** MatchOutcome code of one player; ROUND_k means k-1 questions answered. */
    static int playerStatus(Game g, int slot) {
        int status = status(g);
        if (status >= CANCELED_BY_PLAYER_1) {
            return slot == g.canceledBy ? CANCELED : OPPONENT_CANCELED;
        }
        if (status >= DRAW) {
            return status == DRAW ? DRAW : status - PLAYER_1_WON == slot ? WON : LOST;
        }
        int count = answered(g, slot);
        if (count == g.moves.length) {
            return FINISHED;
        }
        return status == WAITING ? ACTIVE : ROUND_1 + count;
    }

    private static boolean isFinal(Game g) {
        return status(g) >= DRAW;
    }

    private User player(Game g, int slot) {
        if (g.userIds[slot] == null) {
            return null;
        }
        User live = server.users.get(g.userIds[slot]);
        return live != null ? live : g.snapshot[slot];
    }

    /** Sum of the own scores of all regularly ended games. */
    int overallScore(User user) {
        int total = 0;
        for (Game g : games.values()) {
            int slot = g.slotOf(user);
            int status = status(g);
            if (slot >= 0 && status >= DRAW && status < CANCELED_BY_PLAYER_1) {
                total += score(g, slot);
            }
        }
        return total;
    }

    // ------------------------------------------------------------------------------------------
    // JSON

    private JsonObject playerJson(Game g, int slot) {
        User user = player(g, slot);
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.id);
        json.addProperty("userName", user.userName);
        json.addProperty("avatar", user.avatar);
        json.addProperty("index", slot);
        json.addProperty("bonus", bonus(g, slot));
        json.addProperty("status", playerStatus(g, slot));
        json.addProperty("points", points(g, slot));
        json.addProperty("overallQuizScore", overallScore(user));
        json.addProperty("targetGroupId", user.targetGroupId);
        return json;
    }

    private JsonObject moveJson(Game g, int question, int slot) {
        Move move = g.moves[question][slot];
        JsonObject json = new JsonObject();
        // AnswerState ordinals: CORRECT 2, WRONG 3, NOT_ANSWERED 4 (no answer, time ran out).
        json.addProperty("status", move.answerId == 0 ? 4 : move.correct ? 2 : 3);
        json.addProperty("userId", g.userIds[slot]);
        json.addProperty("questionId", g.questions.get(question).id);
        json.addProperty("answerId", move.answerId);
        json.addProperty("timespan", move.timespan);
        json.addProperty("isCorrect", move.correct);
        return json;
    }

    JsonObject gameJson(Game g) {
        JsonObject json = new JsonObject();
        json.addProperty("id", g.id);
        json.addProperty("targetGroupId", g.targetGroupId);
        json.addProperty("beginDate", g.beginDate == null ? null : StubServer.date(g.beginDate));
        json.addProperty("lastActivity", StubServer.date(g.lastActivity));
        json.add("fach", server.content.subjectJson(g.fach, false));
        JsonArray players = new JsonArray();
        JsonArray scores = new JsonArray();
        for (int slot = 0; slot < 2; slot++) {
            players.add(g.userIds[slot] == null ? null : playerJson(g, slot));
            scores.add(g.userIds[slot] == null ? 0 : score(g, slot));
        }
        json.add("players", players);
        json.add("score", scores);
        json.addProperty("status", status(g));
        JsonArray questions = new JsonArray();
        for (int i = 0; i < g.questions.size(); i++) {
            JsonObject item = new JsonObject();
            item.add("question", server.content.questionJson(g.questions.get(i)));
            JsonArray answers = new JsonArray();
            for (int slot = 0; slot < 2; slot++) {
                answers.add(g.moves[i][slot] == null ? null : moveJson(g, i, slot));
            }
            item.add("answers", answers);
            questions.add(item);
        }
        json.add("questions", questions);
        return json;
    }

    // ------------------------------------------------------------------------------------------
    // Endpoints

    JsonElement handle(User me, StubServer.Call c) {
        String[] p = c.parts;
        if (p[0].equals("quizzes")) {
            if (c.method.equals("GET") && p.length == 3 && p[1].equals("me") && p[2].equals("overview")) {
                return overview(me);
            }
            throw new StubServer.Fail(404);
        }
        if (p.length == 2 && p[1].equals("create") && c.method.equals("POST")) {
            return create(me, c.bodyObject());
        }
        if (p.length < 2) {
            throw new StubServer.Fail(404);
        }
        Game g = games.get(StubServer.parseId(p[1]));
        if (g == null) {
            throw new StubServer.Fail(404);
        }
        int slot = g.slotOf(me);
        if (slot < 0) {
            throw new StubServer.Fail(403);
        }
        String action = p.length == 3 ? p[2] : "";
        if (p.length > 3) {
            throw new StubServer.Fail(404);
        }
        switch (c.method + " " + action) {
            case "HEAD ":
                // 204 = no opponent yet; the app polls again.
                if (g.userIds[1] == null) {
                    throw new StubServer.Fail(204);
                }
                return new JsonObject();
            case "GET ":
                return gameJson(g);
            case "PUT start":
                if (g.beginDate == null) {
                    g.beginDate = System.currentTimeMillis();
                }
                g.lastActivity = System.currentTimeMillis();
                return gameJson(g);
            case "PATCH answers":
                return answer(g, slot, c.body);
            case "PUT cancel":
                return cancel(g, slot);
            case "PUT hide":
                g.hiddenFor.add(me.id);
                return new JsonObject();
            default:
                throw new StubServer.Fail(404);
        }
    }

    private Game unfinishedBetween(User a, User b) {
        for (Game g : games.values()) {
            if (g.slotOf(a) >= 0 && g.slotOf(b) >= 0 && !isFinal(g)) {
                return g;
            }
        }
        return null;
    }

    private JsonObject create(User me, JsonObject body) {
        Content.Subj fach = null;
        if (body.has("fachId") && !body.get("fachId").isJsonNull()) {
            fach = server.content.subjectsById.get(body.get("fachId").getAsInt());
            if (fach == null) {
                throw new StubServer.Fail(400);
            }
        }
        int targetGroupId = StubServer.integer(body, "targetGroupId");
        if (targetGroupId == 0) {
            targetGroupId = me.targetGroupId;
        }
        String opponentId = StubServer.string(body, "userId");
        User opponent = null;
        if (opponentId != null) {
            opponent = server.users.get(opponentId);
            if (opponent == null) {
                throw new StubServer.Fail(404);
            }
            if (opponent == me) {
                throw new StubServer.Fail(400);
            }
            if (me.blocks(opponent)) {
                throw new StubServer.Fail(406);
            }
            Game existing = unfinishedBetween(me, opponent);
            if (existing != null) {
                // 202 carries the game that already exists between the two.
                throw new StubServer.Fail(202, gameJson(existing));
            }
        } else {
            // Random opponent: join the oldest open random game of another player of the group.
            for (Game g : games.values()) {
                User creator = player(g, 0);
                if (g.random && g.userIds[1] == null && g.canceledBy < 0 && !g.userIds[0].equals(me.id)
                        && server.users.containsKey(g.userIds[0]) && !me.blocks(creator)
                        && g.targetGroupId == targetGroupId && (fach == null || g.fach == fach)
                        && unfinishedBetween(me, creator) == null) {
                    g.userIds[1] = me.id;
                    g.snapshot[1] = me;
                    g.lastActivity = System.currentTimeMillis();
                    return gameJson(g);
                }
            }
        }
        if (fach == null) {
            List<Content.Subj> subjects = server.content.subjectsFor(targetGroupId);
            if (subjects.isEmpty()) {
                subjects = server.content.subjects;
            }
            fach = subjects.get(random.nextInt(subjects.size()));
        }
        Game g = new Game();
        g.id = nextId++;
        g.targetGroupId = targetGroupId;
        g.fach = fach;
        g.random = opponent == null;
        g.userIds[0] = me.id;
        g.snapshot[0] = me;
        if (opponent != null) {
            g.userIds[1] = opponent.id;
            g.snapshot[1] = opponent;
        }
        List<Content.Quest> pool = new ArrayList<>();
        for (Content.Chap chapter : fach.chapters) {
            pool.addAll(chapter.questions);
        }
        Collections.shuffle(pool, random);
        g.questions.addAll(pool.subList(0, Math.min(QUESTIONS, pool.size())));
        g.moves = new Move[g.questions.size()][2];
        g.lastActivity = System.currentTimeMillis();
        games.put(g.id, g);
        return gameJson(g);
    }

    /** Body: [{questionId, answerId, answerTimespan}, ...]; answerId 0 = no answer. */
    private JsonObject answer(Game g, int slot, JsonElement body) {
        JsonArray list = StubServer.answerList(body);
        if (isFinal(g)) {
            // Nothing changes any more; the app learns the end from the returned game.
            return gameJson(g);
        }
        for (JsonElement element : list) {
            JsonObject a = element.getAsJsonObject();
            int questionId = StubServer.integer(a, "questionId");
            for (int i = 0; i < g.questions.size(); i++) {
                // One answer per question; a repeated one (re-sent list) changes nothing.
                if (g.questions.get(i).id == questionId && g.moves[i][slot] == null) {
                    Move move = new Move();
                    move.answerId = StubServer.integer(a, "answerId");
                    move.timespan = StubServer.integer(a, "answerTimespan");
                    move.correct = move.answerId != 0 && g.questions.get(i).isCorrect(move.answerId);
                    g.moves[i][slot] = move;
                }
            }
        }
        if (g.beginDate == null) {
            g.beginDate = System.currentTimeMillis();
        }
        g.lastActivity = System.currentTimeMillis();
        return gameJson(g);
    }

    private JsonObject cancel(Game g, int slot) {
        if (isFinal(g)) {
            throw new StubServer.Fail(409);
        }
        if (g.userIds[1] == null || g.beginDate == null) {
            // Never begun between two players: the game goes away (sent back without beginDate).
            games.remove(g.id);
            g.beginDate = null;
            return gameJson(g);
        }
        g.canceledBy = slot;
        g.lastActivity = System.currentTimeMillis();
        return gameJson(g);
    }

    /** Account deletion: running games end as given up by that player or go away. */
    void removePlayer(User user) {
        for (Game g : new ArrayList<>(games.values())) {
            int slot = g.slotOf(user);
            if (slot >= 0 && !isFinal(g)) {
                if (g.userIds[1] == null || g.beginDate == null) {
                    games.remove(g.id);
                } else {
                    g.canceledBy = slot;
                    g.lastActivity = System.currentTimeMillis();
                }
            }
        }
    }

    private List<Game> gamesOf(User user) {
        List<Game> list = new ArrayList<>();
        for (Game g : games.values()) {
            if (g.slotOf(user) >= 0) {
                list.add(g);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastActivity, a.lastActivity));
        return list;
    }

    /**
     * GameList: challenges = an opponent's game I have not played yet; active = my turn;
     * await = no opponent yet, or I am done and wait; finished = ended.
     */
    private JsonObject overview(User me) {
        JsonArray challenges = new JsonArray(), await = new JsonArray(), active = new JsonArray(),
                finished = new JsonArray();
        for (Game g : gamesOf(me)) {
            if (g.hiddenFor.contains(me.id)) {
                continue;
            }
            int slot = g.slotOf(me);
            int mine = answered(g, slot);
            JsonObject json = gameJson(g);
            if (isFinal(g)) {
                finished.add(json);
            } else if (mine == g.moves.length || g.userIds[1] == null) {
                await.add(json);
            } else if (slot == 1 && mine == 0) {
                challenges.add(json);
            } else {
                active.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("challenges", challenges);
        json.add("await", await);
        json.add("active", active);
        json.add("finished", finished);
        return json;
    }

    // ------------------------------------------------------------------------------------------
    // Statistics and ranking

    /** Tally of ended games: played, won by me, won by the opponent, draw. */
    private static final class Tally {
        int played, wonByMe, wonByOpponent, draw;

        void add(int playerStatus) {
            played++;
            if (playerStatus == WON || playerStatus == OPPONENT_CANCELED) {
                wonByMe++;
            } else if (playerStatus == LOST || playerStatus == CANCELED) {
                wonByOpponent++;
            } else {
                draw++;
            }
        }

        void write(JsonObject json) {
            json.addProperty("draw", draw);
            json.addProperty("played", played);
            json.addProperty("wonByMe", wonByMe);
            json.addProperty("wonByOpponent", wonByOpponent);
        }
    }

    private JsonArray subjectTallies(Map<Content.Subj, Tally> tallies) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Content.Subj, Tally> entry : tallies.entrySet()) {
            JsonObject json = new JsonObject();
            entry.getValue().write(json);
            json.add("fach", server.content.subjectJson(entry.getKey(), false));
            list.add(json);
        }
        return list;
    }

    /**
     * UserStatistics of my ended games, or of those against one opponent (statistics/vs/{id}).
     */
    JsonObject statistics(User me, User vs) {
        Tally total = new Tally();
        Map<Content.Subj, Tally> mine = new LinkedHashMap<>(), theirs = new LinkedHashMap<>();
        Map<String, Tally> opponents = new LinkedHashMap<>();
        JsonArray history = new JsonArray();
        for (Game g : gamesOf(me)) {
            int slot = g.slotOf(me);
            String otherId = g.userIds[1 - slot];
            if (!isFinal(g) || otherId == null || vs != null && !otherId.equals(vs.id)) {
                continue;
            }
            int outcome = playerStatus(g, slot);
            total.add(outcome);
            mine.computeIfAbsent(g.fach, k -> new Tally()).add(outcome);
            theirs.computeIfAbsent(g.fach, k -> new Tally()).add(playerStatus(g, 1 - slot));
            opponents.computeIfAbsent(otherId, k -> new Tally()).add(outcome);
            JsonObject entry = new JsonObject();
            entry.addProperty("date", StubServer.date(g.lastActivity));
            entry.add("fach", server.content.subjectJson(g.fach, false));
            entry.addProperty("quizId", g.id);
            entry.addProperty("status", outcome);
            history.add(entry);
        }
        JsonObject json = new JsonObject();
        total.write(json);
        json.add("fachCount", subjectTallies(mine));
        json.add("quizHistory", history);
        JsonObject frequent = null;
        if (vs == null) {
            String bestId = null;
            for (Map.Entry<String, Tally> entry : opponents.entrySet()) {
                if (server.users.containsKey(entry.getKey())
                        && (bestId == null || entry.getValue().played > opponents.get(bestId).played)) {
                    bestId = entry.getKey();
                }
            }
            if (bestId != null) {
                frequent = new JsonObject();
                opponents.get(bestId).write(frequent);
                frequent.add("user", server.publicProfile(server.users.get(bestId)));
            }
        }
        json.add("mostFrequentPlayer", frequent);
        json.add("opponent", vs == null ? null : server.publicProfile(vs));
        json.add("opponentFachCount", vs == null ? new JsonArray() : subjectTallies(theirs));
        json.add("user", server.ownProfile(me));
        return json;
    }

    /** Ranking by overallQuizScore: top 5, and my neighbourhood once I have an ended game. */
    JsonObject ranking(User me) {
        List<User> all = new ArrayList<>(server.users.values());
        Map<User, Integer> scores = new LinkedHashMap<>();
        for (User user : all) {
            scores.put(user, overallScore(user));
        }
        all.sort((a, b) -> scores.get(a).equals(scores.get(b))
                ? a.userName.compareToIgnoreCase(b.userName) : scores.get(b) - scores.get(a));
        JsonArray top = new JsonArray(), own = new JsonArray();
        int myIndex = all.indexOf(me);
        boolean played = false;
        for (Game g : gamesOf(me)) {
            played |= isFinal(g);
        }
        for (int i = 0; i < all.size(); i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("position", String.valueOf(i + 1));
            entry.addProperty("score", String.valueOf(scores.get(all.get(i))));
            entry.add("user", server.publicProfile(all.get(i)));
            if (i < 5) {
                top.add(entry);
            }
            if (played && Math.abs(i - myIndex) <= 2) {
                own.add(entry.deepCopy());
            }
        }
        JsonObject json = new JsonObject();
        json.add("me", own);
        json.add("top5", top);
        return json;
    }
}
