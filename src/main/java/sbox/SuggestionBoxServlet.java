/*
 * Keeps text suggestions in a MySQL table and serves them as HTML pages. A GET with a new
 * parameter returns an entry form; any other GET, and every POST, first inserts the submitted text
 * when the add parameter is present and then lists every stored row, oldest first. One connection
 * and two prepared statements are opened in init, shared by all requests, and closed in destroy.
 * Stored text passes through htmlEntity before it is printed.
 */
package sbox;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SuggestionBoxServlet extends HttpServlet {

    /**
     * Opened once in init and held for the servlet's whole life; destroy closes it after the two
     * statements built from it.
     */
    private Connection connection;
    private PreparedStatement getSuggestions, addSuggestion;

    public void init() throws ServletException {
        try {
            // Loads the MySQL JDBC driver class by name so that DriverManager can find a driver
            // before getConnection is called.
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/web_db", "test", "test");
            // The query sorts by time so the list prints oldest first; the insert stamps each row
            // with the database's NOW() and takes the text as its only parameter.
            getSuggestions = connection.prepareStatement("SELECT time, suggestion FROM sbox ORDER BY time");
            addSuggestion = connection.prepareStatement("INSERT INTO sbox SET time=NOW(), suggestion=?");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while connecting or preparing is rethrown as UnavailableException, so
            // the container does not put into service a servlet whose statements were never
            // created.
            throw new UnavailableException(e.getMessage());
        }
    }

    //所有请求共用这两个预编译语句，所以一次只处理一个请求
    public synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        try {
            // Only a submission of the form carries add, because it is the submit button's name,
            // so a plain visit lists the rows without inserting anything.
            if (request.getParameter("add") != null)
                addNewSuggestion(request);
            // The list is rendered after the insert in the same call, so the page that is returned
            // already contains the new suggestion.
            displaySuggestions(request, response);
        } catch (SQLException e) {
            // SQL errors are wrapped so that doPost keeps the checked exceptions that the servlet
            // API allows.
            throw new ServletException(e);
        }
    }

    /**
     * The new parameter selects the form; every other GET goes through doPost, so the list page
     * and its self-link share one path.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        if (request.getParameter("new") != null)
            displaySuggestionForm(request, response);
        else
            doPost(request, response);
    }

    public void addNewSuggestion(HttpServletRequest request) throws SQLException {
        String suggestion = request.getParameter("suggestion");
        // Null or empty text is dropped without any message; the caller still renders the list.
        if (suggestion != null && suggestion.length() > 0) {
            addSuggestion.setString(1, suggestion);
            addSuggestion.executeUpdate();
        }
    }

    /**
     * 该方法返回一个表单，让用户可以在文本区域中输入一段新的文本，随后将作为一条新的建议添加到数据库中
     * 方法把表单的action属性设为请求的URI，所以表单提交给同一个servlet
     */
    public void displaySuggestionForm(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        String action = request.getRequestURI();    //输出数据的URI
        // The submit button is named add, which is the parameter doPost checks before inserting
        // the textarea's suggestion value.
        out.println("<html>\n" + 
                    "<head><title>Suggestion Box</title></head>\n" + 
                    "<body>\n" + 
                    "<h1>Suggestion Box</h1>\n" +
                    "<form action = \"" + action + "\" method=\"POST\">\n" + 
                    "Enter your suggestion:<br>" + 
                    "<textarea name=\"suggestion\" rows=\"5\" cols=\"50\" " + 
                    //“cols”、“rows”标签指定文本区域的尺寸
                    "wrap></textarea><br>\n" + 
                    "<p><input type=\"submit\" name=\"add\" value=\"Submit\"></p>\n" + 
                    "</form>\n" + 
                    "</body>\n" +
                    "</html>\n");
    }

    /**
     * 该方法从sbox表中读取全部的行，并以列表的形式把每一行显示到页面上
     * 还在页表结尾添加了到form的链接，指向displaySuggestionForm方法
     */
    public void displaySuggestions(HttpServletRequest request, HttpServletResponse response) throws IOException, SQLException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        String action = request.getRequestURI();
        out.println("<html>\n" + 
                    "<head><title>Suggestion Box</title></head>\n" + 
                    "<body>\n" + 
                    "<h1>Suggestion Box</h1>\n");
        // Runs the shared prepared query; the loop below reads the result set to its end.
        ResultSet rs = getSuggestions.executeQuery();
        // i only counts the rows that were printed, so that an empty table can be detected
        // afterwards.
        int i = 0;
        while (rs.next()) {
            // The time column is read as a string, so the value is printed in the database's own
            // format.
            String timeStamp = rs.getString(1);
            String suggestion = rs.getString(2);
            suggestion = htmlEntity(suggestion);    //要过滤掉所有必须转换为HTML实体的字符
            out.print("<strong>" + timeStamp + ":</strong> " + suggestion + "<br>\n");
            i++;
        }
        if (i == 0) {
            out.println("The suggestion box is empty");
        }
        // Appends new=1 to this same URI; doGet sees the new parameter and returns the form
        // instead of the list.
        out.println("<p><a href=\"" + action + "?new=1\">" + "Submit a new suggestion</a></p>\n");
        out.println("</body>\n" + 
                    "</html>\n");
    }

    /**
     * 用合适的HTML实体替换'<'和'>'字符
     * 从一个空的StringBuffer对象开始建立返回的字符串
     * 然后遍历输入字符串逐个进行复制
     * 如果遇到需要替换的字符，就追加其HTML等价实体文本，否则，就追加当前字符
     */
    public String htmlEntity(String str) {
        // 50 is only the starting capacity, and the buffer grows as needed. Example: "a<b>"
        // becomes "a&lt;b&gt;", and every other character is copied unchanged.
        StringBuffer newBuffer = new StringBuffer(50);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '<') {
                newBuffer.append("&lt;");
            } else if (c == '>') {
                newBuffer.append("&gt;");
            } else {
                newBuffer.append(c);
            }
        }
        return newBuffer.toString();
    }

    public void destroy() {
        try {
            // Statements are closed before the connection they came from; if one close throws, the
            // closes after it are skipped and the error is only printed.
            getSuggestions.close();
            addSuggestion.close();
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
