<jsp:useBean id="greeting" class="beans.Greeting" />
<jsp:setProperty name="greeting" property="greeting" />
<html>
<head><title>Greeting</title></head>
<body>
<h1><jsp:getProperty name="greeting" property="greeting" /></h1>
</body>
</html>
