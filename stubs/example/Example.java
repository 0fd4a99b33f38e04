/*
 * The README's example: loads the driver through DriverManager, runs the SQL given and prints
 * each result set and update count.
 * Run: Example <url> <user> <password> <sql>
 */
package example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Properties;

public class Example {
    public static void main(String[] args) throws Exception {
        Properties login = new Properties();
        login.setProperty("user", args[1]);
        login.setProperty("password", args[2]);
        try (Connection connection = DriverManager.getConnection(args[0], login);
             Statement statement = connection.createStatement()) {
            boolean isResultSet = statement.execute(args[3]);
            while (true) {
                if (isResultSet) {
                    ResultSet rs = statement.getResultSet();
                    ResultSetMetaData meta = rs.getMetaData();
                    while (rs.next()) {
                        StringBuilder row = new StringBuilder();
                        for (int i = 1; i <= meta.getColumnCount(); i++)
                            row.append(i > 1 ? " | " : "").append(meta.getColumnName(i)).append("=").append(rs.getString(i));
                        System.out.println(row);
                    }
                } else if (statement.getUpdateCount() != -1) {
                    System.out.println("update count: " + statement.getUpdateCount());
                } else {
                    break;
                }
                isResultSet = statement.getMoreResults();
            }
        }
    }
}
