/*
 * Stand-in for the OLAP client API type oracle.olapi.metadata.mtm.MtmValueExpression (the OLAP server's client library can't be had
 * here). Written for this project from its callers: only the members they use.
 */
package oracle.olapi.metadata.mtm;

public abstract class MtmValueExpression
{
}
