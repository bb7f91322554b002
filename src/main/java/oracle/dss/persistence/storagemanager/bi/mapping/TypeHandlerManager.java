/*
 * Holds one shared instance of each column type handler in an array indexed by the public
 * constants, and binds a search's caller values onto consecutive statement positions.
 * SelectStatement takes handlers from here when it builds columns and calls bindVariables once the
 * internal parameters are set. close clears every slot, and any getter used after that returns
 * null.
 */
package oracle.dss.persistence.storagemanager.bi.mapping;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class  TypeHandlerManager
{

  public  static final int  STRING_HANDLER     = 0;
  public  static final int  DATE_HANDLER       = 1;
  public  static final int  TIMESTAMP_HANDLER  = 2;
  public  static final int  BYTE_HANDLER       = 3;
  public  static final int  LONG_HANDLER       = 4;
  public  static final int  CLOB_HANDLER       = 5;
  public  static final int  INT_HANDLER        = 6;
  /**
   * No handler is ever stored at this index, so getTypeHandler(OPAQUE_HANDLER) returns null.
   */
  public  static final int  OPAQUE_HANDLER     = 7;
  /**
   * Array size, one more than the largest index.
   */
  public  static final int  HANDLER_COUNT      = 8;


  private TypeHandler[] th;


  TypeHandlerManager(JdbcSessionVariables jdbcSessionVariables)
  {
    // If a handler constructor throws, the exception is swallowed and that slot and all later ones
    // stay null.
    try
    {
      th = new TypeHandler[HANDLER_COUNT];

      th[STRING_HANDLER]    = new StringTypeHandler();
      th[DATE_HANDLER]      = new DateTypeHandler();
      th[TIMESTAMP_HANDLER] = new TimestampTypeHandler();
      th[BYTE_HANDLER]      = new ByteTypeHandler();
      th[LONG_HANDLER]      = new LongTypeHandler(jdbcSessionVariables);
      th[CLOB_HANDLER]      = new ClobTypeHandler();
      th[INT_HANDLER]       = new IntegerTypeHandler();
    }
    catch (Exception ignore) {}

  } // constractor


  TypeHandler getTypeHandler(int type)
  {
    // The index is not range-checked; anything outside 0 to 7 throws
    // ArrayIndexOutOfBoundsException.
    return th[type];

  }

  TypeHandler  getStringTypeHandler()
  {
      return th[STRING_HANDLER];
  }

  TypeHandler  getClobTypeHandler()
  {
    return th[CLOB_HANDLER];
  }


  TypeHandler  getDateTypeHandler()
  {

      return th[DATE_HANDLER];

  }


  TypeHandler getTimestampTypeHandler()
  {
    return th[TIMESTAMP_HANDLER];

  }

  TypeHandler  getByteTypeHandler()
  {
    return th[BYTE_HANDLER];
  }

  TypeHandler  getLongTypeHandler()
  {
    return th[LONG_HANDLER];
  }


  TypeHandler  getIntegerTypeHandler()
  {
    return th[INT_HANDLER];
  }



  /**
      bindVariables()
      Binds  non columns, non required columns etc.
   */
  void   bindVariables(PreparedStatement ps,
                       int nextPosition,
                       IndexPositions ip,
                       Vector         variables)
  throws SQLException
  {

    // Each variable takes the next position, so starting at 5 with three variables binds positions
    // 5, 6 and 7.
    for (int i=0; variables!=null && i<variables.size(); i++)
    {
      BindVariable bv =(BindVariable) variables.elementAt(i);

      // For column id 1 the handler is chosen by the value's class: a Long uses the long handler
      // and anything else the string handler. Every other variable uses the handler it carries.
      if (bv.m_columnid == 1)
      {
        if (bv.m_value instanceof java.lang.Long)
          getLongTypeHandler().setType(ps, nextPosition,bv.m_value);
        else
        	getStringTypeHandler().setType(ps, nextPosition, bv.m_value);
      } else
        bv.m_th.setType(ps, nextPosition, bv.m_value);

      nextPosition++;
    } // for variables

  } // bindvariables



  void close()
  {
    if (th == null)
      return;

    for (int i=0; i<th.length; i++)
    {
      th[i] = null;
    }

  }

} // class
