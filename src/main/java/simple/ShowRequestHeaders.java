/*
 * Echoes the incoming request back as an HTML page. It shows the method, protocol, authentication
 * type, URI and path parts, query string, and remote user, host and address, followed by a table
 * of every header name with its value. doPost delegates to doGet, so both methods produce the same
 * page.
 */
package simple;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowRequestHeaders extends HttpServlet {

    /**
     * 为处理post请求，该servlet会执行与处理get请求相同的代码
     * 因此，doPost方法直接调用doGet
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
                        throws IOException, ServletException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                        throws IOException, ServletException {
        response.setContentType("text/html");
        PrintWriter pw = response.getWriter();
        // Values the request may lack, such as the auth type, path info or remote user, are
        // concatenated directly and print as the word null. Among these fields, only the URI, URL
        // and query string pass through Html.escape.
        pw.println("<html><head>\n" +
                   "<title>Servlet Request Headers</title>\n" +
                   "<style type=\"text/css\">\n" +
                   ".color {background-color: #CCCCCC;}\n" +
                   "</style>\n" +
                   "</head>\n" +
                   "<body>\n" +
                   "<h1>Servlet Request Headers</h1>\n" +
                   "<b>Request Method: </b>" + request.getMethod() + "<br />\n" +
                   "<b>Request Protocol: </b>" + request.getProtocol() + "<br />\n" +
                   "<b>Auth Type: </b>" + request.getAuthType() + "<br /><br />\n" +
                   "<b>Request URI: </b>" + Html.escape(request.getRequestURI()) + "<br />\n" +
                   "<b>Request URL: </b>" + Html.escape(request.getRequestURL().toString()) + "<br />\n" +
                   "<b>Servlet Path: </b>" + request.getServletPath() + "<br />\n" +
                   "<b>Context Path: </b>" + request.getContextPath() + "<br />\n" +
                   "<b>Path Info: </b>" + request.getPathInfo() + "<br />\n" +
                   "<b>Path Translated: </b>" + request.getPathTranslated() + "<br />\n" +
                   "<b>Query String: </b>" + Html.escape(request.getQueryString()) + "<br />\n" +
                   "<b>Remote user: </b>" + request.getRemoteUser() + "<br />\n" +
                   "<b>Remote host (name): </b>" + request.getRemoteHost() + "<br />\n" +
                   "<b>Remote addr (IP): </b>" + request.getRemoteAddr() + "<br /><br />\n" +
                   "<table border=\"1\">\n" +
                   "<tr class=\"color\">\n" +
                   "<th class=\"color\">Header Name</th>\n" +
                   "<th class=\"color\">Header Value</th>\n" +
                   "</tr>\n");
        //使用Enumeration枚举所有的请求头的名称
        Enumeration e = request.getHeaderNames();
        // getHeader returns only the first value of a header that was sent more than once, so each
        // name gets exactly one row.
        while (e.hasMoreElements()) {
            String headerName = (String)e.nextElement();
            String headerValue = request.getHeader(headerName);
            pw.println("<tr>\n" +
                       "<td>" + Html.escape(headerName) + "</td>\n" +
                       "<td>" + Html.escape(headerValue) + "</td>\n" +
                       "</tr>");
        }
        // Closes the table opened in the page head; when no header names are returned, the table
        // still appears with only its heading row.
        pw.println("</table>\n</body>\n</html>");
        pw.close();
    }
}
