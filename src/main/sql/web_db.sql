-- Database of NotesServlet, SuggestionBoxServlet and the book list page; safe to run again.
CREATE DATABASE IF NOT EXISTS web_db;
CREATE USER IF NOT EXISTS 'test'@'localhost' IDENTIFIED BY 'test';
GRANT ALL PRIVILEGES ON web_db.* TO 'test'@'localhost';

USE web_db;

CREATE TABLE IF NOT EXISTS notes (
  id INT AUTO_INCREMENT PRIMARY KEY,
  time DATETIME NOT NULL,
  content TEXT NOT NULL
);

CREATE TABLE IF NOT EXISTS sbox (
  time DATETIME NOT NULL,
  suggestion TEXT NOT NULL
);

-- BookDataBean reads the columns by position, in this order.
CREATE TABLE IF NOT EXISTS books (
  isbn VARCHAR(20) NOT NULL PRIMARY KEY,
  title VARCHAR(200) NOT NULL,
  author VARCHAR(200) NOT NULL,
  pub VARCHAR(200) NOT NULL,
  year CHAR(4) NOT NULL,
  price DECIMAL(10,2) NOT NULL
);
