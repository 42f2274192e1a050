/*
 * Lists every cookie the browser sent with the request in an escaped HTML table, or says there are
 * none. Used together with SetCookies, it shows which cookies the browser keeps and sends back;
 * cookies set by that page appear only on a later request.
 */
package cookies;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowCookies extends HttpServlet
{
	public void doGet( HttpServletRequest request, 
		HttpServletResponse response )
      throws IOException, ServletException
   {
      response.setContentType( "text/html" );
      PrintWriter out = response.getWriter();
      // getCookies returns null rather than an empty array when the request carries no cookies,
      // and that selects the second branch.
      Cookie[] cookies = request.getCookies();

      if ( cookies != null )   // there are cookies
      {
         out.println(
            "<html>\n" +
            "<head><title>Active Cookies</title></head>\n" +
            "<body>\n" +
            "<h1>Active Cookies</h1>\n" +
            "<table border=\"1\"><tr>\n" +
            "<th>Cookie Name</th><th>Cookie Value</th>\n" +
            "</tr>\n" );

         for ( int i = 0; i < cookies.length; ++i )
         {
            Cookie c = cookies[ i ];
            // Names and values come from the client, so both are escaped before they are placed in
            // the cells.
            out.println( "<tr>\n" +
                         "<td>" + escapeHtml( c.getName() ) + "</td>\n" +
                         "<td>" + escapeHtml( c.getValue() ) + "</td>\n" +
                         "</tr>\n" );
         }

         out.println( "</table>\n</body>\n</html>" );
         out.close();
      }
      else   // no cookies
      {
         out.println(
            "<html>\n" +
            "<head><title>Active Cookies</title></head>\n" +
            "<body>\n" +
            "<h1>Active Cookies</h1>\n" +
            "There are no active cookies\n" +
            "</body>\n" +
            "</html>" );
      }
   }	

public void doPost( HttpServletRequest request, 
		HttpServletResponse response )
      throws IOException, ServletException
   {
      // POST is answered exactly like GET.
      doGet( request, response );
   }

   /**
    * Replaces the five HTML-special characters with entities, so a value such as a<b appears as
    * a&lt;b, and a null value is written as the text null.
    */
   private static String escapeHtml( String text )
   {
      String value = String.valueOf( text );
      StringBuffer escaped = new StringBuffer( value.length() );
      for ( int i = 0; i < value.length(); i++ )
      {
         char ch = value.charAt( i );
         switch ( ch )
         {
            case '&': escaped.append( "&amp;" ); break;
            case '<': escaped.append( "&lt;" ); break;
            case '>': escaped.append( "&gt;" ); break;
            case '"': escaped.append( "&quot;" ); break;
            case '\'': escaped.append( "&#39;" ); break;
            default: escaped.append( ch );
         }
      }
      return escaped.toString();
   }
}
