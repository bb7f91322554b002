package oracle.dss.util;

/**
 * An object that carries the number format its values are shown with.
 */
public interface NumberFormatType
{
  public String getNumberFormatType();

  public void setNumberFormatType(String type);

  public String getNumberFormatString();

  public void setNumberFormatString(String format);
}
