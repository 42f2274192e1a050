/*
 * Stores the current time as a string request attribute named "date" and forwards the same request
 * and response to DestinationServlet. That servlet then sees both the original query parameters
 * and the attribute.
 */
package forward;

import java.io.IOException;
import java.util.Date;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ForwardingServlet extends HttpServlet {
   public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException {
      ServletContext context = getServletContext();

      // Set a request attribute named "date"
      req.setAttribute("date", new Date().toString());

      // Forward to DestinationServlet
      RequestDispatcher dispatcher =
         context.getRequestDispatcher("/servlet/forward.DestinationServlet");
      // getRequestDispatcher returns null when it cannot resolve the path, and in that case
      // nothing is forwarded and nothing is written to the response.
      if (dispatcher != null) {
         dispatcher.forward(req, res);
      }
   }
}
