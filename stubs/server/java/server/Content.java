/*
 * Stand-in of the app's server for local runs and tests (not part of the app): the quiz content
 * (target groups, locations, avatars, subjects, chapters, questions) read from stub-data.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only content and its JSON forms (the field names of Subject, Chapter, Question, Answer,
 * Badge, Link and Location).
 */
final class Content {
    static final class Subj {
        int id;
        String name;
        String hexColor;
        String hexColorBackground;
        final List<Integer> groups = new ArrayList<>();
        final List<Chap> chapters = new ArrayList<>();
    }

    static final class Chap {
        int id;
        String name;
        Subj subject;
        final List<Quest> questions = new ArrayList<>();
    }

    static final class Quest {
        int id;
        String text;
        String description;
        /** Path of the question's image on this server, or null. */
        String image;
        boolean realityCheck;
        Chap chapter;
        final List<Ans> answers = new ArrayList<>();

        boolean isCorrect(int answerId) {
            for (Ans answer : answers) {
                if (answer.id == answerId) {
                    return answer.correct;
                }
            }
            return false;
        }
    }

    static final class Ans {
        int id;
        String text;
        boolean correct;
        String order;
    }

    final JsonArray targetGroups = new JsonArray();
    /** Location id to its target group id. */
    final Map<Integer, Integer> locationGroups = new LinkedHashMap<>();
    final Map<Integer, JsonArray> locations = new LinkedHashMap<>();
    final JsonArray avatars;
    /** The server's own address, put before the image paths of questions. */
    String imageOrigin = "";
    final List<Subj> subjects = new ArrayList<>();
    final Map<Integer, Subj> subjectsById = new LinkedHashMap<>();
    final Map<Integer, Chap> chapters = new LinkedHashMap<>();

    Content(JsonObject data) {
        for (JsonElement element : data.getAsJsonArray("targetGroups")) {
            JsonObject group = element.getAsJsonObject();
            int groupId = group.get("id").getAsInt();
            JsonObject badge = new JsonObject();
            badge.addProperty("id", groupId);
            badge.addProperty("title", group.get("title").getAsString());
            targetGroups.add(badge);
            JsonArray list = new JsonArray();
            for (JsonElement locationElement : group.getAsJsonArray("locations")) {
                JsonObject location = locationElement.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", location.get("id").getAsInt());
                item.addProperty("name", location.get("name").getAsString());
                list.add(item);
                locationGroups.put(location.get("id").getAsInt(), groupId);
            }
            locations.put(groupId, list);
        }
        avatars = data.getAsJsonArray("avatars").deepCopy();
        for (JsonElement subjectElement : data.getAsJsonArray("subjects")) {
            JsonObject s = subjectElement.getAsJsonObject();
            Subj subject = new Subj();
            subject.id = s.get("id").getAsInt();
            subject.name = s.get("name").getAsString();
            subject.hexColor = s.get("hexColor").getAsString();
            subject.hexColorBackground = s.get("hexColorBackground").getAsString();
            for (JsonElement group : s.getAsJsonArray("targetGroupIds")) {
                subject.groups.add(group.getAsInt());
            }
            for (JsonElement chapterElement : s.getAsJsonArray("chapters")) {
                JsonObject c = chapterElement.getAsJsonObject();
                Chap chapter = new Chap();
                chapter.id = c.get("id").getAsInt();
                chapter.name = c.get("name").getAsString();
                chapter.subject = subject;
                for (JsonElement questionElement : c.getAsJsonArray("questions")) {
                    JsonObject q = questionElement.getAsJsonObject();
                    Quest question = new Quest();
                    question.id = q.get("id").getAsInt();
                    question.text = q.get("text").getAsString();
                    question.description = q.get("descriptionText").getAsString();
                    question.image = q.has("image") ? q.get("image").getAsString() : null;
                    question.realityCheck = q.has("isRealityCheck") && q.get("isRealityCheck").getAsBoolean();
                    question.chapter = chapter;
                    int index = 0;
                    for (JsonElement answerElement : q.getAsJsonArray("answers")) {
                        JsonObject a = answerElement.getAsJsonObject();
                        Ans answer = new Ans();
                        // Answer ids are derived from the question id, so they are > 0 and unique.
                        answer.id = question.id * 10 + index + 1;
                        answer.text = a.get("text").getAsString();
                        answer.correct = a.get("isCorrect").getAsBoolean();
                        answer.order = String.valueOf((char) ('A' + index));
                        question.answers.add(answer);
                        index++;
                    }
                    chapter.questions.add(question);
                }
                subject.chapters.add(chapter);
                chapters.put(chapter.id, chapter);
            }
            subjects.add(subject);
            subjectsById.put(subject.id, subject);
        }
    }

    /**
     * The subjects of a target group; group 0 (none chosen yet) gets all subjects.
     */
    List<Subj> subjectsFor(int targetGroupId) {
        List<Subj> result = new ArrayList<>();
        for (Subj subject : subjects) {
            if (targetGroupId == 0 || subject.groups.contains(targetGroupId)) {
                result.add(subject);
            }
        }
        return result;
    }

    boolean hasTargetGroup(int targetGroupId) {
        return locations.containsKey(targetGroupId);
    }

    /**
     * Subject with the given chapters (the chapters with their questions when asked for).
     */
    JsonObject subjectJson(Subj subject, List<Chap> chapterList, boolean withQuestions) {
        JsonObject json = new JsonObject();
        json.addProperty("id", subject.id);
        json.addProperty("name", subject.name);
        json.addProperty("hexColor", subject.hexColor);
        json.addProperty("hexColorBackground", subject.hexColorBackground);
        JsonArray list = new JsonArray();
        for (Chap chapter : chapterList) {
            list.add(chapterJson(chapter, withQuestions));
        }
        json.add("fachkapitel", list);
        return json;
    }

    JsonObject subjectJson(Subj subject, boolean withQuestions) {
        return subjectJson(subject, subject.chapters, withQuestions);
    }

    JsonObject chapterJson(Chap chapter, boolean withQuestions) {
        JsonObject json = new JsonObject();
        json.addProperty("id", chapter.id);
        json.addProperty("name", chapter.name);
        if (withQuestions) {
            JsonArray list = new JsonArray();
            for (Quest question : chapter.questions) {
                list.add(questionJson(question));
            }
            json.add("questions", list);
        }
        return json;
    }

    JsonObject questionJson(Quest question) {
        JsonObject json = new JsonObject();
        json.addProperty("id", question.id);
        json.addProperty("text", question.text);
        json.addProperty("image", question.image == null ? null : imageOrigin + question.image);
        JsonArray answers = new JsonArray();
        for (Ans answer : question.answers) {
            JsonObject a = new JsonObject();
            a.addProperty("id", answer.id);
            a.addProperty("text", answer.text);
            a.add("image", null);
            a.addProperty("isCorrect", answer.correct);
            a.addProperty("order", answer.order);
            answers.add(a);
        }
        json.add("answers", answers);
        json.addProperty("isRealityCheck", question.realityCheck);
        json.addProperty("descriptionText", question.description);
        return json;
    }
}
