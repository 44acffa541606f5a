/*
 * Stand-in for WebLogic Server's weblogic.jdbc.jts.Connection, which no registry serves:
 * the type of the connections weblogic.jdbc.jts.Driver hands out.
 */
package weblogic.jdbc.jts;

public interface Connection extends java.sql.Connection {
}
