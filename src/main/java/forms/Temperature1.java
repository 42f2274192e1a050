package forms;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Servlet displays a form which asks for a temperature in
 * Fahrenheit on a <code>GET</code> request and, when the form is
 * submitted with <code>POST</code>, returns a page with the
 * conversion to Celsius and a link back to the form.</p>
 *
 * @see Temperature2
 */
public class Temperature1 extends HttpServlet
{
  // Displays the conversion form.
  public void doGet (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    // Retrieve the information from the form
    String requestURI = request.getRequestURI();

    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    // The form posts to the same URI, so doPost handles the submit. The result page's link is a
    // plain GET back to this form.
    out.println("<html>\n" +
      "<head><title>Fahrenheit to Celsius Conversion</title></head>\n" +
      "<body>\n" +
      "<h1>Fahrenheit to Celsius Conversion</h1>\n" +
      "<form action=\"" + requestURI + "\" method=\"POST\">\n" +
      "Fahrenheit temperature: \n" +
      "<input type=\"text\" name=\"fahrenheit\" />\n" +
      "<p><input type=\"submit\" name=\"convert\" value=\"convert to Celsius\" /></p>\n" +
      "</form>\n" +
      "</body>\n" +
      "</html>\n");

    out.close ();
  }

  // Converts the submitted temperature and displays the result.
  public void doPost (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    double fahrenheit, celsius;	// temperatures
    DecimalFormat df;			// format temperatures to 2 decimal digits
    String requestURI;			// To keep string with current page's URI
    // 5.0/9 is floating-point division; integer 5/9 would be 0 and give 0.00C for every input. For
    // example, 212F gives (212-32)*5/9 = 100.00C.
    double FRACTION = 5.0/9;	// (F-32) fraction Celsius

    // For error handling, initialize value of fahrenheit to zero
    fahrenheit = 0;
    try
    {
      // Text that does not parse leaves fahrenheit at 0, so the page reads "0.00F is -17.78C".
      fahrenheit = Double.parseDouble (request.getParameter ("fahrenheit"));
    }
    catch (NumberFormatException e)
    {
      // Improperly formatted input: keep zero
    }

    // Perform the actual conversion
    celsius = (fahrenheit-32)*FRACTION;
    // The "0.00" pattern always prints two decimals, rounding half-even by default; 98.6F prints
    // 37.00C.
    df = new DecimalFormat ("0.00");

    // Generate the page to be returned
    requestURI = request.getRequestURI ();
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    out.println("<html>\n" +
      "<head><title>Fahrenheit to Celsius Conversion</title></head>\n" +
      "<body>\n" +
      "<h1>Fahrenheit to Celsius Conversion</h1>\n" +
      df.format (fahrenheit) + "F is " + df.format (celsius) + "C\n" +
      "<p><a href=\"" + requestURI + "\">Another conversion</a></p>\n" +
      "</body>\n" +
      "</html>\n");

    out.close ();
  }
}
