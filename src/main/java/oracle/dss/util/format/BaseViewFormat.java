package oracle.dss.util.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import oracle.dss.dataView.managers.ViewFormat;

/**
 * A view format that formats numbers: its number format string is a decimal pattern
 * ("#,##0.00", "0%").
 */
public class BaseViewFormat extends ViewFormat
{
  public BaseViewFormat()
  {
    super();
  }

  public BaseViewFormat(String strNumberFormat, int nFormatType)
  {
    super(strNumberFormat, nFormatType);
  }

  /** Whether the format shows values as percentages. */
  public boolean isPercentUsed()
  {
    return getNumberFormatString() != null && getNumberFormatString().indexOf('%') >= 0;
  }

  /** The value as the format shows it; without a format, as plain text. */
  public String DoubleToString(double value)
  {
    String format = getNumberFormatString();
    if (format == null || format.length() == 0)
      return Double.toString(value);
    Locale locale = getLocale() != null ? getLocale() : Locale.getDefault();
    try
    {
      return new DecimalFormat(format, DecimalFormatSymbols.getInstance(locale)).format(value);
    }
    catch (IllegalArgumentException e)
    {
      return Double.toString(value);
    }
  }
}
