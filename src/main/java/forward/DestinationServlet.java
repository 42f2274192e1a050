/*
 * Renders an HTML page that reports the name and age query parameters and the date request
 * attribute, which ForwardingServlet sets before it forwards here. Each parameter falls into one
 * of three cases: absent (null), present but empty, or present with a value. A value is
 * HTML-escaped by escapeHtml before it is printed.
 */
package forward;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DestinationServlet extends HttpServlet {
   public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException {
      // Get parameters
      String name = req.getParameter("name");
      String age = req.getParameter("age");

      // Print the parameters
      res.setContentType("text/html");
      PrintWriter out = res.getWriter();
      out.println("<html><head>\n<title>Get Redirected Request Parameters" +
                  "</title>\n</head>\n<body>\n" +
                  "<h1>Get Redirected Request Parameters</h1>\n");

      // A null result means the parameter is missing from the request, and "" means it was sent
      // with no value. For example, ?name=&age=5 prints "value for name not specified" and then
      // "value of age is 5".
      if (name == null) {
         out.println("name was not specified<br />\n");
      } else if (name.equals("")) {
         out.println("value for name not specified<br />\n");
      } else {
         out.println("value of name is " + escapeHtml(name) + "<br />");
      }

      if (age == null) {
         out.println("age was not specified<br />\n");
      } else if (age.equals("")) {
         out.println("value of age not specified<br />\n");
      } else {
         out.println("value of age is " + escapeHtml(age) + "<br />\n");
      }

      // Print forwarded parameter
      String date = (String) req.getAttribute("date");
      // If this servlet is requested directly rather than through the forward, the attribute is
      // absent and the concatenation prints "null".
      out.println("Forwarded date is " + date);

      out.println("</body>\n</html>\n");
      out.close();
   }

   /**
    * Each of the five HTML-special characters is replaced by its entity, and every other character
    * is copied unchanged, so a<b becomes a&lt;b. The argument must be non-null because s.length()
    * is read first.
    */
   private static String escapeHtml(String s) {
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char ch = s.charAt(i);
         switch (ch) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(ch);
         }
      }
      return sb.toString();
   }
}
