package oracle.dss.calculation.parser;

import java.util.EventObject;

/**
 * A token or a whole construct that the calculation parser has read.
 */
public class CalcTokenEvent extends EventObject {

  /**
   * The event type of a token event.
   */
  public static final int TOKEN = 0;

  private Token m_token;
  private int m_nTokenEventType;

  public CalcTokenEvent(Object source, Token token, int nTokenEventType) {
    super(source);
    m_token = token;
    m_nTokenEventType = nTokenEventType;
  }

  /**
   * Returns the token; its kind is one of the kinds of CalcEngineConstants.
   */
  public Token getToken() {
    return m_token;
  }

  public int getTokenEventType() {
    return m_nTokenEventType;
  }
}
