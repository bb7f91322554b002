package oracle.dss.datautil.gui;

/**
 * An operator as a list shows it: its symbol (such as "Add" or "&gt;") and a longer
 * description of what it does. The symbol is what the list shows.
 */
public class OperatorDisplay
{
   private String m_strSymbol;
   private String m_strDescription;

   public OperatorDisplay(String strSymbol, String strDescription)
   {
      m_strSymbol = strSymbol;
      m_strDescription = strDescription;
   }

   public String getSymbol()
   {
      return m_strSymbol;
   }

   public String getDescription()
   {
      return m_strDescription;
   }

   public String toString()
   {
      return m_strSymbol;
   }
}
