/*
 * Writes debug lines to standard output or to the file named by the DEBUG_FILENAME system
 * property, but only while the public DEBUG flag is set. Each line can be prefixed with the
 * milliseconds elapsed since startTimer.
 */
package oracle.dss.persistence.test;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public class Debug     
{
  static public boolean DEBUG;	
  static long s_lngStartTime;
  static PrintWriter   s_printWriter;
  static boolean       s_blnsysOut = true;

  static {
    // Runs once when the class loads. If reading the property throws a SecurityException, or if
    // the file cannot be opened, output falls back to standard output.
    try    {
      if (System.getProperty("DEBUG_FILENAME")==null)
      {
         s_blnsysOut=true;
      }
      else
      {
         s_blnsysOut=false;
         try
         {
            s_printWriter = new PrintWriter(new FileOutputStream(System.getProperty("DEBUG_FILENAME")));
         }
         catch(Exception e)
         {
            e.printStackTrace();
            s_blnsysOut=true;
         }
      }
    }
    catch(SecurityException se)
     { System.out.println("In Applet mode, only System.out supported");
       s_blnsysOut=true; }
  }

  static public void println( String s  )
  { 
     if (DEBUG)
     {
       if (s_blnsysOut==true)
       {
          // A start time of 0 means no timer, so stopTimer drops the prefix. For example, a start
          // at 1000 and a print at 1250 gives "250: msg".
          System.out.println( (s_lngStartTime!=0 ? "" + (System.currentTimeMillis()-s_lngStartTime) + ": " : "") +  s  );
       }
       else
       {
         s_printWriter.println( (s_lngStartTime!=0 ? "" + (System.currentTimeMillis()-s_lngStartTime) + ": " : "") +  s  );
 		 // Flushing after each line puts the text in the file at once, even if the writer is never
 		 // closed.
 		 s_printWriter.flush();
       }
     }
  }

  static public void startTimer()
  {
     s_lngStartTime = System.currentTimeMillis();
  }

  static public void stopTimer()
  {
     s_lngStartTime = 0;
  }  

 /**
  * Prints soutput only when the expression is false, and only while DEBUG is set.
  */
 static public void assert_( boolean blnexpression, String soutput) 
  {  
     if (!blnexpression)
     {
        println(soutput);
     }
  }

}
