/*
 * Stand-in for the platform's kd.bos.db.SqlParameter: a statement parameter with its JDBC type.
 */
package kd.bos.db;

public class SqlParameter {

    private final int type;
    private final Object value;

    public SqlParameter(String name, int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
