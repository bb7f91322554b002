package oracle.dss.datautil.gui.hierLevel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import oracle.dss.datautil.gui.ResourceCache;

/**
 * A value editor that can show its value as a hyperlink: the text alone, underlined, with the
 * editor shown in its place on a click and the link back once the editor loses the focus with a
 * valid value. An optional "%" toggle follows the editor.
 */
public class HyperLinkField extends JPanel implements HyperLinkControl
{
  private static final String LINK = "link";
  private static final String EDIT = "edit";

  private JComponent m_editor;
  private JLabel m_lblLink = new JLabel();
  private JPanel m_pnlCards = new JPanel(new CardLayout());
  private JToggleButton m_btnPercent = new JToggleButton();
  private boolean m_blnHyperLink = true;
  private Vector m_fieldFocusListeners = new Vector();
  private ResourceCache m_resourceCache = new ResourceCache("oracle.dss.datautil.gui.hierLevel.resource.HierLevelBundle");

  private FocusListener m_editorFocus = new FocusAdapter()
  {
    public void focusLost(FocusEvent e)
    {
      if (m_blnHyperLink && !e.isTemporary() && validateField())
        showCard(LINK);
    }
  };

  /**
   * A field without an editor yet; setEditor gives it one.
   */
  public HyperLinkField()
  {
    this(null);
  }

  /**
   * @param editor the component that edits the value
   */
  public HyperLinkField(JComponent editor)
  {
    super(new BorderLayout());
    Font font = m_lblLink.getFont();
    if (font != null)
      m_lblLink.setFont(font.deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
    Color link = UIManager.getColor("Component.linkColor");
    m_lblLink.setForeground(link != null ? link : Color.blue);
    m_lblLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    m_lblLink.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (isEnabled() && m_editor != null)
        {
          showCard(EDIT);
          m_editor.requestFocusInWindow();
        }
      }
    });
    m_pnlCards.setOpaque(false);
    m_pnlCards.add(m_lblLink, LINK);
    m_btnPercent.setVisible(false);
    add(m_pnlCards, BorderLayout.CENTER);
    add(m_btnPercent, BorderLayout.EAST);
    setOpaque(false);
    setEditor(editor);
    updateResources();
  }

  /**
   * Checks the editor's value before the link is shown again; a subclass refuses an invalid
   * value by returning false, which keeps the editor shown.
   */
  protected boolean validateField()
  {
    return true;
  }

  public JComponent getEditor()
  {
    return m_editor;
  }

  /**
   * Replaces the editor. The focus listeners added with addFieldFocusListener move to the new
   * editor.
   */
  public void setEditor(JComponent editor)
  {
    if (m_editor != null)
    {
      m_editor.removeFocusListener(m_editorFocus);
      for (int i = 0; i < m_fieldFocusListeners.size(); i++)
        m_editor.removeFocusListener((FocusListener)m_fieldFocusListeners.elementAt(i));
      m_pnlCards.remove(m_editor);
    }
    m_editor = editor;
    if (editor != null)
    {
      editor.addFocusListener(m_editorFocus);
      for (int i = 0; i < m_fieldFocusListeners.size(); i++)
        editor.addFocusListener((FocusListener)m_fieldFocusListeners.elementAt(i));
      m_pnlCards.add(editor, EDIT);
      editor.setEnabled(isEnabled());
    }
    showCard(m_blnHyperLink ? LINK : EDIT);
    revalidate();
    repaint();
  }

  /**
   * Adds a listener for the focus events of the editor.
   */
  public void addFieldFocusListener(FocusListener listener)
  {
    if (!m_fieldFocusListeners.contains(listener))
    {
      m_fieldFocusListeners.addElement(listener);
      if (m_editor != null)
        m_editor.addFocusListener(listener);
    }
  }

  /**
   * Sets the text of the link, and of the editor when it edits text.
   */
  public void setText(String text)
  {
    m_lblLink.setText(text);
    if (m_editor instanceof JTextComponent)
      ((JTextComponent)m_editor).setText(text);
  }

  public boolean isHyperLink()
  {
    return m_blnHyperLink;
  }

  public void setHyperLink(boolean blnHyperLink)
  {
    m_blnHyperLink = blnHyperLink;
    showCard(blnHyperLink ? LINK : EDIT);
  }

  /** Shows (true) or hides the "%" toggle. */
  public void setPercentVisible(boolean blnVisible)
  {
    m_btnPercent.setVisible(blnVisible);
  }

  /** Is the "%" toggle on? */
  public boolean isPercent()
  {
    return m_btnPercent.isSelected();
  }

  public void setPercent(boolean blnPercent)
  {
    m_btnPercent.setSelected(blnPercent);
  }

  public void setEnabled(boolean blnEnabled)
  {
    super.setEnabled(blnEnabled);
    m_lblLink.setEnabled(blnEnabled);
    m_btnPercent.setEnabled(blnEnabled);
    if (m_editor != null)
      m_editor.setEnabled(blnEnabled);
  }

  public void setLocale(Locale locale)
  {
    super.setLocale(locale);
    if (m_resourceCache == null)
      return;
    m_resourceCache.setLocale(locale);
    updateResources();
  }

  private void updateResources()
  {
    m_btnPercent.setText(m_resourceCache.getIntlString("strPercent"));
  }

  private void showCard(String card)
  {
    if (m_editor == null)
      card = LINK;
    // the link shows the value the editor holds now (typed in place or in the step dialog)
    else if (card == LINK && m_editor instanceof JTextComponent)
      m_lblLink.setText(((JTextComponent)m_editor).getText());
    ((CardLayout)m_pnlCards.getLayout()).show(m_pnlCards, card);
  }
}
