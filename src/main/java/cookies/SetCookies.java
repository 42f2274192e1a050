/*
 * Sets six cookies on each GET or POST and answers with a page that links to showcookies. Three
 * are session cookies with no max age, so the browser drops them when it closes. The other three
 * carry a max age of 1800 seconds and outlast a browser restart until then.
 */
package cookies;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetCookies extends HttpServlet
{
	public void doGet( HttpServletRequest request, 
		HttpServletResponse response )
      throws IOException, ServletException
   {
      int i;

      // Cookies are added before the writer is taken and the body is written, because they travel
      // in headers that must come before the body.
      for ( i = 0; i < 3; ++i )
      {
        Cookie c =
           new Cookie( "SessionCookie-" + i, "Value-" + i );
         response.addCookie( c );
      }

      for ( i = 0; i < 3; ++i )
      {
         Cookie c =
            new Cookie( "PersistentCookie-" + i, "Value-" + i );
         c.setMaxAge( 1800 ); // 30 minutes
         response.addCookie( c );
      }

      response.setContentType( "text/html" );
      PrintWriter out = response.getWriter();
      out.println(
          "<html>\n" +
          "<head><title>Setting Cookies</title></head>\n" +
          "<body>\n" +
          "<h1>Setting Cookies</h1>\n" +
          "There are six cookies associated with this page, " +
          "three are session cookies, and 3" +
          "\nare persistent cookies valid for 1/2 hour." +
          "\n<p>" +
          "<a href=\"" + "showcookies" +
          "\">Show Cookies</a>\n" +
          "shows them.\n<p>\nTo see the persistent cookies " +
          "exit and restart the browser.\n</p>\n" +
          "</body>\n</html>" );
      out.close();
   }	

public void doPost( HttpServletRequest request, 
		HttpServletResponse response )
      throws IOException, ServletException
   {
      // POST is answered exactly like GET.
      doGet( request, response );
   }
}
