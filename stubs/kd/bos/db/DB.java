/*
 * Stand-in for the platform's kd.bos.db.DB: plain JDBC on H2 in MSSQLServer mode, so the given
 * SQL runs unchanged. Every route shares the one database that the system property db.url names
 * (in memory by default); the first connection runs the project's schema script.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicLong;

public class DB {

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis() * 1000);
    private static Connection connection;

    public interface ResultSetHandler<T> {
        T handle(ResultSet rs) throws Exception;
    }

    public static synchronized <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new IllegalStateException("DB.query error:" + e.getMessage(), e);
        }
    }

    /**
     * Returns true when the statement ran.
     */
    public static synchronized boolean execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.executeUpdate();
            return true;
        } catch (SQLException e) {
            throw new IllegalStateException("DB.execute error:" + e.getMessage(), e);
        }
    }

    /**
     * Ids grow from the start time in microseconds, so they stay unique across runs.
     */
    public static long genLongId(String table) {
        return lastId.incrementAndGet();
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:basedata;MODE=MSSQLServer;DB_CLOSE_DELAY=-1"));
            connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        }
        PreparedStatement statement = connection.prepareStatement(sql);
        // Parameters bind by position; their names are not used.
        for (int i = 0; i < params.length; i++) {
            SqlParameter param = (SqlParameter) params[i];
            statement.setObject(i + 1, param.getValue(), param.getType());
        }
        return statement;
    }
}
