<jsp:useBean id="lotto" class="beans.Lotto649Bean" />
<html>
<head><title>Lotto 6/49</title></head>
<body>
<h1>Lotto 6/49</h1>
Your numbers: <jsp:getProperty name="lotto" property="numbers" />
</body>
</html>
