/*
 * Checks the JSP pages of the running server by fetching them through Http and matching fragments
 * of their HTML. It covers the greeting, lottery, time, investment, temperature and book pages.
 * Most tests only read pages. The book test first inserts two rows straight into the books table
 * through DatabaseIT.database(), so the page has known content to list. No test compares a whole
 * page, only the pieces that prove the page computed or filled in the right values.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static web.Http.get;
import static web.Http.post;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The JSP pages of the beans on the running server. */
public class BeansIT {

    @Test
    public void greetingPage() throws IOException {
        assertTrue(get("/greeting.jsp").body.contains("<h1>Hello World</h1>"));
        assertTrue(get("/greeting.jsp?greeting=Good+day").body.contains("<h1>Good day</h1>"));
    }

    @Test
    public void lotteryPageDrawsSixSortedDistinctNumbers() throws IOException {
        // Captures the bracketed, comma-separated list the page prints; e.g. [3, 11, 17, 25, 40,
        // 48] yields the group that is then split on a comma and space.
        Matcher m = Pattern.compile("\\[([\\d, ]+)\\]").matcher(get("/lotto.jsp").body);
        assertTrue(m.find());
        int[] numbers = Arrays.stream(m.group(1).split(", ")).mapToInt(Integer::parseInt).toArray();
        assertEquals(6, numbers.length);
        // Each number must lie in 1 to 49 and be greater than the one before, which proves both
        // the sorted order and that no number repeats.
        for (int i = 0; i < 6; i++)
            assertTrue(numbers[i] >= 1 && numbers[i] <= 49 && (i == 0 || numbers[i - 1] < numbers[i]));
    }

    @Test
    public void timePageShowsTheCurrentDate() throws IOException {
        String page = get("/time.jsp").body;
        assertTrue(page.matches("(?s).*Hours: \\d{1,2}<br />\\s*Minutes: \\d{1,2}<br />.*"));
        assertTrue(page.matches("(?s).*Time: \\d{1,2}:\\d\\d:\\d\\d.*"));
        // The expected year comes from the test machine's clock, so the page must use the same
        // current year.
        int year = java.time.Year.now().getValue();
        assertTrue(page.matches("(?s).*Full date: \\w+day, .*" + year + "<br />.*"));
        assertTrue(page.matches("(?s).*Full date and time: \\w+day, .*" + year + " at .*"));
    }

    @Test
    public void investmentPageComputesTheSubmittedTable() throws IOException {
        // Without posted values the page must not print the table, which it wraps in a pre
        // element.
        assertTrue(!get("/investment.jsp").body.contains("<pre>"));
        String page = post("/investment.jsp",
                "minRate=5&maxRate=6&rateStep=0.5&minYears=1&maxYears=2&yearStep=1&initialValue=1000").body;
        // The header has one column per year, here 1 and 2, from minYears to maxYears by yearStep.
        assertTrue(page.contains("  RATE     1 YEARS     2 YEARS\n"));
        // 1000 at 6 percent gives 1061.68 after one year and 1127.16 after two, which matches
        // monthly compounding: 1000 × 1.005^12 ≈ 1061.68 and 1000 × 1.005^24 ≈ 1127.16.
        assertTrue(page.contains("  6.00     1061.68     1127.16\n"));
        // The 0.5 rate step must also produce a 5.50 row between 5 and 6.
        assertTrue(page.contains("  5.50 "));
    }

    @Test
    public void temperaturePageHoldsTheGivenTemperature() throws IOException {
        assertTrue(get("/temperature.jsp?temperature=21.5").body.contains("The temperature is 21.5"));
    }

    @Test
    public void bookPageListsEveryRow() throws SQLException, IOException {
        // The nanoTime-based prefix keeps this run's ISBNs apart from rows left by earlier runs,
        // because the test does not delete what it inserts.
        String isbn = "T" + System.nanoTime() % 1000000000;
        try (Connection db = DatabaseIT.database();
                PreparedStatement insert = db.prepareStatement(
                        "INSERT INTO books VALUES (?, ?, ?, ?, ?, ?), (?, ?, ?, ?, ?, ?)")) {
            Object[] values = {isbn + "a", "First Title", "Ann Author", "Pub One", "2001", 10.50,
                    isbn + "b", "Second Title", "Bob Author", "Pub Two", "2002", 20.00};
            // JDBC parameters count from 1, so value i goes to parameter i + 1. setObject lets
            // strings and doubles share one loop.
            for (int i = 0; i < values.length; i++)
                insert.setObject(i + 1, values[i]);
            insert.executeUpdate();
        }
        String page = get("/books.jsp").body;
        // The whole first row must appear with its cells in the order ISBN, title, author,
        // publisher, year, price.
        assertTrue(page.contains("<tr><td>" + isbn
                + "a</td><td>First Title</td><td>Ann Author</td><td>Pub One</td><td>2001</td><td>10.5</td></tr>"));
        assertTrue(page.contains("<td>" + isbn + "b</td><td>Second Title</td>"));
    }
}
