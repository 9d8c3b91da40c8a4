/*
 * Builds absolute URL strings for the app's API calls and config pages, as static methods over one
 * base URL. The base is read once, when the class loads, from a JVM system property with a fixed
 * fallback, so setting the property later has no effect. Versioned endpoints sit under the
 * "/api/v3/" root and config pages under "/api/config/". Path and query values are spliced in by
 * concatenation or String.format.
 */
package app.api;

import android.net.Uri;

import java.util.Locale;

import app.quiz.model.UserProfile;

public abstract class ApiEndpoints {
    /**
     * Has no trailing slash, so each root helper and resolveUrl must supply the separating slash.
     */
    private static final String baseUrl = System.getProperty("wehrrechtsquiz.api.url", "https://api.example");
    private static String apiRoot() {
        return baseUrl + "/api/v3/";
    }

    private static String apiConfigRoot() {
        return baseUrl + "/api/config/";
    }

    public static String account() {
        return apiRoot() + "account";
    }

    /**
     * Quiz 12 gives ".../api/v3/quiz/12/answers".
     */
    public static String quizAnswers(final int quizId) {
        return apiRoot() + String.format(Locale.GERMANY, "quiz/%d/answers", quizId);
    }

    public static String quizzesOverview() {
        return apiRoot() + "quizzes/me/overview";
    }

    public static String rankingOverview() {
        return apiRoot() + "ranking/me/overview";
    }

    public static String login() {
        return apiRoot() + "account/login";
    }

    public static String logout() {
        return apiRoot() + "account/logout";
    }

    public static String loginRenewal() {
        return apiRoot() + "account/login/renewal";
    }

    public static String password() {
        return apiRoot() + "account/password";
    }

    /**
     * The name is percent-encoded with Uri.encode so spaces or '&' cannot break the query; "a b"
     * on page 2 gives "users?q=a%20b&page=2".
     */
    public static String searchUsers(String name, int page) {
        return apiRoot() + String.format(Locale.GERMANY, "users?q=%1$s&page=%2$d", Uri.encode(name), page);
    }

    public static String userProfile() {
        return apiRoot() + "user";
    }

    /**
     * Yields exactly the same URL as userProfile().
     */
    public static String user() {
        return apiRoot() + "user";
    }

    public static String userPrivacy() {
        return apiRoot() + "user/privacy";
    }

    public static String statistics(String userId) {
        final String root = apiRoot();
        // A null userId selects the caller's own statistics at "statistics/me"; any other id is
        // inserted as given, without encoding.
        if (userId == null)
            return root + "statistics/me";
        return root + String.format("statistics/%s", userId);
    }

    public static String learningStatistics(Integer sessionId) {
        // A null session id drops the segment; session 5 gives ".../statistics/me/learning/5".
        return apiRoot() + "statistics/me/learning" + (sessionId == null ? "" : "/" + sessionId);
    }

    /**
     * Handles a null session id the same way as learningStatistics.
     */
    public static String practiceStatistics(Integer sessionId) {
        return apiRoot() + "statistics/me/practice" + (sessionId == null ? "" : "/" + sessionId);
    }

    public static String targetGroups() {
        return apiRoot() + "targetgroups";
    }

    public static String trackStatistics() {
        return apiRoot() + "statistics/track";
    }

    public static String statisticsVs(String userId) {
        return apiRoot() + String.format("statistics/vs/%s", userId);
    }

    /**
     * The practice flag picks the "practice" or "tutorial" prefix; practice=false, chapter 3,
     * group 7 gives "tutorial/session/3/answers?targetGroupId=7".
     */
    public static String sessionAnswers(boolean practice, int chapterId, int targetGroupId) {
        return apiRoot() + String.format(Locale.GERMANY, "%1$s/session/%2$d/answers?targetGroupId=%3$d", (practice ? "practice" : "tutorial"), chapterId, targetGroupId);
    }

    public static String sessionQuestions(boolean practice, int chapterId, int targetGroupId) {
        return apiRoot() + String.format(Locale.GERMANY, "%1$s/session/%2$d/questions?targetGroupId=%3$d", (practice ? "practice" : "tutorial"), chapterId, targetGroupId);
    }

    public static String resetSession(boolean practice, int chapterId, int targetGroupId) {
        return apiRoot() + String.format(Locale.GERMANY, "%1$s/session/%2$d/reset?targetGroupId=%3$d", (practice ? "practice" : "tutorial"), chapterId, targetGroupId);
    }

    /**
     * Appends fieldQuestions as the literal "true" or "false" taken from repeat; the
     * three-argument overload leaves that parameter out entirely.
     */
    public static String session(boolean practice, int chapterId, int targetGroupId, boolean repeat) {
        return apiRoot() + String.format(Locale.GERMANY, "%1$s/session/%2$d?targetGroupId=%3$d&fieldQuestions=%4$s", (practice ? "practice" : "tutorial"), chapterId, targetGroupId, String.valueOf(repeat));
    }

    public static String session(boolean practice, int chapterId, int targetGroupId) {
        return apiRoot() + String.format(Locale.GERMANY, "%1$s/session/%2$d?targetGroupId=%3$d", (practice ? "practice" : "tutorial"), chapterId, targetGroupId);
    }

    public static String offlineSubjects(int targetGroupId) {
        return apiRoot() + String.format(Locale.GERMANY, "faecher/offline?targetGroupId=%d", targetGroupId);
    }

    public static String subjects(int targetGroupId) {
        return apiRoot() + String.format(Locale.GERMANY, "faecher?targetGroupId=%d", targetGroupId);
    }

    public static String quiz(int quizId) {
        return apiRoot() + String.format(Locale.GERMANY, "quiz/%d", quizId);
    }

    /**
     * Takes the id as a String, unlike the int-based quiz methods, and inserts it without
     * encoding.
     */
    public static String hideQuiz(String quizId) {
        return apiRoot() + String.format("quiz/%s/hide", quizId);
    }

    public static String cancelQuiz(int quizId) {
        return apiRoot() + String.format(Locale.GERMANY, "quiz/%d/cancel", quizId);
    }

    public static String startQuiz(int quizId) {
        return apiRoot() + String.format(Locale.GERMANY, "quiz/%d/start", quizId);
    }

    public static String createQuiz() {
        return apiRoot() + "quiz/create";
    }

    public static String accountFavorites() {
        return apiRoot() + "account/favorites";
    }

    public static String userSettings(){
        return apiRoot() + "user/settings";
    }

    public static String termsOfUse() {
        return apiConfigRoot() + "termsOfUse";
    }

    public static String privacyPolicy() {
        return apiConfigRoot() + "privacyPolicy";
    }

    public static String imprint() {
        return apiConfigRoot() + "imprint";
    }

    /**
     * Returns the bare config root, ending in "/api/config/", with no page name.
     */
    public static String configUrl() {
        return apiConfigRoot();
    }

    /**
     * The userId is inserted without encoding.
     */
    public static String removedAccount(String userId) {
        return apiRoot() + String.format("account/%s/removed", userId);
    }

    public static String prepareAccount() {
        return apiRoot() + "account/prepare";
    }

    public static String avatars() {
        return apiRoot() + "avatars";
    }

    public static String friend(String userId) {
        return apiRoot() + String.format("user/friend/%s", userId);
    }

    /**
     * Calls getId() on the profile, so a null profile throws NullPointerException.
     */
    public static String blockUser(UserProfile userProfile) {
        return apiRoot() + String.format("user/block/%s", userProfile.getId());
    }

    public static String userLocations(long targetGroupId) {
        return apiRoot() + String.format(Locale.GERMANY, "user/locations?targetGroupId=%d", targetGroupId);
    }

    /**
     * Turns a possibly relative image path into a full URL; a null path gives null.
     */
    public static String resolveUrl(String imageUrl) {
        if (imageUrl == null)
            return null;

        if (imageUrl.startsWith("http") || imageUrl.startsWith("file:/")) // "https://", "http://" and also "file:/" urls are supported
            return imageUrl;

        // Relative paths go onto the bare base, not the "/api/v3/" root, so the path needs its own
        // leading slash; "/img/a.png" becomes the base followed by "/img/a.png".
        return baseUrl + imageUrl;
    }
}
