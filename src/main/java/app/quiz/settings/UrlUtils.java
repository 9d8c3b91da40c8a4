package app.quiz.settings;

/**
 * Hilfsklasse für die art von Urls
 */
public abstract class UrlUtils {

    /**
     * Null counts as an asset path; any string containing "assets" matches.
     */
    public static boolean isAssetPath(String src) {
        return src == null || src.contains("assets");
    }
}
