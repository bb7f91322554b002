/*
 * Holds one UIX component definition: a name, an array of renderer class names indexed by the
 * renderer index constants, and either a fixed node type or an attribute key from which a node
 * type is built. The two constructors fill exactly one of those two sources and leave the other
 * null. getUINodeType prefers the fixed node type and otherwise builds a new one on each call.
 */
package oracle.dss.thin.uix;

import oracle.cabo.ui.AttributeKey;
import oracle.cabo.ui.xml.parse.BaseUINodeType;
import oracle.cabo.ui.xml.parse.UINodeType;

//===========================================================================
// Class: BIUIXComponent
// 
// Encapsulate the definition of a UIX node with all of its renderers plus 
// bindable attributes.
//===========================================================================

public class BIUIXComponent
  {
  
    /**
     * Positions in the renderer class array that getRendererClass reads.
     */
    static public final int DEFAULT_RENDERER_INDEX    = 0;
    static public final int PRINTABLE_RENDERER_INDEX  = 1;
    
  /**
   * The node type is left null here, so getUINodeType must build one from the attribute key.
   */
  public BIUIXComponent( String p_status, String[] p_rendererClasses, AttributeKey p_thinBeanAttributeKey )
    {
    m_name                  = p_status;
    m_rendererClasses       = p_rendererClasses;
    m_thinBeanAttributeKey  = p_thinBeanAttributeKey; 
    m_uinodeType            = null;
    }
  
  public BIUIXComponent( String p_status, String[] p_rendererClasses, UINodeType p_uiNodeType )
    {
    m_name                = p_status;
    m_rendererClasses     = p_rendererClasses;
    m_thinBeanAttributeKey = null; 
    m_uinodeType          = p_uiNodeType;
    }
  
  public String getName()
    {
    return m_name;
    }
  
    /**
     * An index at or past the array length yields null. For example, PRINTABLE_RENDERER_INDEX (1)
     * on a one-element array returns null.
     */
    public String getRendererClass( int p_rendererIndex )
    {
    if ( m_rendererClasses.length > p_rendererIndex )
      return m_rendererClasses[ p_rendererIndex ];
    else
      return null;
    }

  public UINodeType getUINodeType()
    {
    // A Class.forName failure is rethrown unchanged through sneakyThrow, even when it is a checked
    // exception, so the trailing return null only satisfies the compiler.
    try {
      if ( m_uinodeType != null )
        return m_uinodeType;
      else  
        {
        if ( m_thinBeanAttributeKey != null )
          return new BaseUINodeType(  "http://xmlns.oracle.com/bibeans", 
                                      null, 
                                      new Object[] { m_thinBeanAttributeKey, 
                                                     Class.forName("oracle.cabo.ui.data.DataBoundValue") } );
        else      
          return null;
        }
    }
    catch (Throwable e ) {sneakyThrow(e);}
      return null;
    }
  
  String                    m_name;
  String[]                  m_rendererClasses;
  AttributeKey              m_thinBeanAttributeKey;
  UINodeType                m_uinodeType;

  /**
   * The cast to T is erased, so any Throwable leaves without a throws clause at the call site.
   */
  private  static <T extends Throwable>  RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

  }
