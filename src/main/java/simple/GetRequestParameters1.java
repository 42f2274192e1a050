/*
 * Lists every request parameter in a two-column HTML table with its name and its first value, or
 * prints a plain message when the request carries no parameters. The table header is written only
 * after the enumeration shows that at least one name exists.
 */
package simple;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 这个servlet会查找所有的请求参数
 * 使用getParameterNames方法，该方法会返回参数名的一个枚举对象
 */
public class GetRequestParameters1 extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                      throws IOException, ServletException {
        response.setContentType("text/html");
        PrintWriter pw = response.getWriter();
        pw.println("<html>\n" + 
                   "<head>\n" + 
                   "<title>Get Request Parameters (single values)</title>\n" + 
                   "</head>\n" + 
                   "<body>\n" + 
                   "<h1>Get Request Parameters (single values)</h1>\n");
        //getParameterNames方法从request对象中获取这个枚举对象
        Enumeration e = request.getParameterNames();
        //只有产生了一个或多个请求参数时，才会显示表格的开始
        if (e.hasMoreElements()) {
            pw.println("<table border=\"1\">\n" + 
                       "<tr>\n" + 
                       "<th>Parameter Name</th>\n" + 
                       "<th>Parameter Value</th>\n" +
                       "</tr>\n");
            // The same enumeration that was tested above is consumed here, and hasMoreElements
            // does not advance it, so the first name is not lost.
            while (e.hasMoreElements()) {
                String paramName = (String)e.nextElement();
                //使用getParameter方法来检索特定的请求参数名的值
                String paramValue = request.getParameter(paramName);
                // Both the name and the value pass through Html.escape before they are placed in
                // the cells.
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
