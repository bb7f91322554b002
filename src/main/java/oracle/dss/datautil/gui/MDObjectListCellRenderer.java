/*
 * Renders list entries with Swing's default list renderer, then, when a display label type has
 * been set and the value is an MDObject, replaces the cell text with that object's label for the
 * type. Other values, and every value while the type is null, keep the default text.
 */
package oracle.dss.datautil.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dss.metadataManager.common.MDObject;

public class MDObjectListCellRenderer extends DefaultListCellRenderer
{
  public MDObjectListCellRenderer( String strDisplayType )
  {
    super();

    setDisplayLabelType( strDisplayType );
  }

  public MDObjectListCellRenderer()
  {
    this( null );
  }

  public void setDisplayLabelType( String strDisplayType )
  {
    m_strDisplayLabelType = strDisplayType;
  }

  public Component getListCellRendererComponent(
                                  JList list,
                                  Object value,
                                  int index,
                                  boolean isSelected,
                                  boolean cellHasFocus )
  {
    Component comp = super.getListCellRendererComponent(list, value ,index, isSelected, cellHasFocus);

    // The component returned by super is this renderer itself, so setText here changes the cell
    // that is returned.
    if ( m_strDisplayLabelType != null && value != null && value instanceof MDObject )
    {
      setText( ((MDObject)value).toString( m_strDisplayLabelType ) );
    }

    return comp;
  }

  private String m_strDisplayLabelType;
}
