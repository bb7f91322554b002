/*
 * Stand-in for the database vendor's object type descriptor (oracle.sql.StructDescriptor), written
 * for this project from its callers, which only declare fields of this type.
 */
package oracle.sql;

public class StructDescriptor
{
}
