/*
 * Stand-in for the platform's kd.bos.db.DBRoute: names a database route. The stand-in DB keeps
 * every route in one database, so the name is not kept.
 */
package kd.bos.db;

public class DBRoute {

    public static final DBRoute basedata = new DBRoute();

    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
