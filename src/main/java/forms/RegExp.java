package forms;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Servlet accepts regular expressions and a target string for which to
 * attempt to find a match, to try out Java's implementation of
 * regular expressions.</p>
 *
 * @see java.util.regex
 */
public class RegExp extends HttpServlet
{
  /**
   * This method does it all. Takes form data and writes an HTML page
   * with information about whether the regular expression provided
   * matches the target string.
   */
  public void doGet (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    String requestURI;	// to store the request's required page URI
    String regexp,target;

    // Retrieve the information from the form
    requestURI = request.getRequestURI();
    regexp = request.getParameter ("regexp");
    target = request.getParameter ("target");
    // Missing parameters default to empty, so the fields render blank and an empty pattern
    // compiles. A first visit then shows only the form, because no button parameter is present.
    if (regexp == null)
      regexp = "";
    if (target == null)
      target = "";

    // Start generating the HTML page with the form plus
    // information about regular expressions
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    // Both values are escaped before going into the value attributes, so a quote in a pattern
    // cannot end the attribute, and the field shows the text as typed.
    out.println("<html>\n" +
      "<head>\n" +
      "<title>Testing Java regular expressions</title>\n" +
      "<style type = \"text/css\">\n" +
      ".mono { font-family: \"Courier New\", monospace;\n        font-weight: bold;\n        font-size: medium;\n        background-color: #CCCCCC\n      }\n" +
      "</style>\n" +
      "</head>\n" +
      "<body>\n" +
      "<h1>Testing Java regular expressions</h1>\n" +
      "<p>The <code>matches</code> method attempts to match the entire input sequence " +
      "against the pattern.\n" +
      "<p>The <code>lookingAt</code> method attempts to match the input sequence, " +
      "starting at the beginning, against the pattern.\n" +
      "<p>The <code>find</code> method scans the input sequence looking for the next " +
      "subsequence that matches the pattern.\n" +
      "<form action=\"" + requestURI + "\" method=\"GET\">\n" +
      "<table border=\"1\" cellpadding=\"5\">\n" +
      "<tr>\n" +
      "   <td>Regular expression</td>\n" +
      "   <td><input class=\"mono\" type=\"text\" name=\"regexp\"\n" +
      "       value=\"" + escapeHtml (regexp) + "\" size=\"25\" /></td>\n" +
      "</tr>\n" +
      "<tr>\n" +
      "   <td>Target string</td>\n" +
      "   <td><input class=\"mono\" type=\"text\" name=\"target\"\n" +
      "       value=\"" + escapeHtml (target) + "\" size=\"25\" /></td>\n" +
      "</tr>\n" +
      "</table>\n" +
      "<p><input type=\"submit\" name=\"matches\" value=\"matches\" />" +
      "<input type=\"submit\" name=\"lookingAt\" value=\"lookingAt\" />" +
      "<input type=\"submit\" name=\"find\" value=\"find\" />\n" +
      "</form>\n");

    // Now try to find the match using all three methods...
    Pattern pattern;
    try
    {
      pattern = Pattern.compile (regexp);
    }
    catch (PatternSyntaxException e)
    {
      // No matcher can be built, so the page is finished and closed here, and no result lines
      // follow.
      out.println ("<p><b>Invalid regular expression: " + escapeHtml (e.getDescription ()) + "</b></p>\n" +
        "</body>\n" +
        "</html>\n");
      out.close ();
      return;
    }
    Matcher matcher = pattern.matcher (target);

    // ...and print result messages depending on where the
    // corresponding submit button was clicked.
    if (request.getParameter ("matches") != null)
    {
      if (matcher.matches ())
        out.println ("<p><b>matches: Found a match</b></p>");
      else
        out.println ("<p><b>matches: Did not find a match</b></p>");
    }
    // These are independent ifs, not else-ifs. A request naming several buttons gets several
    // results, while a browser sends only the clicked one.
    if (request.getParameter ("lookingAt") != null)
    {
      if (matcher.lookingAt ())
        out.println ("<p><b>lookingAt: Found a match</b></p>");
      else
        out.println ("<p><b>lookingAt: Did not find a match</b></p>");
    }
    if (request.getParameter ("find") != null)
    {
      out.println ("<p>");
      boolean found = false;
      // Each find continues after the previous match, so one line is printed per non-overlapping
      // match. For example, "a" on "banana" prints three lines, and an empty pattern on "ab"
      // prints three, at positions 0, 1 and 2.
      while (matcher.find ())
      {
        out.println ("<b>find: Found a match</b><br>");
        found = true;
      }
      if (!found)
        out.println ("<b>find: Did not find a match</b><br>");
    }

    out.println("</body>\n" +
      "</html>\n");

    out.close ();
  }

  // POST requests are handled the same way as GET requests.
  public void doPost (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    doGet (request,response);
  }

  // Escapes HTML special characters in user-supplied text
  private static String escapeHtml (String text)
  {
    if (text == null)
      return null;
    // Ampersand goes first so the entities added by later replacements are not escaped twice.
    return text.replace ("&", "&amp;").replace ("<", "&lt;").replace (">", "&gt;")
      .replace ("\"", "&quot;").replace ("'", "&#39;");
  }
}
