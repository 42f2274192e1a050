/*
 * Checks a posted username and password against a text file of name|password lines and answers
 * with an XHTML page. init reads the directory of that file once, from the context parameter
 * datafile.path. doPost appends users.txt to that directory, echoes the escaped username, and
 * calls isValidUser to scan the file for a matching pair. The escape helper keeps posted text from
 * being read as markup.
 */
package authenticate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Authenticate1 extends HttpServlet {

  /**
   * Set once in init and read on every request; it must end with a path separator, because
   * users.txt is appended to it directly.
   */
  private String dataFilePath = null;  // where to get password data

  public void init() throws ServletException {
    dataFilePath = getServletContext().getInitParameter("datafile.path");
  }

  protected void doPost(HttpServletRequest request,
                     HttpServletResponse response)
       throws ServletException, IOException {
    String usernamePost = request.getParameter("usernameField");
    String passwordPost = request.getParameter("passwordField");
    String fullPath = dataFilePath + "users.txt";
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    out.println("<?xml version = \"1.0\"?>");
    out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
    out.println("<html xmlns = \"http://www.w3.org/1999/xhtml\">");
    out.println("<head>");
    out.println("<title>Java Authenticate by Text File Username:" +
        escapeHtml(usernamePost) + "</title>");
    out.println("</head>");
    out.println("<body>");
    out.println("<h1>Hello " + escapeHtml(usernamePost) + ",<br />");
    out.println("Password file: " + fullPath);
    // The result of the check only changes the message, and a failed check adds a link back to the
    // form.
    if (isValidUser(fullPath, usernamePost, passwordPost))
      out.println("<br />You are listed in this file!</h1>");
    else {
      out.println("<br />You have not been authenticated!</h1>");
      out.println("<br /><br /><a href=\"javascript:history.go(-1)\">");
      out.println("<b>Try Again</b></a>");
    }
    out.println("</body>");
    out.println("</html>");
    out.close();
  }

  /**
   * Reads the file line by line and returns true at the first line whose first two |-separated
   * tokens exactly equal the username and password, with case counted; any later tokens are
   * ignored. For example, alice|secret|x matches alice and secret. A missing file, a read error,
   * or a null username or password met at a two-token line ends in the catch and gives false.
   */
  public boolean isValidUser(String filename, String username,
                             String password) {
    try (BufferedReader data = new BufferedReader(new FileReader(filename))) {
      String line;
      while ((line = data.readLine()) != null) {
      	// Consecutive | characters count as one separator, so an empty name or password field
      	// cannot be expressed in the file.
      	StringTokenizer tokenizer = new StringTokenizer(line, "|");
        // A blank or malformed line, without two tokens, is skipped.
        if (tokenizer.countTokens() < 2)
          continue;
        String correctUsername = tokenizer.nextToken();
        String correctPassword = tokenizer.nextToken();
        if (correctUsername.compareTo(username) == 0 &&
            correctPassword.compareTo(password) == 0) {
          return true;
        }
      }
      return false;
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  // escape request text before writing it into the page
  private static String escapeHtml(String text) {
    // String.valueOf turns a missing parameter into the text null rather than throwing.
    String value = String.valueOf(text);
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Replaces the five characters that are special in HTML text and attribute values with
      // entities; for example, <b> becomes &lt;b&gt;.
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
