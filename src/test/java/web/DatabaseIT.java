/*
 * Tests the notes servlet and the suggestion box against the live database, both through HTTP and
 * by reading or writing tables directly over JDBC. database() opens a fresh connection per call
 * and is also used by BeansIT. rows counts a table, idOf finds a note's id in its Edit link, and
 * allRightAtOnce fires many requests in parallel to check that each gets its own complete answer.
 * Most tests tag their content with System.nanoTime() to find their own rows among older ones. The
 * suggestion box test empties the sbox table first.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static web.Http.get;
import static web.Http.post;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The notes book and the suggestion box on the real web_db database. */
public class DatabaseIT {

    private static final String NOTES = "/servlet/notes.NotesServlet";
    private static final String SBOX = "/servlet/sbox.SuggestionBoxServlet";

    /**
     * A new connection on each call; callers close it with try-with-resources.
     */
    static Connection database() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/web_db", "test", "test");
    }

    @Test
    public void notesSubmitListsNewestFirst() throws SQLException, IOException {
        // Inserted one day in the past, so the note submitted next must be listed before it.
        String older = "older" + System.nanoTime();
        try (Connection db = database();
                PreparedStatement insert = db.prepareStatement(
                        "INSERT INTO notes SET time=NOW() - INTERVAL 1 DAY, content=?")) {
            insert.setString(1, older);
            insert.executeUpdate();
        }
        assertTrue(get(NOTES).body.contains("<textarea name=\"content\""));
        // Accented letters test the UTF-8 round trip, and the angle brackets test escaping.
        String text = "crème brûlée <" + System.nanoTime() + ">";
        Http answer = post(NOTES, "choice=Submit&content=" + encode(text));
        // The servlet must declare UTF-8, or the accented letters would not decode as sent.
        assertEquals("text/html;charset=utf-8", answer.headers.get("Content-Type").get(0));
        String page = answer.body;
        // Only < and > need replacing here because the text has no ampersand or quotes.
        String shown = text.replace("<", "&lt;").replace(">", "&gt;");
        assertTrue(page.contains(shown));
        // Newest first: the new note must appear before the day-old one.
        assertTrue(page.indexOf(shown) < page.indexOf(older));
        assertTrue(page.contains("?choice=edit&id=" + idOf(page, shown) + "\">[ Edit ]"));
        // The time reads as a weekday, a month name, a day number with a two-letter ordinal
        // suffix, a four-digit year, then at and the time.
        assertTrue(page.matches("(?s).*<b>Time:</b> \\w+day, \\w+ \\d+\\w\\w, \\d{4} at .*"));
        assertTrue(post(NOTES, "choice=Display").body.contains(shown));
    }

    @Test
    public void blankNoteIsNotAdded() throws SQLException, IOException {
        int before = rows("notes");
        // The plus signs decode to three spaces, which count as blank, so the row count must not
        // change.
        post(NOTES, "choice=Submit&content=+++");
        assertEquals(before, rows("notes"));
    }

    @Test
    public void searchFindsMatchesOnly() throws IOException {
        String word = "needle" + System.nanoTime();
        post(NOTES, "choice=Submit&content=hay+" + word + "+hay");
        String page = post(NOTES, "choice=Search&content=" + word).body;
        assertTrue(page.contains("<h2>Search Notes</h2>"));
        assertTrue(page.contains("hay " + word + " hay"));
        assertTrue(post(NOTES, "choice=Search&content=absent" + word).body
                .contains("No notes matching absent" + word + " were found"));
        // A blank search term gives a prompt instead of a result list.
        assertTrue(post(NOTES, "choice=Search&content=+").body.contains("Please enter a search term."));
    }

    @Test
    public void editUpdateCancelAndDelete() throws IOException {
        String text = "draft" + System.nanoTime();
        // Submitting returns the list page, from which idOf takes the new note's id.
        String id = idOf(post(NOTES, "choice=Submit&content=" + text).body, text);
        String form = get(NOTES + "?choice=edit&id=" + id).body;
        assertTrue(form.contains("Note Editing Form"));
        assertTrue(form.contains("name=\"id\" value=\"" + id + "\""));
        // The edit form must show the note's current text inside its textarea.
        assertTrue(form.contains("wrap=\"hard\">" + text + "</textarea>"));
        String page = post(NOTES, "choice=Update&id=" + id + "&content=final" + text).body;
        assertTrue(page.contains("final" + text));
        // Cancel returns to the list without changing the note.
        assertTrue(post(NOTES, "choice=Cancel&id=" + id).body.contains("<h2>Current Notes</h2>"));
        page = get(NOTES + "?choice=delete&id=" + id).body;
        assertFalse(page.contains("final" + text));
        // A successful delete shows the list with no not-found message. Deleting again then
        // reports the id as missing, and so does editing it.
        assertFalse(page.contains("was not found"));
        assertTrue(get(NOTES + "?choice=delete&id=" + id).body.contains("A note with ID " + id + " was not found"));
        assertTrue(get(NOTES + "?choice=edit&id=" + id).body.contains("Note with ID " + id + " not found."));
    }

    @Test
    public void notesAnswersRequestsAtOnceEachInItsOwnPage() throws Exception {
        String run = "absent" + System.nanoTime() + "n";
        // Each request searches for its own absent term, so every page's closing line names
        // exactly one request.
        allRightAtOnce(80, i -> () -> {
            String page = post(NOTES, "choice=Search&content=" + run + i).body;
            // A single html tag and an ending that names this request's term show that no other
            // request's output was mixed into the page.
            return page.indexOf("<html>") == page.lastIndexOf("<html>")
                    && page.endsWith("No notes matching " + run + i + " were found</b></p>\n</body>\n</html>\n\n");
        });
    }

    @Test
    public void unknownChoiceIsALogicError() throws IOException {
        assertTrue(post(NOTES, "choice=Frobnicate").body.contains("Logic error, unknown choice Frobnicate"));
    }

    @Test
    public void suggestionBoxAddsAndLists() throws SQLException, IOException {
        try (Connection db = database()) {
            // Empties the table so the empty message appears and the final row count is exact.
            // This removes every suggestion already stored.
            db.createStatement().executeUpdate("DELETE FROM sbox");
        }
        assertTrue(get(SBOX).body.contains("The suggestion box is empty"));
        String form = get(SBOX + "?new=1").body;
        assertTrue(form.contains("<textarea name=\"suggestion\""));
        assertTrue(form.contains("name=\"add\""));
        // Holds non-ASCII letters, angle brackets and an ampersand.
        Http answer = post(SBOX, "add=Submit&suggestion=" + encode("Grüße, more <tea> & cake"));
        assertEquals("text/html;charset=utf-8", answer.headers.get("Content-Type").get(0));
        String page = answer.body;
        // Each entry starts with a bold year-month-day hours:minutes:seconds stamp. The angle
        // brackets come back escaped, but the ampersand is expected as sent.
        assertTrue(page.matches("(?s).*<strong>\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:</strong> Grüße, more &lt;tea&gt; & cake<br>.*"));
        assertFalse(page.contains("is empty"));
        // An empty suggestion must not be stored, so the table keeps its single row.
        post(SBOX, "add=Submit&suggestion=");
        assertEquals(1, rows("sbox"));
    }

    @Test
    public void suggestionBoxKeepsEverySuggestionAddedAtOnce() throws Exception {
        String run = "together" + System.nanoTime() + "n";
        // Forty parallel posts; each returned list must include that post's own suggestion and the
        // link for a new one.
        allRightAtOnce(40, i -> () -> {
            String page = post(SBOX, "add=Submit&suggestion=" + run + i).body;
            return page.contains("</strong> " + run + i + "<br>") && page.contains("Submit a new suggestion</a>");
        });
        try (Connection db = database();
                PreparedStatement count = db.prepareStatement(
                        "SELECT COUNT(*), COUNT(DISTINCT suggestion) FROM sbox WHERE suggestion LIKE ?")) {
            count.setString(1, run + "%");
            ResultSet rs = count.executeQuery();
            rs.next();
            assertEquals(40, rs.getInt(1));
            assertEquals(40, rs.getInt(2));
        }
    }

    /** Runs the tasks for 0 to n - 1 on eight threads at once; each must answer true. */
    private static void allRightAtOnce(int n, IntFunction<Callable<Boolean>> task) throws Exception {
        List<Callable<Boolean>> tasks = new ArrayList<>();
        for (int i = 0; i < n; i++)
            tasks.add(task.apply(i));
        // Eight threads, so requests overlap on the server.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            // invokeAll waits up to 60 seconds and cancels unfinished tasks. get then throws for a
            // cancelled task or one that threw, failing the test just as a false answer does.
            for (Future<Boolean> answer : pool.invokeAll(tasks, 60, TimeUnit.SECONDS))
                assertTrue(answer.get());
        } finally {
            // Stops the threads even when an assertion has failed.
            pool.shutdownNow();
        }
    }

    private static int rows(String table) throws SQLException {
        try (Connection db = database()) {
            // The table name is joined into the SQL text, so callers pass fixed table names.
            ResultSet rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
            rs.next();
            return rs.getInt(1);
        }
    }

    /** The id in the Edit link of the note shown with that content. */
    private static String idOf(String page, String shownContent) {
        int at = page.indexOf(shownContent);
        Matcher m = Pattern.compile("\\?choice=edit&id=(\\d+)").matcher(page);
        // Searching from the content's position makes the first Edit link after it that note's. If
        // the content is absent, indexOf gives -1 and find(-1) throws.
        assertTrue(m.find(at));
        return m.group(1);
    }

    private static String encode(String s) {
        // Form-encodes in UTF-8, turning spaces into plus signs.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
