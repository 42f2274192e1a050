/*
 * Runs the same language survey as Survey, but refuses a second vote from a browser that returns a
 * voted=true cookie. Under the Survey.class lock, doPost loads the counters with getVotes and then
 * picks one of three pages. It links to the voting form when no vote is sent, shows the results
 * after updateVotes saves the increment, or shows an already-voted notice otherwise. The results
 * page sets the cookie with a 15-second lifetime, so the same browser can vote again once it
 * expires.
 */
package survey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SurveyCookie extends HttpServlet {
    /**
     * Directory prefix taken from datafile.path; surveydata.dat is appended directly, the same
     * file name that Survey and SurveySession use.
     */
    private String dataFilePath = null;
    /**
     * Same order as the arrays in Survey and SurveySession, since all three read and increment one
     * stored array by index.
     */
    private static String[] languages = {"Java", "C++", "C", "Perl", "PHP", "JavaScript", "Other"};

    public void init() throws ServletException {
        dataFilePath = getServletContext().getInitParameter("datafile.path");
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        //检索当前的cookie
        Cookie[] cookies = request.getCookies();
        //创建File对象，并把该文件中的计数器读取到某个数组中
        File dataFile = new File(dataFilePath + "surveydata.dat");
        //三个调查servlet共用这个文件，所以一次只让一个投票读写它
        synchronized (Survey.class) {
            // The counters are loaded before the branch, so a read failure raises IOException even
            // for the no-vote and already-voted pages.
            int[] votes = getVotes(dataFile);
            //如果请求中包含vote请求参数，这个参数就表示当前投了票
            String vote = request.getParameter("vote");
            //有些用户可能只是从浏览器上敲URL到这个servlet上，所以，该方法会给用户显示一条指令，要求去投票
            if (vote == null) {
                //如果还未提交投票
                displayNoVotePage(request, response);
            //接下来，该方法会调用firstVote方法判断这是不是用户的第一次投票（没有收到值为true的voted cookie）
            } else if (firstVote(cookies)) {    //如果这是第一次投票
                // updateVotes increments before it writes, so a bad vote throws before the file is
                // opened; nothing is saved, no cookie is set, and a 400 is sent.
                try {
                    updateVotes(dataFile, vote, votes);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No valid vote was submitted");
                    return;
                }
                // Receives the array that updateVotes has just incremented, so the page includes
                // this vote.
                displaySurveyResultsPage(response, votes);
            } else {
                //如果已经投过票
                displayAlreadyVotedPage(response);
            }
        }

    }

    /**
     * 该方法对每个cookie按名称进行搜索
     * 如果找到了名为“voted”且值为”true”的cookie，就返回false，否则返回true
     */
    private boolean firstVote(Cookie[] cookies) {   //这个方法扫瞄了请求对象中的所有cookie，以判断有没有voted cookie（表示用户已经投了票）
        //如果cookie的名字是“voted”，而且cookie的值是”true”，这个方法就返回false
        if (cookies == null || cookies.length == 0)
            return true;
        // Example: cookies voted=false and theme=dark give true, while any cookie named voted with
        // the value true gives false. getCookies returns null when the request has no cookies,
        // which the check above treats as a first vote.
        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].getName().equals("voted") && cookies[i].getValue().equals("true"))
                return false;
        }
        return true;
    }

    /**
     * Returns a new zero-filled array of languages.length when the file does not exist; read and
     * cast failures are wrapped in IOException and pass out through doPost.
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
        // Increments the caller's array in place, so the results page sees the new count; parse
        // and index errors propagate before the file is touched.
        votes[Integer.parseInt(vote)]++;
        // Opening FileOutputStream truncates the file, and the whole array is written again.
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataFile));
        oos.writeObject(votes);
        oos.flush();
        oos.close();
    }

    private void displayNoVotePage(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        //用包含servlet的Web应用程序的上下文路径构造投票页面的地址
        String home = request.getContextPath() + "/surveyCookie.html";
        PrintWriter pw = response.getWriter();
        // Only the heading and the link are written; no counters are shown or changed on this
        // path.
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
        // No cookie is added on this path, so the existing cookie keeps its original expiry.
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
        //设置cookie，这个cookie的存在时间超过15秒后就会丢失
        Cookie cookie = new Cookie("voted", "true");
        // A positive max age makes the browser keep the cookie for that many seconds, after which
        // firstVote finds no voted cookie.
        cookie.setMaxAge(15);
        // The cookie is added before getWriter output begins, because headers can no longer change
        // once the body has been committed.
        response.addCookie(cookie);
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
