/*
 * Produces the same layout as the comma dumper but with tab separators and no quoting: optional
 * user-data lines, a header of bare column labels, then one CRLF-terminated line per row. Every
 * column value goes through Canonizer regardless of its SQL type.
 */
package oracle.jbo.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import oracle.jbo.server.util.Canonizer;

/**
 * This class dumps a query result as a tab-delimited file. 
 * 
 */
class QueryDumpTab implements QueryDump 
{
  static final int TYP_NUMBER     =   2;
  static final int TYP_VARCHAR2   =  12;
  static final int TYP_DATE       =  93;

  private ResultSet mRslt;
  private StringWriter mSW;
  private PrintWriter mOut;
  private int []  mDataTypes;
  private int [] mPrecisions;
  private int [] mScales;
      
  public String initialize(String an, String[] args) 
  {
    return null;
  }
    
  private void processHeader ( ) throws IOException,SQLException {
        
    ResultSetMetaData rmetaData = mRslt.getMetaData();
    int cols = rmetaData.getColumnCount();
        
    // Only the length of mDataTypes is read later, as the column count for each row, so
    // processHeader must run first.
    mDataTypes = new int [cols];
    mPrecisions = new int [cols];
    mScales = new int [cols];
    
    for ( int i = 1; i <= cols; ++i ) 
    {
      String name = rmetaData.getColumnLabel( i );

      if ( i > 1 ) 
        mOut.print( "\t" );

      mOut.print(name);      

      mDataTypes [ i - 1 ] = rmetaData.getColumnType( i ); 
      mPrecisions [ i - 1 ] = rmetaData.getPrecision( i );
      mScales [ i - 1 ] = rmetaData.getScale( i );
    }
    mOut.print("\r\n");
  }
        
    
  private void processData ( ) throws IOException,SQLException {
        
    while ( mRslt.next() ) 
    {
       for ( int i = 1; i <= mDataTypes.length; ++i ) 
       {
         if ( i > 1 ) 
           mOut.print( "\t" );
            
         Object columnData = mRslt.getObject (i);
         // wasNull is checked after getObject, as JDBC requires, and SQL NULL is written as the
         // word null, unlike the comma dumper's 0 or empty field.
         if (mRslt.wasNull())
          columnData="null";
             
         mOut.print( Canonizer.canonizeString ( columnData ) );   

      }
      mOut.print("\r\n");
    }
  }
    
  public String dumpQueryResult ( ResultSet rslt, String[] userData ) throws IOException,SQLException 
  {    
    mRslt = rslt;

    mSW = new StringWriter();
    mOut = new PrintWriter ( mSW );
    
    // dump the user data if any
    if ( userData != null ) 
    {
      for ( int i = 0; i < userData.length; ++i ) 
      {
        if ( userData[ i ] != null && userData[ i ].length() > 0 ) 
        {
          if ( userData[ i ].startsWith( "$dateformat$=" ) ) 
          {
            int len = "$dateformat$=".length();
            String format = userData[ i ].substring( len );
            // The text after the prefix is parsed as an integer, so "$dateformat$=2" passes 2; a
            // non-numeric suffix throws NumberFormatException out of dumpQueryResult.
            Canonizer.setDateFormat ( new Integer( format ) );
          } 
          else
            mOut.print( "User data #" + i + ": "  + Canonizer.canonizeString ( userData[ i ] ) + "\r\n");    
        }
      }
    }

    processHeader();
    processData();
    
    mOut.flush();
    mSW.flush();
    // Closing the PrintWriter closes the StringWriter, which leaves its buffer readable for the
    // toString below.
    mOut.close();
    mSW.flush();
        
    return mSW.toString();
  }
}
