/*
 * Declares what a CustomDocument's parser must offer: building a document from text or parsing one
 * already held, reading the attributes kept for each key, and updating them. It also has a
 * syntax-only flag that is read and set as a pair.
 */
package oracle.dss.customPane;

import java.util.Vector;

import javax.swing.text.AttributeSet;

/**
 * The parser behind a CustomDocument: it parses the document's text and
 * surfaces the attributes of the tokens it finds.
 */
public interface CustomPaneParser {

  public Vector getAttributeNameList(Object keyAttribute, Object attributeKey);

  public boolean getSyntaxOnly();

  public AttributeSet getKeyAttributes(String keyAttribute);

  public Object getKeyAttributeValue(String keyAttribute, Object attributeKey);

  public AttributeSet getKeyList();

  /**
   * There are two parse forms: this one builds a new document from a string, while the next works
   * on a document the caller already holds and returns an int instead.
   */
  public CustomDocument parse(String strInput);

  public int parse(CustomDocument customDocument);

  public void setSyntaxOnly(boolean bSyntaxOnly);

  public boolean updateAttribute(Object keyAttribute, Object attributeKey, Object valueKey, Object candidateKey, int nFlag);

  public boolean updateAttributeSet(Object keyAttribute, Object attributeKey, AttributeSet attributeSet, int nFlag);

  public boolean updateKeyAttribute(String keyAttribute, Object attributeKey, Object attributeValue, int nFlag);

  public boolean updateKeyAttributeSet(String keyAttribute, AttributeSet attributeSet, int nFlag);
}
