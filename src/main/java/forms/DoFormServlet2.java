package forms;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Servlet that generates a form asking for a first and last name
 * and displays the entered names once the form is submitted.</p>
 *
 * <p>Since there is only one servlet in this example, when the <code>button</code>
 * parameter is not set, we assume that we should display the form. If it is
 * set, we assume that we should display the results.</p>
 */
public class DoFormServlet2 extends HttpServlet
{
  /**
   * If we have a <code>button</code> parameter it means were are processing
   * the POSTed form. If not, we should display the form.
   */
  public void doGet (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    // Only the submit button's name marks a submitted form. A request carrying firstname and
    // lastname but no button still gets the empty form.
    if (request.getParameter ("button") != null)	// form submit done
      displayOutputPage (request,response);
    else
      displayFormPage (request,response);
  }

  /**
   * Allow both <code>GET</code> and <code>POST</code> methods.
   */
  public void doPost (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    // The form posts back to this same URI, so POST must reach the same dispatch as GET to show
    // the results.
    doGet (request, response);
  }

  /**
   * Takes information from the request and returns
   * a page with exactly the same information. There doesn't
   * seem to be much sense in this program; it's here to show that information is
   * properly transferred from the request into the servlet and then back
   * to the user.
   */
  public void displayOutputPage (HttpServletRequest request,
    HttpServletResponse response) throws IOException
  {
    String firstName, lastName;			// user data

    firstName = request.getParameter ("firstname");
    // A missing or empty field is shown as the literal word "null", so the greeting always has two
    // words.
    if ((firstName == null) || (firstName.equals ("")))
      firstName = "null";
    lastName = request.getParameter ("lastname");
    if ((lastName == null) || (lastName.equals ("")))
      lastName = "null";

    // Let's get the request URI for this resource.
    String requestURI = request.getRequestURI ();

    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    out.println("<html>\n" +
      "<head><title>Form Results</title></head>\n" +
      "<body>\n" +
      "<h1>Form Results</h1>\n" +
      "Hello " + escapeHtml (firstName) + " " + escapeHtml (lastName) + "<br />\n" +
      "The request URI is " + requestURI + "\n" +
      "</body>\n" +
      "</html>\n");
  }

  /**
   * Displays the HTML page with the form.
   */
  public void displayFormPage (HttpServletRequest request,
    HttpServletResponse response) throws IOException
  {
    // Let's get the request URI for this resource.
    String requestURI = request.getRequestURI ();

    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    // The form action is the current request URI, so the submission comes back to this servlet.
    out.println("<html>\n" +
      "<head><title>Forms, Version 2</title></head>\n" +
      "<body>\n" +
      "<h1>Forms, Version 2</h1>\n" +
      "<form action=\"" + requestURI + "\" method=\"POST\">\n" +
      "First name: <input type=\"text\" name=\"firstname\" /><br>\n" +
      "Last name: <input type=\"text\" name=\"lastname\" />\n" +
      "<p><input type=\"submit\" name=\"button\" value=\"Submit Name\" /></p>\n" +
      "</form>\n" +
      "</body>\n" +
      "</html>\n");
  }

  // Escapes HTML special characters in user-supplied text
  private static String escapeHtml (String text)
  {
    // Null passes through unchanged. The callers here never pass null because both names are
    // defaulted above.
    if (text == null)
      return null;
    // Ampersand must be replaced first. Otherwise the ampersands of the entities added by later
    // replacements would be escaped again, and "<" would end up as "&amp;lt;".
    return text.replace ("&", "&amp;").replace ("<", "&lt;").replace (">", "&gt;")
      .replace ("\"", "&quot;").replace ("'", "&#39;");
  }
}
