<jsp:useBean id="investment" class="beans.InvestmentTableBean" />
<html>
<head><title>Investment Table</title></head>
<body>
<h1>Investment Table</h1>
<form action="investment.jsp" method="POST">
Minimum rate (%): <input type="text" name="minRate" /><br />
Maximum rate (%): <input type="text" name="maxRate" /><br />
Rate step (%): <input type="text" name="rateStep" /><br />
Minimum years: <input type="text" name="minYears" /><br />
Maximum years: <input type="text" name="maxYears" /><br />
Year step: <input type="text" name="yearStep" /><br />
Initial value: <input type="text" name="initialValue" /><br />
<input type="submit" value="Compute" />
</form>
<% if ( request.getParameter( "initialValue" ) != null ) { %>
<jsp:setProperty name="investment" property="*" />
<pre><jsp:getProperty name="investment" property="table" /></pre>
<% } %>
</body>
</html>
