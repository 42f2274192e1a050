package forms;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Servlet accepts a form which asks for a temperature in
 * Fahrenheit and returns a page with the conversion to Celsius.
 * Requests with <code>GET</code> and with <code>POST</code>
 * methods are handled alike.</p>
 *
 * <p>This example differs from {@link Temperature1} in that it decides
 * whether to show the initial form or the result by checking whether
 * the convert button has been clicked.</p>
 *
 * <p>Servlet calculates the new temperature and
 * writes to response stream. Follow the link at the bottom to do
 * another conversion.</p>
 */
public class Temperature2 extends HttpServlet
{
  // Displays the form, or the conversion result once the form is submitted.
  public void doGet (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    double fahrenheit, celsius;	// temperatures
    DecimalFormat df;			// format the temperatures to 2 decimals
    String requestURI;			// To keep string with the URI to the resource
    // Floating-point division is required here; integer 5/9 is 0. For example, 100F gives
    // (100-32)*5/9 = 37.777…, printed as 37.78C.
    double FRACTION = 5.0/9;	// (F-32) fraction Celsius

    // Retrieve the information from the form
    requestURI = request.getRequestURI();

    // Determine whether it is necessary to display the initial page
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    // The presence of the convert button name, not the HTTP method, decides the page. A GET with
    // convert set computes a result, and a POST without it shows the form.
    if (request.getParameter ("convert") == null)
    {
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
    else
    {
      // For error handling, initialize value of fahrenheit to zero
      fahrenheit = 0;
      try
      {
        // Unparseable text keeps fahrenheit at 0, which prints as "0.00F is -17.78C".
        fahrenheit = Double.parseDouble (request.getParameter ("fahrenheit"));
      }
      catch (NumberFormatException e)
      {
        // Improperly formatted input: keep zero
      }

      // Perform the actual conversion
      celsius = (fahrenheit-32)*FRACTION;
      df = new DecimalFormat ("0.00");

      // Generate the page to be returned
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

  // POST requests are handled the same way as GET requests.
  public void doPost (HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
    // The form posts here with convert set, so POST has to run the same branch logic as GET.
    doGet (request,response);
  }
}
