/*
 * Runs the same language survey as Survey, but blocks repeat votes through the HTTP session
 * instead of a cookie. Under the Survey.class lock, doPost loads the counters and then chooses a
 * page. With no vote it links to the form; on a first vote it records the vote, marks the session
 * and shows the results; otherwise it shows an already-voted page. A client that does not return
 * its session id, or whose session has ended, counts as voting for the first time.
 */
package survey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SurveySession extends HttpServlet {
    /**
     * Directory prefix taken from datafile.path; surveydata.dat is appended directly.
     */
    private String dataFilePath = null;
    private static String[] languages = {"Java", "C++", "C", "Perl", "PHP", "JavaScript", "Other"};

    public void init() throws ServletException {
        dataFilePath = getServletContext().getInitParameter("datafile.path");
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        File dataFile = new File(dataFilePath + "surveydata.dat");
        //三个调查servlet共用这个文件，所以一次只让一个投票读写它
        synchronized (Survey.class) {
            // The counters are loaded before the branch, so even the no-vote and already-voted
            // pages fail with IOException when the file cannot be read.
            int[] votes = getVotes(dataFile);
            String vote = request.getParameter("vote");
            if (vote == null) {
                displayNoVotePage(request, response);
            } else if (firstVote(request)) {
                try {
                    // A vote that is not a valid index throws before the file is written, so
                    // nothing is saved, no session is created, and a 400 is sent.
                    updateVotes(dataFile, vote, votes);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No valid vote was submitted");
                    return;
                }
                //这个方法调用把会话（必要时新建）中的voted属性设置为”true”
                request.getSession(true).setAttribute("voted", "true");
                // Shows the counts from the same array that updateVotes has just incremented and
                // saved.
                displaySurveyResultsPage(response, votes);
            } else {
                displayAlreadyVotedPage(response);
            }
        }
    }

    //这个方法根据请求所属会话中的voted属性判断用户是否第一次投票
    private boolean firstVote(HttpServletRequest request) {
        //这个httprequest方法调用的返回，用来判断请求对象中包含的会话是否有效
        HttpSession session = request.getSession(false);
        if (session == null)    //请求中没有session cookie，或者无效的session id
            return true;
        else {
            // Scans every attribute name instead of reading voted directly; a voted attribute
            // holding anything other than the string "true", such as "false", still counts as not
            // yet voted.
            Enumeration e = session.getAttributeNames();
            while (e.hasMoreElements()) {
                String attr = (String)e.nextElement();
                if (attr.equals("voted") && session.getAttribute(attr).equals("true"))
                    return false;   //如果这是当前的session id，而且属性voted的值为true，说明用户已经投过票了
            }
            // A session that exists but never received voted=true is treated as a first vote.
            return true;
        }
    }

    /**
     * Returns a zero-filled array of languages.length when the file is missing; any read or cast
     * failure becomes an IOException.
     */
    private int[] getVotes(File dataFile) throws IOException {
        int[] votes = null;
        try {
            if (dataFile.exists()) {
                try (FileInputStream fis = new FileInputStream(dataFile);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    votes = (int[])ois.readObject();
                }
            } else {
                votes = new int[languages.length];
            }
        } catch (Exception e) {
            throw new IOException("Survey data could not be read", e);
        }
        return votes;
    }

    private void updateVotes(File dataFile, String vote, int[] votes) throws IOException {
        // Example: vote "5" adds one to JavaScript's counter in the caller's array, and the
        // results page then prints that array.
        votes[Integer.parseInt(vote)]++;
        // Truncates the file and writes the full array again; the caller's lock is still held at
        // this point.
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataFile));
        oos.writeObject(votes);
        oos.flush();
        oos.close();
    }

    private void displayNoVotePage(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        // Link to the voting page, built under this application's context path.
        String home = request.getContextPath() + "/surveySession.html";
        PrintWriter pw = response.getWriter();
        pw.print("<html>\n" + 
                 "<head>\n" + 
                 "<title>No vote submitted</title>\n" + 
                 "</head>\n" + 
                 "<body>\n" + 
                 "<h3>You have not submitted a vote</h3>\n" + 
                 "<a href=\"" + home + "\">Vote</a>");
        pw.print("</body>\n" + 
                 "</html>\n");
        pw.close();
    }

    private void displayAlreadyVotedPage(HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        PrintWriter pw = response.getWriter();
        pw.print("<html>\n" + 
                 "<head>\n" +
                 "<title>Already Voted</title>\n" + 
                 "</head>\n" + 
                 "<body>\n" + 
                 "<h3>Sorry, you have already voted</h3>\n");
        pw.print("</body>\n" + 
                 "</html>\n");
        pw.close();
    }

    private void displaySurveyResultsPage(HttpServletResponse response, int[] votes) throws IOException {
        // No cookie is set here; the session attribute stored in doPost is what blocks a repeat
        // vote.
        response.setContentType("text/html");
        PrintWriter pw = response.getWriter();
        pw.print("<html>\n" + 
                 "<head>\n" + 
                 "<title>Survey Results</title>\n" + 
                 "</head>\n" + 
                 "<body>\n" + 
                 "<h3>Current survey results for favorite computer language</h3>\n");
        pw.println("<table border=\"1\" cellpadding=\"5\">\n" + 
                    "<tr><th>Language</th><th>Votes</th>\n");
        // One row per stored counter, labelled from languages by the same index.
        for (int i = 0; i < votes.length; i++) {
            pw.println("<tr>\n" + 
                        "<td>" + languages[i] + "</td>\n" +
                        "<td>" + votes[i] + "</td>\n" +
                        "</tr>\n");
        }
        pw.print("</table>\n" + 
                 "</body>\n" + 
                 "</html>\n");
        pw.close();
    }
}
