<jsp:useBean id="now" class="beans.CurrentTimeBean" />
<jsp:useBean id="timeFormatter" class="beans.TimeFormatterBean" />
<jsp:setProperty name="timeFormatter" property="date" value="<%= new java.util.Date() %>" />
<jsp:useBean id="dateTimeFormatter" class="beans.DateTimeFormatterBean" />
<jsp:setProperty name="dateTimeFormatter" property="theDate" value="<%= new java.util.Date() %>" />
<html>
<head><title>Current Time</title></head>
<body>
<h1>Current Time</h1>
Hours: <jsp:getProperty name="now" property="hours" /><br />
Minutes: <jsp:getProperty name="now" property="minutes" /><br />
Time: <jsp:getProperty name="timeFormatter" property="time" /><br />
Full date: <jsp:getProperty name="dateTimeFormatter" property="date" /><br />
Full time: <jsp:getProperty name="dateTimeFormatter" property="time" /><br />
Full date and time: <jsp:getProperty name="dateTimeFormatter" property="dateTime" />
</body>
</html>
