<jsp:useBean id="temp" class="beans.TemperatureBean" />
<jsp:setProperty name="temp" property="temperature" />
<html>
<head><title>Temperature</title></head>
<body>
<h1>Temperature</h1>
The temperature is <jsp:getProperty name="temp" property="temperature" />
</body>
</html>
