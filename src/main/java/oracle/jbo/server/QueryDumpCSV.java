/*
 * Renders a JDBC result set as comma-separated text and returns it as one string. dumpQueryResult
 * first writes any user-data lines. processHeader then writes the quoted column labels and records
 * each column's SQL type, and processData uses those types to decide whether each value is written
 * bare or in double quotes. Every line ends with CRLF.
 */
package oracle.jbo.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jbo.server.util.Canonizer;

class QueryDumpCSV implements QueryDump 
{
  static final int TYP_VARCHAR2   =  12;
  static final int TYP_DATE       =  93;

  private ResultSet mRslt;
  private StringWriter mSW;
  private PrintWriter mOut;
  private int []  mDataTypes;
  private int [] mPrecisions;
  private int [] mScales;
      
  public String initialize(String name, String[] args) 
  {
    // Does no setup; all output is driven by dumpQueryResult.
    return null;
  }
    
  private void processHeader ( ) throws IOException,SQLException {
        
    ResultSetMetaData rmetaData = mRslt.getMetaData();
    int cols = rmetaData.getColumnCount();
        
    // The type array is sized here, so processHeader must run before processData, which loops to
    // mDataTypes.length.
    mDataTypes = new int [cols];
    mPrecisions = new int [cols];
    mScales = new int [cols];
    
    for ( int i = 1; i <= cols; ++i ) 
    {
      String name = rmetaData.getColumnLabel( i );

      if ( i > 1 ) 
        mOut.print( "," );

      mOut.print("\""+name+"\"");      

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
           mOut.print( "," );
            
         switch ( mDataTypes[ i - 1] ) 
         {
           // Only these three SQL types are written unquoted; other numeric types such as DOUBLE
           // fall through to the quoted default branch.
           case Types.NUMERIC:
           case Types.DECIMAL:
           case Types.INTEGER:
           {
             Object columnData = mRslt.getObject ( i );
             
             // numeric nulls are written as 0, unquoted
             if ( columnData == null ) 
             {
               columnData = new Integer(0);
             }
             mOut.print( Canonizer.canonizeString ( columnData ) );  
             break;
           } 
           default:
           {            
             Object columnData = mRslt.getObject ( i );
             // A null non-numeric value prints as an empty field, i.e. two adjacent double quotes.
             if ( columnData == null )
               columnData = "";
             
             mOut.print("\"");
             mOut.print( Canonizer.canonizeString ( columnData ) );   
             mOut.print("\"");
             break;
           }
        }
      }
      mOut.print("\r\n");
    }
  }
    
  public String dumpQueryResult ( ResultSet rslt, String[] userData ) throws IOException,SQLException {
        
    mRslt = rslt;

    mSW = new StringWriter();
    mOut = new PrintWriter ( mSW );
    
    // dump the user data if any
    if ( userData != null ) 
    {
      for ( int i = 0; i < userData.length; ++i ) 
      {
        // Null and empty entries are skipped but still count toward the index, so {"", "hi"}
        // prints "User data #1: hi".
        if ( userData[ i ] != null && userData[ i ].length() > 0 ) 
        {
          // A "$dateformat$=" entry sets the Canonizer date format and writes no line; for example
          // "$dateformat$=3" calls setDateFormat(3), and a non-numeric suffix throws
          // NumberFormatException.
          if ( userData[ i ].startsWith( "$dateformat$=" ) ) 
          {
            int len = "$dateformat$=".length();
            String format = userData[ i ].substring( len );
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
    // Closing the PrintWriter also closes the StringWriter, which has no effect on its buffer, so
    // toString still returns the full text.
    mOut.close();
    mSW.flush();
        
    return mSW.toString();
  }
}
