/*
 * Stand-in for the database vendor's array type descriptor (oracle.sql.ArrayDescriptor), written
 * for this project from its callers, which only declare fields of this type.
 */
package oracle.sql;

public class ArrayDescriptor
{
}
