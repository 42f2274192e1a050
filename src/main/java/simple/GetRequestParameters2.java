/*
 * Builds the same parameter table as the single-value page, but each cell holds every value sent
 * under a name, joined with colons. Repeated names, such as several checked boxes, therefore show
 * all their values in one row. When the request has no parameters, a plain message is printed
 * instead.
 */
package simple;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetRequestParameters2 extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                      throws IOException, ServletException {
        response.setContentType("text/html");
        PrintWriter pw = response.getWriter();
        pw.println("<html>\n" + 
                   "<head>\n" + 
                   "<title>Get Request Parameters (multiple values)</title>\n" + 
                   "</head>\n" + 
                   "<body>\n" + 
                   "<h1>Get Request Parameters (multiple values)</h1>\n");
        Enumeration e = request.getParameterNames();
        if (e.hasMoreElements()) {
            pw.println("<table border=\"1\">\n" + 
                       "<tr>\n" + 
                       "<th>Parameter Name</th>\n" + 
                       "<th>Parameter Value</th>\n" + 
                       "</tr>\n");
            while (e.hasMoreElements()) {
                String paramName = (String)e.nextElement();
                String[] paramValues = request.getParameterValues(paramName);   //返回String[]
                // Starts empty, so a name whose value array has no elements prints an empty cell.
                String paramValue = "";
                // The first value is taken as it is and each later value is appended after a
                // colon: a=x&a=y&a=z gives "x:y:z".
                for (int i = 0; i < paramValues.length; ++i) {
                    if (i == 0)
                        paramValue = paramValues[0];
                    else
                        paramValue = paramValue + ":" + paramValues[i];
                }
                // The name and the joined value pass through Html.escape before they are written
                // into the row.
                pw.println("<tr>\n" + 
                           "<td>" + Html.escape(paramName) + "</td>\n" + 
                           "<td>" + Html.escape(paramValue) + "</td>\n" + 
                           "</tr>");
            }
            pw.println("</table>\n");
        } else {
            pw.println("No parameters were specified");
        }
        pw.println("</body>\n" + 
                   "</html>\n");
        pw.close();
    }
}
