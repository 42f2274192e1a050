/*
 * Reports the name and age query parameters on an HTML page, telling apart a parameter that is
 * absent (null) from one sent with an empty value, and writing any other value through
 * Html.escape.
 */
package simple;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 这个例子支持两个参数name和age，它们以请求URL查询字符串的形式进行传递
 */
public class GetRequestParameters0 extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response)
                      throws IOException, ServletException {
        response.setContentType("text/html");
        PrintWriter pw = response.getWriter();
        pw.println("<html><head>\n" + 
                   "<title>Get Request Parameters</title>\n" + 
                   "</head>\n" + 
                   "<body>\n" + 
                   "<h1>Get Request Parameters</h1>\n");
        /**
         * 两个请求参数都是作为String返回的
         * 注意返回值为”“的情况
         */
        String name = request.getParameter("name");
        String age = request.getParameter("age");
        // Example: ?name=&age=30 prints "value for name not specified" and "value of age is 30";
        // with no query string at all, both parameters report "not specified".
        if (name == null) {
            pw.println("name was not specified<br />\n");
        } else if (name.equals("")) {
            pw.println("value for name not specified<br />\n");
        } else {
            pw.println("value of name is " + Html.escape(name) + "<br />");
        }
        if (age == null) {
            pw.println("age was not specified<br />\n");
        } else if (age.equals("")) {
            pw.println("value of age not specified<br />\n");
        } else {
            pw.println("value of age is " + Html.escape(age) + "\n");
        }
        pw.println("</body>\n" + 
                   "</html>\n");
        // Closing the writer ends the response body after the closing tags have been written.
        pw.close();
    }
}
