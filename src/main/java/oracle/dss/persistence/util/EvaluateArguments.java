/*
 * Parses a command line into single-letter options and positional arguments. The constructor
 * records which option letters exist, which take no value and which are mandatory. evaluate then
 * walks the arguments, fills the option table and the argument list, and checks the mandatory
 * options and the argument count. Call evaluate before reading the results; when it returns false,
 * the message is kept for getErrorText.
 */
package oracle.dss.persistence.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EvaluateArguments 
{
  /**
   * The constructor replaces this table. It maps an option letter, without the dash, to a Boolean
   * true for a flag, or to the argument string after it for an option that takes a value.
   */
  private Hashtable m_options = new Hashtable(5);	
  private Vector m_returnArguments;
  private Hashtable m_mandatory;
  private Hashtable m_standalone;  
  private String [] m_args ;	
  private String m_helpText;
  private String m_errorText;
  private int m_numberOfArguments;
  /**
   * When true, m_numberOfArguments is an upper bound rather than an exact count.
   */
  private boolean m_numberIsMax;
  private boolean m_caseSensitive;

  public EvaluateArguments( String [] arrstrArgs,
                            String [] arrstrParams,
                            boolean [] arrblnStandAlone,
                            boolean [] arrblnMandatoryParam,
                            int iNumberOfArguments,
                            String sHelpText )
  {
     m_args = arrstrArgs;    
     m_mandatory = new Hashtable();	
     m_standalone = new Hashtable();
     // Both boolean arrays must be at least as long as arrstrParams, or indexing them throws
     // ArrayIndexOutOfBoundsException.
     for (int i=0; i<arrstrParams.length; i++)
	 {
		 m_standalone.put(arrstrParams[i], new Boolean(arrblnStandAlone[i]));
		 m_mandatory.put(arrstrParams[i], new Boolean(arrblnMandatoryParam[i]));
	 }
     m_helpText = sHelpText;
     m_returnArguments = new Vector(5,5);
     m_options = new Hashtable(5);

     // a negative count means "at most" that many arguments
     if (iNumberOfArguments<0)	
     {
		m_numberIsMax = true;
		// For example, -2 becomes a limit of 2, so 0, 1 or 2 positional arguments pass. A count of
		// 0 or more needs exactly that many.
		iNumberOfArguments = iNumberOfArguments*-1;
     }
     m_numberOfArguments = iNumberOfArguments;
  }


  public boolean evaluate( )
  {
    for (int i=0; i<m_args.length; i++)
    {
      String sParamName = m_args[i];
      if (sParamName.startsWith("-"))
      {
		  // Only a dash plus one declared letter is accepted, so "-xy", a lone "-" or an
		  // undeclared letter fails the whole evaluation.
		  if ( (sParamName.length() == 2) && (m_standalone.containsKey(sParamName.substring(1,2)))) 
		  {
			  String strParam = sParamName.substring(1,2);
              boolean blnStandAlone = ((Boolean)m_standalone.get(strParam)).booleanValue();
              if (blnStandAlone)
              {
                 m_options.put(strParam,new Boolean(true));
  	
   		      }
              else
              {
				  // The next argument is taken as the value even if it starts with "-". Advancing
				  // i keeps it from being parsed again. A repeated option keeps its last value.
				  if (i+1<m_args.length)
				  {
					  i ++;
					  m_options.put(strParam,m_args[i]);
						
				  }
				  else
				  {
		            m_errorText = "Expected an argument for option: [" + strParam + "]";						
					return false;
                  }
              }
		  }
 		  else
		  {
		    m_errorText = "Invalid option [" + sParamName +"]";
			return false;
  		   }
      }
      else
      {
         // Anything not starting with "-" is positional and is kept in order.
         m_returnArguments.addElement(m_args[i]);   
      }
    }
    // Mandatory options are checked only after the full scan, so they may appear anywhere. When
    // several are missing, Hashtable key order decides which one is reported.
    Enumeration en = m_mandatory.keys();
    while (en.hasMoreElements())
	{
	   String strTempParam = (String)en.nextElement();
       boolean blnMandatory = ((Boolean)m_mandatory.get(strTempParam)).booleanValue();
       if (blnMandatory)
       {
		    if ( ! m_options.containsKey(strTempParam))
			{
		      m_errorText = "Missing parameter: [-" + strTempParam + "]";
              return false;
			 }		
	   } 
   }
 
    if (m_numberIsMax)
    {
	  if (m_returnArguments.size()>m_numberOfArguments)	
       {
        m_errorText = "You provided " + m_returnArguments.size() + " argument(s)" + ", where a " + 
                      "maximum of " + m_numberOfArguments + " argument(s) is/are expected.";
        return false;  
       }	
    }
    else
    {
		// For example, with a count of 1, the arguments "a b" give "You provided 2 argument(s),
		// where 1 argument(s) is/are expected."
		if (m_returnArguments.size()!=m_numberOfArguments)	
	    {
	      m_errorText = "You provided " + m_returnArguments.size() + " argument(s)" + ", where " + 
                      m_numberOfArguments + " argument(s) is/are expected.";
        return false;  
        }
    }

    return true;
  }

 
   public String getErrorText()
   {
	   // Meant for use after evaluate has returned false. The help text always follows the
	   // message.
	   return m_errorText + "\n" + m_helpText;
   }

   public String [] getArguments()
   {
	   // Builds a new array on each call, in the order the arguments appeared.
	   String [] ss = new String[m_returnArguments.size()];
	   Enumeration en =  m_returnArguments.elements();
	   int i=0;
	   while (en.hasMoreElements())
	   {
		   ss[i] = (String)en.nextElement();
		   i++;
	   }
	   return ss;
   }
  

   public Hashtable getOptions()
   {
	   // Returns the live table, so changes made by the caller are seen here.
	   return m_options;	   
   }

   public static void main(String [] args) 
   {
     // A demonstration. Four mandatory value options are given and "export.xml" fills the one
     // expected argument, so evaluate succeeds.
     EvaluateArguments ea = new EvaluateArguments( 
                                                   new String [] {"-u","sampleuser","-p","<PASSWORD>","-s","Sample Service","-c","Storagemanager","export.xml"},
                                                   new String [] {"u","p","s","c","o","a","d","f",},
                                                   new boolean [] {false, false, false, false, false, false, false, false },
                                                   new boolean [] {true, true, true, true, false, false, false, false },
                                                   1,
                                                   
                                                   "Usage\n" +
                                                   "java Export -u username -p password -s servicename -c storagemanager [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter] ExportFilename" 
                                                  );
     
      if (ea.evaluate())
      {
        System.out.println("Arguments:");
        for (int i=0; i<ea.getArguments().length; i++)
        {
           System.out.println(ea.getArguments()[i]);
        }

        System.out.println("Options:");

         Enumeration en = ea.getOptions().keys();
         int i=0;
         while (en.hasMoreElements())
         {
            String option = (String) en.nextElement();
           System.out.println(option + ":" + ea.getOptions().get(option));
            i++;
         }  
      }
      else
      {
        System.out.println(ea.getErrorText( ));
      }
   }  
 }
