/*
 * Drives the text-file login and the three survey servlets over HTTP and reads vote counts back
 * out of the result pages. All survey servlets share one vote store on the server, so the tests
 * compare counts before and after their own votes rather than expecting fixed numbers. count pulls
 * one language's number from a results table. The cookie and session tests also check that a
 * second vote carrying the same cookie or session is turned away and leaves the shared count
 * alone.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static web.Http.get;
import static web.Http.post;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The login by text file and the three surveys, from their pages on the running server. */
public class DataFilesIT {

    /**
     * The servlet the login form posts to; the tests post to it directly.
     */
    private static final String LOGIN = "/servlet/authenticate.Authenticate1";

    @Test
    public void loginPagePostsToAuthenticate1() throws IOException {
        String page = get("/login.html").body;
        assertTrue(page.contains("action=\"servlet/authenticate.Authenticate1\""));
        assertTrue(page.contains("<meta charset=\"UTF-8\""));
        assertTrue(page.contains("name=\"usernameField\""));
        assertTrue(page.contains("name=\"passwordField\""));
        // This user and password must be a pair listed in the server's text file, or the assertion
        // fails.
        assertTrue(post(LOGIN, "usernameField=ann&passwordField=secret").body.contains("You are listed in this file!"));
    }

    @Test
    public void wrongOrMissingPasswordIsNotAuthenticated() throws IOException {
        String page = post(LOGIN, "usernameField=ann&passwordField=wrong").body;
        assertTrue(page.contains("You have not been authenticated!"));
        assertTrue(page.contains("Try Again"));
        // An empty password, or an empty user name with the right password, is refused the same
        // way.
        assertTrue(post(LOGIN, "usernameField=ann&passwordField=").body.contains("You have not been authenticated!"));
        assertTrue(post(LOGIN, "usernameField=&passwordField=secret").body.contains("You have not been authenticated!"));
    }

    @Test
    public void surveyVoteRaisesTheCountAndKeepsIt() throws IOException {
        String page = get("/survey.html").body;
        assertTrue(page.contains("action=\"servlet/survey.Survey\""));
        assertTrue(page.contains("value=\"3\" />Perl"));
        // Reads the Perl count after one vote, so every later expectation is relative to it and
        // holds whatever earlier runs left in the store.
        int before = count(post("/servlet/survey.Survey", "vote=3").body, "Perl");
        assertEquals(before + 1, count(post("/servlet/survey.Survey", "vote=3").body, "Perl"));
        // The counts live in surveydata.dat, which the other survey servlets read too.
        assertEquals(before + 2, count(post("/servlet/survey.SurveyCookie", "vote=3").body, "Perl"));
        // No vote, one that is not a number and one past the languages are refused, and counted nowhere.
        assertEquals(400, post("/servlet/survey.Survey", "").status);
        assertEquals(400, post("/servlet/survey.Survey", "vote=Perl").status);
        assertEquals(400, post("/servlet/survey.Survey", "vote=7").status);
        // Only three successful votes separate this count from the first, so none of the refused
        // posts was counted.
        assertEquals(before + 3, count(post("/servlet/survey.Survey", "vote=3").body, "Perl"));
    }

    @Test
    public void surveyCookieVotesOnce() throws IOException {
        assertTrue(get("/surveyCookie.html").body.contains("action=\"servlet/survey.SurveyCookie\""));
        // Posting with no vote counts nothing and returns a page linking back to the form.
        String page = post("/servlet/survey.SurveyCookie", "").body;
        assertTrue(page.contains("You have not submitted a vote"));
        assertTrue(page.contains("href=\"/surveyCookie.html\""));
        Http first = post("/servlet/survey.SurveyCookie", "vote=5");
        int votes = count(first.body, "JavaScript");
        // The first vote sets the voted cookie, which expires after the 15 seconds given by its
        // Max-Age.
        assertEquals("voted=true", first.cookie("voted"));
        assertTrue(first.setCookies().get(0).contains("Max-Age=15"));
        assertEquals(400, post("/servlet/survey.SurveyCookie", "vote=JavaScript").status);
        // Http sets no cookie handler, so the cookie must be sent back explicitly in a Cookie
        // header.
        page = post("/servlet/survey.SurveyCookie", "vote=5", "Cookie", "voted=true").body;
        assertTrue(page.contains("Sorry, you have already voted"));
        // Voting for another language through Survey shows the shared JavaScript count unchanged,
        // so the repeated vote was not counted.
        assertEquals(votes, count(post("/servlet/survey.Survey", "vote=6").body, "JavaScript"));
    }

    @Test
    public void surveySessionVotesOnce() throws IOException {
        assertTrue(get("/surveySession.html").body.contains("action=\"servlet/survey.SurveySession\""));
        String page = post("/servlet/survey.SurveySession", "").body;
        assertTrue(page.contains("You have not submitted a vote"));
        assertTrue(page.contains("href=\"/surveySession.html\""));
        Http first = post("/servlet/survey.SurveySession", "vote=4");
        int votes = count(first.body, "PHP");
        // The session id cookie in name=value form; sending it back ties the next post to the same
        // session.
        String session = first.cookie("JSESSIONID");
        assertEquals(400, post("/servlet/survey.SurveySession", "vote=PHP").status);
        // Same session, so the server must treat this as a second vote.
        page = post("/servlet/survey.SurveySession", "vote=4", "Cookie", session).body;
        assertTrue(page.contains("Sorry, you have already voted"));
        // The refused vote left PHP's shared count where the first vote put it.
        assertEquals(votes, count(post("/servlet/survey.Survey", "vote=6").body, "PHP"));
        // A new session may vote again.
        assertFalse(post("/servlet/survey.SurveySession", "vote=4").body.contains("already voted"));
    }

    private static int count(String results, String language) {
        // The results table puts a language and its count in adjacent cells on consecutive lines.
        // Pattern.quote keeps the language name literal.
        Matcher m = Pattern.compile("<td>" + Pattern.quote(language) + "</td>\n<td>(\\d+)</td>").matcher(results);
        // On failure the assertion message is the whole page, to show what came back.
        assertTrue(results, m.find());
        return Integer.parseInt(m.group(1));
    }
}
