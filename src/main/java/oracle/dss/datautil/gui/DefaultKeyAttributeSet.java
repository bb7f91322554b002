package oracle.dss.datautil.gui;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import oracle.dss.datautil.KeyAttributeSetHashtableImpl;

/**
 * Attribute sets kept by key (a token name), read from a resource bundle
 * whose value for each key is an array of {attribute key, value} pairs.
 *
 * Each key has two layers of attributes, and the bits of an update flag
 * choose the layers written: 1 the parser layer (where the resource is
 * loaded), 2 the display layer. Reads see the display layer over the
 * parser layer.
 *
 * An attribute whose value is itself an attribute set holds the attributes
 * of the key at a location (updateAttribute, updateAttributeSet).
 */
public class DefaultKeyAttributeSet
{
  private static final int PARSER_LAYER = 1;
  private static final int DISPLAY_LAYER = 2;

  // the parser layer and the display layer, each a key to attribute set table
  private final KeyAttributeSetHashtableImpl[] m_layers =
    {new KeyAttributeSetHashtableImpl(), new KeyAttributeSetHashtableImpl()};

  // the attribute keys every key of the resource defines
  private Object[] m_standardTokens = new Object[0];

  public DefaultKeyAttributeSet()
  {
  }

  /**
   * Loads the keys and their attributes from the named resource bundle into
   * the parser layer.
   *
   * @return true if the bundle was found and read
   */
  public boolean initializeContents(String strResourceName)
  {
    ResourceBundle bundle = null;
    try
    {
      bundle = ResourceBundle.getBundle(strResourceName);
    }
    catch (java.util.MissingResourceException e)
    {
      return false;
    }

    Vector standard = null;
    for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements(); )
    {
      String strKey = (String)keys.nextElement();
      Object[][] pairs = (Object[][])bundle.getObject(strKey);
      SimpleAttributeSet attributeSet = new SimpleAttributeSet();
      Vector names = new Vector();
      for (int i = 0; i < pairs.length; i++)
      {
        attributeSet.addAttribute(pairs[i][0], pairs[i][1]);
        names.addElement(pairs[i][0]);
      }
      m_layers[0].put(strKey, attributeSet);

      if (standard == null)
        standard = names;
      else
        standard.retainAll(names);
    }
    if (standard != null)
      m_standardTokens = standard.toArray();
    return true;
  }

  /**
   * Returns the attribute keys that every key of the resource defines.
   */
  public Object[] getStandardTokens()
  {
    return m_standardTokens;
  }

  /**
   * Returns the value of an attribute of a key, from the display layer if
   * set there, else from the parser layer.
   */
  public Object getKeyAttributeValue(String strKey, Object attributeKey)
  {
    if (strKey == null || attributeKey == null)
      return null;

    for (int nLayer = m_layers.length - 1; nLayer >= 0; nLayer--)
    {
      AttributeSet attributeSet = (AttributeSet)m_layers[nLayer].get(strKey);
      if (attributeSet != null && attributeSet.isDefined(attributeKey))
        return attributeSet.getAttribute(attributeKey);
    }
    return null;
  }

  /**
   * Returns a copy of the attributes of a key, both layers merged, or null
   * for an unknown key.
   */
  public AttributeSet getKeyAttributes(String strKey)
  {
    if (strKey == null)
      return null;

    SimpleAttributeSet result = null;
    for (int nLayer = 0; nLayer < m_layers.length; nLayer++)
    {
      AttributeSet attributeSet = (AttributeSet)m_layers[nLayer].get(strKey);
      if (attributeSet != null)
      {
        if (result == null)
          result = new SimpleAttributeSet();
        result.addAttributes(attributeSet);
      }
    }
    return result;
  }

  /**
   * Returns every key with its attributes.
   */
  public AttributeSet getKeyList()
  {
    SimpleAttributeSet keyList = new SimpleAttributeSet();
    for (int nLayer = 0; nLayer < m_layers.length; nLayer++)
    {
      for (Enumeration keys = m_layers[nLayer].keys(); keys.hasMoreElements(); )
      {
        String strKey = (String)keys.nextElement();
        if (!keyList.isDefined(strKey))
          keyList.addAttribute(strKey, getKeyAttributes(strKey));
      }
    }
    return keyList;
  }

  /**
   * Returns the names of the attributes of a key or, when a location is
   * given, of the attributes the key holds at that location.
   */
  public Vector getAttributeNameList(Object key, Object location)
  {
    AttributeSet attributeSet = getKeyAttributes((String)key);
    if (attributeSet != null && location != null)
    {
      Object value = attributeSet.getAttribute(location);
      attributeSet = value instanceof AttributeSet ? (AttributeSet)value : null;
    }
    if (attributeSet == null)
      return null;

    Vector names = new Vector();
    for (Enumeration e = attributeSet.getAttributeNames(); e.hasMoreElements(); )
      names.addElement(e.nextElement());
    return names;
  }

  /**
   * Sets (or, for a null value, removes) an attribute of a key in the layers
   * the flag names.
   */
  public boolean updateKeyAttribute(String strKey, Object attributeKey, Object attributeValue, int nFlag)
  {
    if (strKey == null || attributeKey == null)
      return false;

    boolean bUpdated = false;
    for (int nLayer = 0; nLayer < m_layers.length; nLayer++)
    {
      if (inLayer(nFlag, nLayer))
      {
        put(getLayerSet(nLayer, strKey), attributeKey, attributeValue);
        bUpdated = true;
      }
    }
    return bUpdated;
  }

  /**
   * Replaces (or, for a null set, removes) the attributes of a key in the
   * layers the flag names.
   */
  public boolean updateKeyAttributeSet(String strKey, AttributeSet attributeSet, int nFlag)
  {
    if (strKey == null)
      return false;

    boolean bUpdated = false;
    for (int nLayer = 0; nLayer < m_layers.length; nLayer++)
    {
      if (inLayer(nFlag, nLayer))
      {
        if (attributeSet == null)
          m_layers[nLayer].remove(strKey);
        else
          m_layers[nLayer].put(strKey, new SimpleAttributeSet(attributeSet));
        bUpdated = true;
      }
    }
    return bUpdated;
  }

  /**
   * Sets (or, for a null value, removes) an attribute that a key holds at a
   * location, in the layers the flag names.
   */
  public boolean updateAttribute(Object key, Object attributeKey, Object attributeValue, Object location, int nFlag)
  {
    if (!(key instanceof String) || attributeKey == null || location == null)
      return false;

    boolean bUpdated = false;
    for (int nLayer = 0; nLayer < m_layers.length; nLayer++)
    {
      if (inLayer(nFlag, nLayer))
      {
        MutableAttributeSet keySet = getLayerSet(nLayer, (String)key);
        Object value = keySet.getAttribute(location);
        SimpleAttributeSet locationSet = value instanceof AttributeSet ?
          new SimpleAttributeSet((AttributeSet)value) : new SimpleAttributeSet();
        put(locationSet, attributeKey, attributeValue);
        keySet.addAttribute(location, locationSet);
        bUpdated = true;
      }
    }
    return bUpdated;
  }

  /**
   * Replaces (or, for a null set, removes) the attributes a key holds at a
   * location, in the layers the flag names.
   */
  public boolean updateAttributeSet(Object key, Object location, AttributeSet attributeSet, int nFlag)
  {
    if (!(key instanceof String) || location == null)
      return false;

    boolean bUpdated = false;
    for (int nLayer = 0; nLayer < m_layers.length; nLayer++)
    {
      if (inLayer(nFlag, nLayer))
      {
        put(getLayerSet(nLayer, (String)key), location,
            attributeSet == null ? null : new SimpleAttributeSet(attributeSet));
        bUpdated = true;
      }
    }
    return bUpdated;
  }

  private static boolean inLayer(int nFlag, int nLayer)
  {
    return (nFlag & (nLayer == 0 ? PARSER_LAYER : DISPLAY_LAYER)) != 0;
  }

  // the key's attribute set in a layer, created if the key has none there
  private MutableAttributeSet getLayerSet(int nLayer, String strKey)
  {
    MutableAttributeSet attributeSet = (MutableAttributeSet)m_layers[nLayer].get(strKey);
    if (attributeSet == null)
    {
      attributeSet = new SimpleAttributeSet();
      m_layers[nLayer].put(strKey, attributeSet);
    }
    return attributeSet;
  }

  private static void put(MutableAttributeSet attributeSet, Object attributeKey, Object value)
  {
    attributeSet.removeAttribute(attributeKey);
    if (value != null)
      attributeSet.addAttribute(attributeKey, value);
  }
}
