/*
 * Identifies a column and turns it into a QDR by asking a data access object for slice `column` on
 * edge 0. Equality depends only on the column number.
 */
package oracle.dss.util;

/////////////////////////////////////////////////////////////
//
//  Class ColumnComponentInfo
//
/////////////////////////////////////////////////////////////
public class ColumnComponentInfo extends ComponentInfo
{
  public ColumnComponentInfo(int column)
  {
    super();
    _column = column;
  }

  public Object clone()
  {
    return new ColumnComponentInfo(_column);
  }

  public void setColumn(int column) { _column = column; }
  public int getColumn() { return _column; }

  /**
   * The cast fails for other classes, giving false. A null argument passes the cast and is
   * rejected by the null check.
   */
  public boolean equals(Object obj)
  {
    ColumnComponentInfo ccInfo;
    try
    {
      ccInfo = (ColumnComponentInfo)obj;
    }
    catch(ClassCastException e)
    {
      return false;
    }
    return ccInfo != null && _column == ccInfo._column;
  }

  /**
   * Any exception from the lookup, including a null dataAccess, makes this return null.
   */
  public QDR getQDR(DataAccess dataAccess, int layer)
  {
    try
    {
       return (dataAccess.getSliceQDR(0, getColumn(), layer));
    }
    catch(Exception ex) { }
    return null;
  }

  public int hashCode()
  {
    return _column ^ (_column >> 32);
  }

  public String toString()
  {
    return ("column=") + _column;
  }

  private int _column;
}
