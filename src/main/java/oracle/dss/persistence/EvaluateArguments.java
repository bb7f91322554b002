/*
 * Parses a command line into positional arguments and option values, then checks it against an
 * option table given to the constructor. Option names are stored without their leading dash.
 * evaluate walks the arguments once, then checks mandatory options and the positional count, and
 * on failure records a message and returns false. Call evaluate before getArguments, getOptions or
 * getErrorText.
 */
package oracle.dss.persistence;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EvaluateArguments
{
  private LocaleHelper m_localeHelper;
  private Hashtable m_standalone;
  private Hashtable m_mandatory;
  private Hashtable m_options;
  private Vector m_returnArguments;
  private String[] m_args;
  private String m_helpText;
  private String m_errorText;
  private int m_numberOfArguments;
  /**
   * Set when the constructor got a negative count, making m_numberOfArguments an upper bound
   * instead of an exact count.
   */
  private boolean m_numberIsMax;
  private boolean m_caseSensitive;
  
  
  /**
   * A negative numberOfArguments means its absolute value is the maximum number of arguments.
   */
  public EvaluateArguments(String[] a,String[] options, boolean[] standalone, boolean[] mand,int numberOfArguments, String helpText,LocaleHelper localeHelper)
  {
    m_localeHelper = localeHelper;
    m_args = a ;
    m_mandatory = new Hashtable(options.length);
    m_standalone = new Hashtable(options.length);
    // options, standalone and mand are parallel arrays, so both flag arrays need at least
    // options.length entries; a repeated name keeps its last flags.
    for (int i =0;i<options.length;i++)
    {
      m_standalone.put(options[i],new Boolean(standalone[i]));
      m_mandatory.put(options[i],new Boolean(mand[i]));
    }
    m_helpText = helpText;
    m_returnArguments = new Vector(5,5);
    m_options = new Hashtable(5);
    // Example: -3 becomes a maximum of 3, while 0 stays exact and allows no positional arguments.
    if(numberOfArguments<0)
    {
      m_numberIsMax = true;
      numberOfArguments *= -1;
    }
      
    m_numberOfArguments = numberOfArguments;
  }

  public boolean evaluate()
  {
    //run through args. when you find a '-' check the option in m_standalone
    //if true then store it in m_options with a boolean
    //if false then store the next arg as its value
    //anything else is an argument
    //then make sure all mandatory options were given
    //and that the number of arguments is as expected
    
    String a;
    String dum;
    for(int i=0;i<m_args.length;i++)
    {
      a = m_args[i];
      if(a.startsWith("-"))
      {
        //check to see that your option is in my tables
        if(a.length() < 2 || !m_standalone.containsKey((a.substring(1))) )
        {
          // A lone "-" or a name missing from the table fails here.
          m_errorText = LocaleHelper.getResourceString("14404",new Object[]{a}, m_localeHelper.getBundle());
          return false;
        }
        else
        {
          dum = a.substring(1);
          // Switches are stored as Boolean true; other options take the next argument as their
          // value, even one starting with a dash, and skip past it. A repeated option keeps its
          // last value.
          if(((Boolean)m_standalone.get(dum)).booleanValue())
            m_options.put(dum,new Boolean(true));
          else
          {
            if( (i+1) < m_args.length)
            {
              m_options.put(dum,m_args[++i]);
            }
            else
            {
              // A value option given as the final argument has nothing to take.
              m_errorText = LocaleHelper.getResourceString("14405",new Object[]{dum}, m_localeHelper.getBundle());
              return false;
            }
          }
        }
      }
      else
      {
        m_returnArguments.addElement(m_args[i]);
      }
    }
    
  //check our mandatories
    Object o;
    // Hashtable key order is unspecified, so when several mandatory options are missing, which one
    // is reported is not fixed.
    Enumeration e = m_mandatory.keys();
    while(e.hasMoreElements())
    {
      o = e.nextElement();
      if(((Boolean)m_mandatory.get(o)).booleanValue())
      {
        if(!m_options.containsKey(o))
        {
          m_errorText = LocaleHelper.getResourceString("14406",new Object[]{o},m_localeHelper.getBundle());
          return false;
        }
            
      }
    }
      
  //check our num of m_returnArguments
    if(m_numberIsMax)
    {
      if(m_returnArguments.size()>m_numberOfArguments)
      {
        m_errorText =    "You provided " + m_returnArguments.size() + " argument(s), where a maximum of " + m_numberOfArguments + " argument(s) is/are expected." ;
        return false;
      }
    }
    else if(!(m_returnArguments.size() == m_numberOfArguments))
    {
      // Example from main: the four option pairs leave export.xml and Sure, 2 positional arguments
      // against an exact 1, so evaluate fails here.
      m_errorText =    LocaleHelper.getResourceString("14407", new Object[]{""+m_returnArguments.size(),""+m_numberOfArguments},m_localeHelper.getBundle());
      return false;
    }
      
  //your're good!!
    return true;
    
  }
  
  public String getErrorText()
  {
    // m_errorText is set only when evaluate returned false; the help text follows on its own line.
    return m_errorText + System.getProperty("line.separator") + m_helpText;
  }
  
  public String[] getArguments()
  {
    String[] arguments = new String[m_returnArguments.size()];
    Enumeration e = m_returnArguments.elements();
    int i=0;
    while(e.hasMoreElements())
    {
      arguments[i++] = (String)e.nextElement();
    }
      
      return arguments;
  }
  
  public Hashtable getOptions()
  {
    // Returns the live table, with option names as keys and Boolean true or the following String
    // as values.
    return m_options;
  }
  
  public static void main(String[] args)
  {
    // Demo: every option takes a value, u, p, s and c are mandatory, and exactly one positional
    // argument is expected.
    EvaluateArguments ea = new EvaluateArguments
    (
    new String[] { "-u","sampleuser", "-p","samplepass" ,"-s","Sample Service","-c", "Storagemanager","export.xml" , "Sure" },
    new String[] { "u" , "p" ,"s","c","o" ,"a" ,"d" ,"f"} ,
    new boolean[]{ false, false, false, false,false,false,false,false} ,
    new boolean[]{true, true,true,true,false,false,false,false},
    1,
    "Usage\njava Export -u username -p password -s servicename -c storagemanager [-o ownerfilter] [-a application filter] [-d database filter] [-f folder filter] ExportFilename",
    new LocaleHelper("oracle.dss.persistence.resource.PersistenceServerBundle")
   );
    
    if(ea.evaluate())
    {
      System.out.println("Arguments:");
      for(int i=0;i<ea.getArguments().length;i++)
      {
        System.out.println(ea.getArguments()[i]);
      }
      System.out.println("Options:");
      Enumeration e = ea.getOptions().keys();
      int i=0;
      while(e.hasMoreElements())
      {
        Object o = e.nextElement();
        System.out.println(o + ":" + ea.getOptions().get(o));
      }
    }
    else
      System.out.println(ea.getErrorText());
  }
}
