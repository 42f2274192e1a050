package simple;

/**
 * Escapes the text of a request before the servlets of this package write it into their pages.
 */
final class Html {

    static String escape(String text) {
        if (text == null)
            return null;
        // The ampersand is replaced first, so the entities added after it are not escaped twice.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                   .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
