package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * The comparison a search uses for an attribute, as the marker the search's operator table holds
 * for it: none, "=", or LIKE (a value with wild cards).
 */
interface Operator
{
  char UNDEFINED = '0';
  char EQUAL = '1';
  char LIKE = '2';
}
