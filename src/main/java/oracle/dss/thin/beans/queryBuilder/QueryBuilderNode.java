package oracle.dss.thin.beans.queryBuilder;

public class QueryBuilderNode
{
}
