-- The database and user that LMySQLThriftClient.main's URL names; run as root: mysql -uroot < dbCloud.sql
CREATE DATABASE IF NOT EXISTS dbCloud;
CREATE USER IF NOT EXISTS 'zenrolio'@'localhost' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON dbCloud.* TO 'zenrolio'@'localhost';
