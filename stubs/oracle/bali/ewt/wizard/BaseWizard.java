/*
 * Stand-in for the Swing extension toolkit's wizard base, written for this project from its
 * callers: a panel showing one WizardPage at a time under the page's label, with the page
 * navigation and the wizard events. Next moves to the next enabled page once the current page can
 * advance and validates; Back moves to the previous enabled page; Apply and Finish validate the
 * current page and announce themselves to the listeners, who may cancel; Finish then reports
 * WIZARD_FINISHED and Cancel WIZARD_CANCELED. With getMustFinish() true, Finish is offered only on
 * the last enabled page.
 */
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.bali.ewt.help.HelpUtils;

public class BaseWizard extends JPanel
{
  private final List m_pages = new ArrayList();
  private final EventListenerList m_listeners = new EventListenerList();
  private int m_current = -1;
  private boolean m_mustFinish;
  private boolean m_canApply;
  private final JLabel m_title = new JLabel();
  private final JPanel m_pageHolder;

  public BaseWizard()
  {
    super(new BorderLayout(0, 8));
    m_pageHolder = new JPanel(new BorderLayout())
    {
      // Large enough for the largest page, so a packed dialog fits every page.
      public Dimension getPreferredSize()
      {
        Dimension size = super.getPreferredSize();
        for (int i = 0; i < m_pages.size(); i++)
        {
          Component content = ((WizardPage) m_pages.get(i)).getContent();
          if (content != null)
          {
            Dimension d = content.getPreferredSize();
            size.width = Math.max(size.width, d.width);
            size.height = Math.max(size.height, d.height);
          }
        }
        return size;
      }
    };
    m_title.setFont(m_title.getFont().deriveFont(Font.BOLD));
    m_title.setBorder(new EmptyBorder(0, 0, 4, 0));
    add(m_title, BorderLayout.NORTH);
    add(m_pageHolder, BorderLayout.CENTER);
  }

  public void addPage(WizardPage page)
  {
    page.m_wizard = this;
    m_pages.add(page);
    if (m_current < 0)
    {
      m_current = 0;
      _showCurrent();
    }
    _updateState();
  }

  public int getPageCount()
  {
    return m_pages.size();
  }

  public WizardPage getPageAt(int index)
  {
    if (index < 0 || index >= m_pages.size())
      return null;
    return (WizardPage) m_pages.get(index);
  }

  public int getCurrentPageIndex()
  {
    return m_current;
  }

  /**
   * Shows this page of the wizard at once, without the selection events.
   */
  public void setCurrentPage(WizardPage page)
  {
    if (m_pages.indexOf(page) < 0)
      return;
    m_current = m_pages.indexOf(page);
    _showCurrent();
    _updateState();
  }

  public boolean getMustFinish()
  {
    return m_mustFinish;
  }

  public void setMustFinish(boolean mustFinish)
  {
    m_mustFinish = mustFinish;
    _updateState();
  }

  public boolean getCanApply()
  {
    return m_canApply;
  }

  public void setCanApply(boolean canApply)
  {
    m_canApply = canApply;
    _updateState();
  }

  public void addWizardListener(WizardListener listener)
  {
    m_listeners.add(WizardListener.class, listener);
  }

  public void removeWizardListener(WizardListener listener)
  {
    m_listeners.remove(WizardListener.class, listener);
  }

  protected void doNext()
  {
    WizardPage page = getPageAt(m_current);
    int next = _enabledPage(m_current, 1);
    if (page == null || next < 0 || !page.getCanAdvance() || !page.validatePage())
      return;
    _moveTo(next);
  }

  protected void doPrevious()
  {
    int previous = _enabledPage(m_current, -1);
    if (previous >= 0)
      _moveTo(previous);
  }

  protected void doApply()
  {
    WizardPage page = getPageAt(m_current);
    if (page != null && !page.validatePage())
      return;
    _fire(WizardEvent.WIZARD_APPLY, page, null);
  }

  protected void doFinish()
  {
    WizardPage page = getPageAt(m_current);
    if (page != null && !page.validatePage())
      return;
    if (_fire(WizardEvent.WIZARD_FINISHING, page, null).isCanceled())
      return;
    _fire(WizardEvent.WIZARD_FINISHED, page, null);
  }

  protected void doCancel()
  {
    _fire(WizardEvent.WIZARD_CANCELED, getPageAt(m_current), null);
  }

  /**
   * Asks the HelpProvider that HelpUtils finds for the current page about that page's content.
   */
  protected void doHelp()
  {
    WizardPage page = getPageAt(m_current);
    Component target = page != null && page.getContent() != null ? page.getContent() : this;
    HelpProvider provider = HelpUtils.getHelpProvider(target);
    if (provider == null)
      return;
    try
    {
      provider.showHelp(target);
    }
    catch (HelpUnavailableException e)
    {
      getToolkit().beep();
    }
  }

  boolean _canGoNext()
  {
    WizardPage page = getPageAt(m_current);
    return page != null && page.getCanAdvance() && _enabledPage(m_current, 1) >= 0;
  }

  boolean _canGoBack()
  {
    return _enabledPage(m_current, -1) >= 0;
  }

  boolean _canFinish()
  {
    WizardPage page = getPageAt(m_current);
    return page != null && page.getCanAdvance() &&
      (!getMustFinish() || _enabledPage(m_current, 1) < 0);
  }

  /**
   * Called whenever the page or a page's state changes; Wizard sets its buttons here.
   */
  void _updateState()
  {
  }

  int _indexOf(WizardPage page)
  {
    return m_pages.indexOf(page);
  }

  void _pageChanged(WizardPage page, boolean contentChanged)
  {
    // only new content is laid out again: rebuilding the page would take the focus from its fields
    if (_indexOf(page) == m_current && contentChanged)
      _showCurrent();
    else if (_indexOf(page) == m_current)
      m_title.setText(page.getLabel());
    _updateState();
  }

  private int _enabledPage(int from, int step)
  {
    for (int i = from + step; i >= 0 && i < m_pages.size(); i += step)
    {
      if (((WizardPage) m_pages.get(i)).isEnabled())
        return i;
    }
    return -1;
  }

  private void _moveTo(int index)
  {
    WizardPage page = getPageAt(m_current);
    WizardPage target = getPageAt(index);
    if (_fire(WizardEvent.WIZARD_SELECTION_CHANGING, page, target).isCanceled())
      return;
    m_current = index;
    _showCurrent();
    _updateState();
    _fire(WizardEvent.WIZARD_SELECTION_CHANGED, target, null);
  }

  private void _showCurrent()
  {
    WizardPage page = getPageAt(m_current);
    m_pageHolder.removeAll();
    m_title.setText(page == null ? null : page.getLabel());
    if (page != null && page.getContent() != null)
      m_pageHolder.add(page.getContent(), BorderLayout.CENTER);
    m_pageHolder.revalidate();
    m_pageHolder.repaint();
    // a page whose content is made after the dialog was packed: the window grows to fit it
    Window window = SwingUtilities.getWindowAncestor(this);
    if (window != null && window.isShowing())
    {
      Dimension size = window.getPreferredSize();
      window.setSize(Math.max(window.getWidth(), size.width), Math.max(window.getHeight(), size.height));
    }
    final Component focus = page == null ? null : page.getInitialFocus();
    if (focus != null)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          focus.requestFocusInWindow();
        }
      });
    }
  }

  private WizardEvent _fire(int id, WizardPage page, WizardPage newPage)
  {
    WizardEvent event = new WizardEvent(this, id, page, newPage);
    Object[] listeners = m_listeners.getListenerList();
    for (int i = 0; i < listeners.length; i += 2)
    {
      WizardListener l = (WizardListener) listeners[i + 1];
      switch (id)
      {
        case WizardEvent.WIZARD_SELECTION_CHANGING:
          l.wizardSelectionChanging(event);
          break;
        case WizardEvent.WIZARD_SELECTION_CHANGED:
          l.wizardSelectionChanged(event);
          break;
        case WizardEvent.WIZARD_APPLY:
        case WizardEvent.WIZARD_FINISHING:
          l.wizardApplying(event);
          break;
        case WizardEvent.WIZARD_FINISHED:
          l.wizardFinished(event);
          break;
        default:
          l.wizardCanceled(event);
          break;
      }
    }
    return event;
  }
}
