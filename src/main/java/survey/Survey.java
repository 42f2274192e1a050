/*
 * Counts votes for a favourite programming language. Each POST carries a vote index into
 * languages, and the counters are stored as one serialized int array in surveydata.dat, in the
 * directory named by the datafile.path context parameter. The read, the increment and the write
 * all happen while the lock on Survey.class is held. The totals are then rendered as an HTML table
 * from this request's own copy of the array.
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
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 该类请求一个名为“vote”的请求参数，该参数对应于所投选项的下标（从0开始）
 * 每一种编程语言都在languages数组中配置
 * 
 * 为了在服务器上保存状态，用一个二进制文件保存数据
 * 当请求到达时，把存储在这个文件中的int数组读出来
 * 每个元素都是一个计数器值
 */
public class Survey extends HttpServlet {
    /**
     * Set in init and used as a plain prefix; the file name is appended directly, so "/data/"
     * yields "/data/surveydata.dat".
     */
    private String dataFilePath = null;
    /**
     * The index order here gives each vote number its meaning, and the length sizes a new counter
     * array: vote=0 counts Java and vote=6 counts Other.
     */
    private static String[] languages = {"Java", "C++", "C", "Perl", "PHP", "JavaScript", "Other"};   //支持的编程语言

    /**
     * 在初始化这个servlet时，该方法调用getServletContext方法
     * 检索ServletContext实例中名为datafile.path的ServletContext的初始化参数的值
     */
    public void init() throws ServletException {
        dataFilePath = getServletContext().getInitParameter("datafile.path");
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        File dataFile = new File(dataFilePath + "surveydata.dat");
        //votes保存每种语言的计数器
        int[] votes = null;
        //三个调查servlet共用这个文件，所以一次只让一个投票读写它
        synchronized (Survey.class) {
            try {
                //如果该文件存在，就从中读出内容，否则就new一个数组，得到状态的初始值
                if (dataFile.exists()) {
                    try (FileInputStream fis = new FileInputStream(dataFile);
                         ObjectInputStream ois = new ObjectInputStream(fis)) {
                        // The file holds one serialized int[]; other content makes the read or the
                        // cast fail, and the failure is reported as a ServletException.
                        votes = (int[])ois.readObject();
                    }
                } else {
                    votes = new int[languages.length];
                }
            } catch (Exception e) {     //处理多个异常
                throw new ServletException("Survey data could not be read", e);
            }
            //按照请求参数的值改变数组中的一个计数器
            try {
                // Example: vote=3 adds one to Perl. A missing or non-numeric parameter, or an
                // index outside the array, throws here, and a 400 is sent before anything is
                // written, so the file is left unchanged.
                votes[Integer.parseInt(request.getParameter("vote"))]++;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No valid vote was submitted");
                return;
            }
            // The file is replaced with the whole updated array while the lock is still held.
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataFile));
            oos.writeObject(votes);
            oos.flush();
            oos.close();
        }
        //在返回给客户前，显示表格的内容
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
        // Rendering runs after the lock is released, using the array that this request read and
        // updated.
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
