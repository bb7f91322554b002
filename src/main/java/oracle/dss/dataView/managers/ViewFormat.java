package oracle.dss.dataView.managers;

import java.util.Locale;

/**
 * How a view formats numbers: a number format string and the type of its syntax
 * (TYPE_ORACLE, or TYPE_BIBEANS for the masks the builders store, such as "999G990D99").
 */
public class ViewFormat
{
   public static final int TYPE_ORACLE = 0;
   public static final int TYPE_BIBEANS = 2;

   private String m_strNumberFormat;
   private int m_nFormatType = TYPE_BIBEANS;
   private Locale m_locale;

   public ViewFormat()
   {
   }

   public ViewFormat(String strNumberFormat, int nFormatType)
   {
      m_strNumberFormat = strNumberFormat;
      m_nFormatType = nFormatType;
   }

   public String getNumberFormatString()
   {
      return m_strNumberFormat;
   }

   /**
    * Returns the format string when it is of the type asked for, else null.
    */
   public String getNumberFormatString(int nFormatType)
   {
      return nFormatType == m_nFormatType ? m_strNumberFormat : null;
   }

   public void setNumberFormatString(String strNumberFormat)
   {
      m_strNumberFormat = strNumberFormat;
   }

   public void setNumberFormatString(String strNumberFormat, int nFormatType)
   {
      m_strNumberFormat = strNumberFormat;
      m_nFormatType = nFormatType;
   }

   public int getNumberFormatType()
   {
      return m_nFormatType;
   }

   public Locale getLocale()
   {
      return m_locale;
   }

   public void setLocale(Locale locale)
   {
      m_locale = locale;
   }

   public String toString()
   {
      return m_strNumberFormat;
   }
}
