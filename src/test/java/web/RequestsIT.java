/*
 * Exercises the request, form, cookie, forwarding and image servlets by sending requests through
 * Http and checking fragments of each answer. Many tests put <, > or & into parameters or headers
 * and expect them escaped in the page. The image tests decode the returned bytes with ImageIO and
 * check pixel colours at fixed points. image first checks the status, the content type and that
 * the picture is square at the given size.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static web.Http.get;
import static web.Http.post;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The request, form, cookie, forward and image servlets on the running server. */
public class RequestsIT {

    @Test
    public void getRequestParameters0EchoesNameAndAge() throws IOException {
        String page = get("/servlet/simple.GetRequestParameters0?name=Ann&age=30").body;
        assertTrue(page.contains("value of name is Ann"));
        assertTrue(page.contains("value of age is 30"));
        // %26, %3C and %3E decode to &, < and >, which must come back escaped.
        page = get("/servlet/simple.GetRequestParameters0?name=Tom+%26+%3CJerry%3E&age=%3C30%3E").body;
        assertTrue(page.contains("value of name is Tom &amp; &lt;Jerry&gt;<br />"));
        assertTrue(page.contains("value of age is &lt;30&gt;"));
        // An empty name is reported differently from a missing one.
        assertTrue(get("/servlet/simple.GetRequestParameters0?name=").body.contains("value for name not specified"));
        page = get("/servlet/simple.GetRequestParameters0").body;
        assertTrue(page.contains("name was not specified"));
        assertTrue(page.contains("age was not specified"));
    }

    @Test
    public void getRequestParameters1ListsEveryParameter() throws IOException {
        String page = get("/servlet/simple.GetRequestParameters1?a=1&b=2").body;
        // Each parameter is one table row, with its name and value in cells on consecutive lines.
        assertTrue(page.contains("<td>a</td>\n<td>1</td>"));
        assertTrue(page.contains("<td>b</td>\n<td>2</td>"));
        // Parameter names are escaped as well as values.
        assertTrue(get("/servlet/simple.GetRequestParameters1?%3Cc%3E=x%26y").body
                .contains("<td>&lt;c&gt;</td>\n<td>x&amp;y</td>"));
        assertTrue(get("/servlet/simple.GetRequestParameters1").body.contains("No parameters were specified"));
    }

    @Test
    public void getRequestParameters2JoinsRepeatedValues() throws IOException {
        // Repeated values are joined with colons in the order they were sent.
        assertTrue(get("/servlet/simple.GetRequestParameters2?c=x&c=y").body.contains("<td>c</td>\n<td>x:y</td>"));
        assertTrue(get("/servlet/simple.GetRequestParameters2?%3Cc%3E=%3Cx%3E&%3Cc%3E=y").body
                .contains("<td>&lt;c&gt;</td>\n<td>&lt;x&gt;:y</td>"));
    }

    @Test
    public void showRequestHeadersForGetAndPost() throws IOException {
        // A custom header proves the page lists the request headers it received.
        String page = get("/servlet/simple.ShowRequestHeaders?q=1", "X-Probe", "seen").body;
        assertTrue(page.contains("<b>Request Method: </b>GET"));
        assertTrue(page.contains("<b>Request URI: </b>/servlet/simple.ShowRequestHeaders"));
        assertTrue(page.contains("<b>Query String: </b>q=1"));
        assertTrue(page.contains("<td>X-Probe</td>\n<td>seen</td>"));
        page = post("/servlet/simple.ShowRequestHeaders", "a=b", "X-Probe", "posted").body;
        assertTrue(page.contains("<b>Request Method: </b>POST"));
        assertTrue(page.contains("<td>X-Probe</td>\n<td>posted</td>"));
        page = get("/servlet/simple.ShowRequestHeaders?q=<1>", "X-Probe", "a<b & c").body;
        // The query string is shown as sent, with its angle brackets escaped.
        assertTrue(page.contains("<b>Query String: </b>q=&lt;1&gt;<br />"));
        assertTrue(page.contains("<td>X-Probe</td>\n<td>a&lt;b &amp; c</td>"));
    }

    @Test
    public void pathTesterShowsContextPathAndRealPaths() throws IOException {
        String page = get("/servlet/PathTesterServlet").body;
        // The context path is empty, so nothing comes between is and the br tag.
        assertTrue(page.contains("The context path is <br />"));
        // Real paths must be absolute file paths ending in the file name.
        assertTrue(Pattern.compile("The real path of test.txt is /\\S*/test.txt<br />").matcher(page).find());
        assertTrue(page.contains("WEB-INF/datafields/test.txt is /"));
        assertTrue(page.contains("The real path of /test.txt is /"));
    }

    @Test
    public void doFormServlet2ShowsFormThenNames() throws IOException {
        assertTrue(get("/servlet/forms.DoFormServlet2").body.contains("name=\"button\""));
        assertTrue(post("/servlet/forms.DoFormServlet2", "firstname=Ann&lastname=Lee&button=Submit")
                .body.contains("Hello Ann Lee"));
        // Empty fields must produce Hello null null.
        assertTrue(post("/servlet/forms.DoFormServlet2", "firstname=&lastname=&button=Submit")
                .body.contains("Hello null null"));
    }

    @Test
    public void doFormServlet3TellsWhichButton() throws IOException {
        assertTrue(get("/servlet/forms.DoFormServlet3").body.contains("name=\"button2\""));
        // Only the button present in the post counts as clicked; its value does not matter.
        String page = post("/servlet/forms.DoFormServlet3", "firstname=Ann&lastname=Lee&button1=x").body;
        assertTrue(page.contains("Hello Ann Lee"));
        assertTrue(page.contains("You clicked the first button"));
        assertTrue(post("/servlet/forms.DoFormServlet3", "firstname=Ann&lastname=Lee&button2=x")
                .body.contains("You clicked the second button"));
    }

    @Test
    public void doFormServlet4ValidatesAndKeepsValues() throws IOException {
        // The first GET shows an empty message paragraph.
        assertTrue(get("/servlet/forms.DoFormServlet4").body.contains("<p></p>"));
        // A hyphen and an apostrophe are valid in names, and the apostrophe is shown escaped as
        // &#39;.
        assertTrue(post("/servlet/forms.DoFormServlet4", "firstname=Mary-Jo&lastname=O'Neil&button=x")
                .body.contains("Hello Mary-Jo O&#39;Neil"));
        // A digit makes the first name invalid, and both entered values are put back into the
        // form.
        String page = post("/servlet/forms.DoFormServlet4", "firstname=Ann2&lastname=Lee&button=x").body;
        assertTrue(page.contains("First name is invalid"));
        assertFalse(page.contains("Last name is invalid"));
        assertTrue(page.contains("value=\"Ann2\""));
        assertTrue(page.contains("value=\"Lee\""));
        page = post("/servlet/forms.DoFormServlet4", "firstname=Ann&lastname=&button=x").body;
        assertTrue(page.contains("Last name is invalid"));
        assertTrue(page.contains("value=\"Ann\""));
    }

    @Test
    public void regExpRunsTheChosenMethod() throws IOException {
        // a%2B is the pattern a+. Each case appends a target and one of matches, lookingAt or find
        // to choose the method.
        String path = "/servlet/forms.RegExp?regexp=a%2B&target=";
        assertTrue(get(path + "aaa&matches=1").body.contains("matches: Found a match"));
        // matches needs the whole target to fit, so aab fails. lookingAt needs a match only at the
        // start, so aab passes and baa fails. find accepts a match anywhere, as in bab.
        assertTrue(get(path + "aab&matches=1").body.contains("matches: Did not find a match"));
        assertTrue(get(path + "aab&lookingAt=1").body.contains("lookingAt: Found a match"));
        assertTrue(get(path + "baa&lookingAt=1").body.contains("lookingAt: Did not find a match"));
        String page = get(path + "bab&find=1").body;
        assertTrue(page.contains("find: Found a match"));
        assertTrue(page.contains("value=\"a+\""));
        page = get(path + "bbb&find=1").body;
        assertFalse(page.contains("Found a match"));
        assertTrue(page.contains("find: Did not find a match"));
        // An unclosed group is reported on a normal 200 page that keeps the entered pattern in the
        // form.
        Http answer = get("/servlet/forms.RegExp?regexp=a(&target=a&matches=1");
        assertEquals(200, answer.status);
        assertTrue(answer.body.contains("Invalid regular expression: Unclosed group"));
        assertTrue(answer.body.contains("value=\"a(\""));
    }

    @Test
    public void temperature1ConvertsOnPost() throws IOException {
        assertTrue(get("/servlet/forms.Temperature1").body.contains("name=\"fahrenheit\""));
        // (212 − 32) × 5 / 9 = 100, shown with two decimals.
        assertTrue(post("/servlet/forms.Temperature1", "fahrenheit=212").body.contains("212.00F is 100.00C"));
        // Text that is not a number is taken as 0: (0 − 32) × 5 / 9 ≈ −17.78.
        assertTrue(post("/servlet/forms.Temperature1", "fahrenheit=abc").body.contains("0.00F is -17.78C"));
    }

    @Test
    public void temperature2ConvertsWithConvertButton() throws IOException {
        // Without the convert parameter only the form is shown.
        assertTrue(get("/servlet/forms.Temperature2?fahrenheit=212").body.contains("name=\"convert\""));
        // (50 − 32) × 5 / 9 = 10.
        assertTrue(get("/servlet/forms.Temperature2?fahrenheit=50&convert=x").body.contains("50.00F is 10.00C"));
    }

    @Test
    public void setCookiesThenShowCookies() throws IOException {
        Http set = get("/servlet/cookies.SetCookies");
        List<String> cookies = set.setCookies();
        // Six cookies are set, and three of them carry a Max-Age of 1800 seconds.
        assertEquals(6, cookies.size());
        assertEquals(3, cookies.stream().filter(c -> c.contains("Max-Age=1800")).count());
        assertTrue(set.body.contains("<a href=\"showcookies\">"));
        // Two of the cookies go back in one Cookie header, separated by a semicolon.
        String page = get("/servlet/showcookies", "Cookie", set.cookie("SessionCookie-0") + "; "
                + set.cookie("PersistentCookie-2")).body;
        assertTrue(page.contains("<td>SessionCookie-0</td>\n<td>Value-0</td>"));
        assertTrue(page.contains("<td>PersistentCookie-2</td>\n<td>Value-2</td>"));
        // With no Cookie header the page reports that there are none.
        assertTrue(get("/servlet/showcookies").body.contains("There are no active cookies"));
    }

    @Test
    public void forwardingServletHandsOnParametersAndDate() throws IOException {
        String page = get("/servlet/forward.ForwardingServlet?name=Ann&age=30").body;
        assertTrue(page.contains("value of name is Ann"));
        assertTrue(page.contains("value of age is 30"));
        // The date starts with three-letter day and month names followed by a digit.
        assertTrue(Pattern.compile("Forwarded date is \\w{3} \\w{3} \\d").matcher(page).find());
        // Calling the destination directly carries no forwarded date.
        assertTrue(get("/servlet/forward.DestinationServlet").body.contains("Forwarded date is null"));
    }

    @Test
    public void imageServletsDrawSquares() throws IOException {
        BufferedImage jpeg = image("/servlet/images.ImageServlet1", "image/jpeg", 100);
        int rgb = jpeg.getRGB(50, 50);
        // JPEG is lossy, so the centre pixel is checked against a yellow range (high red and
        // green, low blue) rather than an exact value.
        assertTrue((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) > 200 && (rgb & 0xff) < 80);
        // PNG is lossless, so the centre must be exactly opaque blue.
        assertEquals(0xff0000ff, image("/servlet/images.ImageServlet2", "image/png", 100).getRGB(50, 50));
        assertEquals(0xff0000ff, image("/servlet/images.ImageServlet3", "image/png", 100).getRGB(50, 50));
    }

    @Test
    public void faceMakerTurnsTheMouth() throws IOException {
        // Two fetches in a row must draw the mouth differently.
        BufferedImage first = image("/servlet/images.FaceMakerServlet", "image/png", 201);
        BufferedImage second = image("/servlet/images.FaceMakerServlet", "image/png", 201);
        // The mouth is the lower half of its ellipse (a smile) or the upper half (a frown).
        assertTrue(isRed(first.getRGB(100, 160)) != isRed(second.getRGB(100, 160)));
        assertTrue(isRed(first.getRGB(100, 120)) != isRed(second.getRGB(100, 120)));
    }

    private static boolean isRed(int rgb) {
        // Alpha is masked off, so only pure red in the colour channels counts.
        return (rgb & 0xffffff) == 0xff0000;
    }

    private static BufferedImage image(String path, String type, int size) throws IOException {
        Http answer = get(path);
        assertEquals(200, answer.status);
        assertEquals(type, answer.headers.get("Content-Type").get(0));
        // Decodes the raw bytes, not the UTF-8 body, because text decoding would alter the image
        // data.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(answer.bytes));
        assertEquals(size, image.getWidth());
        assertEquals(size, image.getHeight());
        return image;
    }
}
