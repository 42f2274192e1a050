/*
 * Web front end for a MySQL notes table, where a single servlet handles every action named by the
 * choice parameter. Each response is an entry or edit form, usually followed by the notes list.
 * init opens one connection and prepares all six statements once, and every request reuses them.
 * doPost also sets the out and self fields at the start of each request, and the display helpers
 * read those fields. GET is routed to POST, so list links and form buttons reach the same
 * dispatch. destroy closes the statements and then the connection.
 */
package notes;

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

public class NotesServlet extends HttpServlet {
   /**
    * The connection and the prepared statements are created in init and live until destroy.
    */
   private Connection connection;
   private PreparedStatement getNotes;
   private PreparedStatement getSearchNotes;
   private PreparedStatement deleteNote;
   private PreparedStatement insertNote;
   private PreparedStatement getNoteById;
   private PreparedStatement updateNoteById;
   /**
    * out and self hold per-request values in fields. They are only meaningful during a doPost
    * call, which sets them before any helper runs.
    */
   private PrintWriter out;
   private String self;

   public void init() throws ServletException {
      try {
         // Load MySQL Connector/J driver
         String driver = "com.mysql.jdbc.Driver";
         // Loading the driver class registers it with DriverManager, so the getConnection call
         // below can find it.
         Class.forName(driver);

         // Connect to the web_db database
         String url = "jdbc:mysql://localhost:3306/web_db";
         String user = "test";
         String password = "test";
         connection = DriverManager.getConnection(url, user, password);

         // Create prepared statements
         getNotes = connection.prepareStatement(
            "SELECT id, DATE_FORMAT(time, '%W, %M %D, %Y at %r') AS time2," +
            " content FROM notes ORDER BY time DESC");
         getSearchNotes = connection.prepareStatement(
            "SELECT id, DATE_FORMAT(time, '%W, %M %D, %Y at %r') AS time2," +
            " content FROM notes WHERE content LIKE ?");
         deleteNote = connection.prepareStatement(
            "DELETE FROM notes WHERE id=?");
         insertNote = connection.prepareStatement(
            "INSERT INTO notes SET time=NOW(), content=?");
         getNoteById = connection.prepareStatement(
            "SELECT * FROM notes WHERE id=?");
         updateNoteById = connection.prepareStatement(
            "UPDATE notes SET content=? WHERE id=?");
      } catch (Exception e) {
         e.printStackTrace();
         throw new UnavailableException(e.getMessage());
      }
   }

   // One request at a time: out, self and the prepared statements are shared by all requests.
   public synchronized void doPost(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException {
      // Get the parameters of this request
      String choice = req.getParameter("choice");
      String content = req.getParameter("content");
      String id = req.getParameter("id");
      // The request URI is escaped once and used as the form action and as the base of each link,
      // so every form and link returns to this servlet.
      self = htmlEntity(req.getRequestURI());

      // Set up the response
      res.setContentType("text/html");
      out = res.getWriter();

      // Start the HTML code
      startHtml("Notes database");

      // Process and display the request
      if (choice == null) {
         displayEntryForm();
      } else if (choice.equalsIgnoreCase("submit")) {
         // The insert runs before the list is read, so the new note appears in this same response.
         insertNote(content);
         displayEntryForm();
         displayNotes();
      } else if (choice.equalsIgnoreCase("display")) {
         displayEntryForm();
         displayNotes();
      } else if (choice.equalsIgnoreCase("search")) {
         displayEntryForm();
         displaySearchNotes(content);
      } else if (choice.equalsIgnoreCase("delete")) {
         displayEntryForm();
         // The deletion runs after the form but before the list, so the list it prints no longer
         // contains the removed note.
         deleteNote(id);
         displayNotes();
      } else if (choice.equalsIgnoreCase("edit")) {
         // The edit form takes the place of the entry form. Its Update and Cancel buttons post
         // back with the id kept in a hidden field.
         displayEditForm(id);
         displayNotes();
      } else if (choice.equalsIgnoreCase("update")) {
         updateNote(id, content);
         displayEntryForm();
         displayNotes();
      } else if (choice.equalsIgnoreCase("cancel")) {
         displayEntryForm();
         displayNotes();
      } else {
         out.println("<p><b>Logic error, unknown choice " +
                     htmlEntity(choice) + "</b></p>\n");
      }

      // End the HTML code
      endHtml();
   }

   /**
    * Because doGet only calls the synchronized doPost, GET requests are serialized as well.
    */
   public void doGet(HttpServletRequest req, HttpServletResponse res)
      throws IOException, ServletException {
      doPost(req, res);
   }

   private void startHtml(String title) {
      out.println("<html>\n" +
                  "<head><title>" + title + "</title></head>\n" +
                  "<body>\n" +
                  "<h2>" + title + "</h2>\n");
   }

   private void endHtml() {
      out.println("</body>\n" +
                  "</html>\n");
   }

   public void displayEntryForm() {
      out.println(
         "\n" +
         "<form action = \"" + self + "\" method=\"POST\">\n" +
         "Enter a new note to submit or a search string:<br>" +
         "<p>" +
         "<textarea name=\"content\" rows=\"5\" cols=\"50\" " +
         "wrap=\"hard\"></textarea>\n" +
         "</p>\n" +
         "<p>\n" +
         "<input type=\"submit\" name=\"choice\" value=\"Submit\">\n" +
         "<input type=\"submit\" name=\"choice\" value=\"Display\">\n" +
         "<input type=\"submit\" name=\"choice\" value=\"Search\">\n" +
         "</p>" +
         "</form>\n"
      );
   }

   public void displayEditForm(String id)
   {
      try {
         getNoteById.setString(1, id);
         ResultSet rs = getNoteById.executeQuery();
         // No row is returned when no note has this id, for example one that was already deleted.
         if (rs.next()) {
            // Escaping the content makes text containing < or & appear literally inside the
            // textarea and keeps it from ending the textarea early.
            String content = htmlEntity(rs.getString("content"));
            out.print(
	      "<b>Note Editing Form</b><br />\n" +
	      "<form method=\"POST\" action=\"" + self + "\">\n" +
	      "<input type=\"hidden\" name=\"id\" value=\"" + htmlEntity(id) + "\" />\n" +
	      "<textarea name=\"content\" rows=\"5\" cols=\"50\" " +
              "wrap=\"hard\">" + content + "</textarea>\n" +
	      "<p>\n" +
	      "<input type=\"submit\" name=\"choice\" value=\"Update\" />\n" +
	      "<input type=\"submit\" name=\"choice\" value=\"Cancel\" />\n" +
	      "</p>\n" +
	      "</form>\n");
           } else {
              out.println("<p><b>Note with ID " + htmlEntity(id) + " not found.</b></p>");
           }
         } catch (SQLException e) {out.println("<p>Error editing note</p>");}
   }

   public void displayNotes()
   {
      try {
         out.println("<hr>\n<h2>Current Notes</h2>\n<hr>\n");
         ResultSet rs = getNotes.executeQuery();
         // The counter tells an empty table apart from one that has rows, because the loop alone
         // gives no signal when nothing is returned.
         int count = 0;
         while (rs.next()) {
            displayNote(rs.getString("id"), htmlEntity(rs.getString("content")),
                        rs.getString("time2"));
            count++;
         }
         if (count==0) { // no notes found
            out.print("The database is empty");
         }
      } catch (SQLException e) {out.println("<p>Error displaying notes</p>\n");}
   }

   public void displaySearchNotes(String keyword)
   {
      // Null and whitespace-only input both become "", which stops here before any query runs.
      keyword = (keyword == null) ? "" : keyword.trim();
      if (keyword.equals("")) {
         out.println("<p><b>Please enter a search term.</b></p>\n");
         return;
      }
      try {
         out.println("<hr>\n<h2>Search Notes</h2>\n<hr>\n");
         // The % on each side makes LIKE match the keyword anywhere in the content, so "milk" is
         // bound as "%milk%". A % or _ typed inside the keyword keeps its LIKE meaning.
         getSearchNotes.setString(1, "%" + keyword + "%");
         ResultSet rs = getSearchNotes.executeQuery();
         int count = 0;
         while (rs.next()) {
            displayNote(rs.getString("id"), htmlEntity(rs.getString("content")),
                        rs.getString("time2"));
            count++;
         }
         if (count==0) { // no notes found
            out.println("<p><b>No notes matching " + htmlEntity(keyword) + " were " +
                        "found</b></p>");
         }
      } catch (SQLException e) {
         out.println("<p>Error displaying search notes</p>\n");
      }
   }

   /**
    * Expects content that the caller has already escaped. The edit and delete actions are GET
    * links back to self that carry the id, and doGet routes them into the same dispatch.
    */
   public void displayNote(String id, String content, String time)
   {
      String editUrl = self + "?choice=edit&id=" + id;
      String deleteUrl = self + "?choice=delete&id=" + id;

      out.print(
         "<table width=\"100%\">\n" +
         "<tr valign=\"top\">\n" +
         "<td width=\"80%\"><b>Time:</b> " + time + "\n" +
         "<pre style=\"margin-left:2em;margin-top:0.5em;margin-bottom:0.5em\">\n"
                   + content + "\n" +
         "</pre>\n" +
         "</td>\n" +
         " <td width=\"10%\"><a href=\"" + editUrl + "\">[ Edit ]</a></td>\n" +
         " <td width=\"10%\"><a href=\"" + deleteUrl + "\">[ Delete ]</a>" +
         "</td>\n" +
         "</tr>\n" +
         "</table>\n" +
         "<hr>\n");
   }

   public void deleteNote(String id)
   {
      // If executeUpdate throws, count stays 0, so a failure prints both the error message and the
      // not-found message.
      int count = 0;
      try {
         deleteNote.setString(1, id);
         count = deleteNote.executeUpdate();
      } catch (SQLException e) {out.println("<p>Error deleting note</p>\n");}
      if (count == 0) {   // no notes found
         out.println("<p><b>A note with ID " + htmlEntity(id) + " was not found</b></p>\n");
      }
   }

   public void insertNote(String content)
   {
      try {
         // Null or whitespace-only notes are skipped without any message. Otherwise the content is
         // stored exactly as sent, without trimming.
         if (content != null && !content.trim().equals("")) {
            insertNote.setString(1, content);
            insertNote.executeUpdate();
         }
      } catch (SQLException e) {out.println("<p>Error inserting note</p>\n");}
   }

   public void updateNote(String id, String content)
   {
      try {
         // The parameter indexes follow the SQL text: 1 is the new content and 2 is the id in the
         // WHERE clause.
         updateNoteById.setString(1, content);
         updateNoteById.setString(2, id);
         updateNoteById.executeUpdate();
      } catch (SQLException e) {out.println("<p>Error updating note</p>\n");}
   }

   /**
    * Null is passed through unchanged. For any other string, the five HTML-special characters
    * become entities, so a"b becomes a&quot;b. The buffer starts with room for 50 characters and
    * grows as needed.
    */
   public String htmlEntity(String s)
   {
      if (s == null) {
         return null;
      }
      StringBuffer sb = new StringBuffer(50);
      for (int i=0; i<s.length(); i++) {
         char ch = s.charAt(i);

         if (ch=='<') {
            sb.append("&lt;");
         } else if (ch=='>') {
            sb.append("&gt;");
         } else if (ch=='&') {
            sb.append("&amp;");
         } else if (ch=='"') {
            sb.append("&quot;");
         } else if (ch=='\'') {
            sb.append("&#39;");
         } else {
            sb.append(ch);
         }
      }
      return sb.toString();
   }

   /**
    * Each statement is closed before the connection it was prepared on.
    */
   public void destroy() {
      try {
         getNotes.close();
         getSearchNotes.close();
         deleteNote.close();
         insertNote.close();
         getNoteById.close();
         updateNoteById.close();
         connection.close();
      } catch (SQLException e) {e.printStackTrace();}
   }
}
