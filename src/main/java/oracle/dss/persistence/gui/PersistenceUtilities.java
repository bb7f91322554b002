package oracle.dss.persistence.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import oracle.bali.ewt.graphics.TransparencyFilter;
import oracle.dss.bicontext.Privilege;
import oracle.dss.bicontext.gui.Node;
import oracle.dss.util.ErrorHandler;

/**
 * A collection of Persistence UI utility functions
 * 
 */
public final class PersistenceUtilities
{
  /** Our default error handler */
  private static ErrorHandler  s_errHandler;
  
  /** Constructor.  Not used; this class should not be instantiated */
  private PersistenceUtilities()
  {
  }
  
  /**
   * Retrieves the UI Bundle for the persistence UI's user interface text.
   * 
   * @param   locale
   * @return  the UI bundle for the persistence UI
   */
  public static ResourceBundle getUITextBundle(Locale locale)
  {
    ResourceBundle bundle = null;    
    
    try
    {
      // A null locale makes getBundle throw NullPointerException here. That exception is caught,
      // so null is returned, unlike getUIMessageBundle.
      bundle = ResourceBundle.getBundle("oracle.dss.persistence.gui.resource.PersistenceGUIBundle", locale);
    }
    catch (Exception e)
    {
      // Failures are only printed, and the caller receives null.
      e.printStackTrace();
    }

    return bundle;
  }
  
  /**
   * Retrieves the UI Bundle for the persistence UI's error messages.
   * 
   * @param   locale
   * @return  UI bundle for persistence UI
   */
  public static ResourceBundle getUIMessageBundle(Locale locale)
  {
    ResourceBundle bundle = null;    
    
    try
    {
      // A null locale falls back to the JVM default locale instead of failing.
      if (locale == null)
        bundle = ResourceBundle.getBundle("oracle.dss.persistence.gui.resource.PersistenceGUIBundle");
      else
        bundle = ResourceBundle.getBundle("oracle.dss.persistence.gui.resource.PersistenceGUIBundle", locale);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return bundle;
  }
  
  /**
   * Returns a simple error handler with a parent component
   * 
   * @param   locale for displaying error.
   * @return  a simple error handler for use with tables
   */
  public static ErrorHandler getErrorHandler(Locale locale)
  {
    // Created lazily and shared by all callers. Its null parent means naming-error dialogs have no
    // owner frame.
    if (s_errHandler == null)
    {      
      s_errHandler = new PersistenceUIErrorHandler((JFrame)null);
    }
    
    // The locale is stored on the shared instance, so the most recent caller's locale applies to
    // everyone using it. A custom handler set through setErrorHandler is returned as is.
    if (s_errHandler instanceof PersistenceUIErrorHandler)
    {
      ((PersistenceUIErrorHandler)s_errHandler).setLocale(locale);
    }
    
    return s_errHandler;
  }
    
  /**
   * Sets the error handler to use for errors thrown from the UI.
   * If no handler is specified, a default is used.
   * 
   * @param errorHandler  the error handler to use
   */
  public static void setErrorHandler(ErrorHandler errorHandler)
  {
    // Null is ignored, so once a handler is set it cannot be reset to the lazily created default
    // through this method.
    if (errorHandler != null)
    {
      s_errHandler = errorHandler;
    }
  }
    
  /**
   * Creates a combo box for specifying Privilege.
   * 
   * @param locale
   * @param forContainer
   * @return the combo box
   */
  public static JComboBox createPrivilegeComboBox(Locale locale, boolean forContainer)
  {
    JComboBox privComboBox = new JComboBox();

    PrivilegeComboBoxRenderer renderer = new PrivilegeComboBoxRenderer();
    renderer.setLocale(locale);
    privComboBox.setRenderer(renderer);
    
    // Containers get LIST, READ, ADD_FOLDER, WRITE, FULL_CONTROL in that order. Other objects get
    // READ, WRITE, FULL_CONTROL.
    if (forContainer)
      privComboBox.addItem(Privilege.LIST);
    privComboBox.addItem(Privilege.READ);
    if (forContainer)
      privComboBox.addItem(Privilege.ADD_FOLDER);
    privComboBox.addItem(Privilege.WRITE);
    privComboBox.addItem(Privilege.FULL_CONTROL);
    
    return privComboBox;
  }
  
  
  /**
   * Creates a drag image for draggable items.
   * 
   * @param   comp the component parent that will render the image.
   * @param   size the size of the image.
   * @param   startNode the node being dragged.
   * @return  The image to be used during a drag operation.
   */
  public static Image createDragImage(Component comp, Dimension size, Node startNode)
  {
    Image dragOffScreen = null;
    
    //define a JLabel to draw with
    JLabel draggedComp = new JLabel(startNode.getName(), 
      startNode.getIcon(), SwingConstants.LEFT);
    draggedComp.setBounds(0, 0, size.width, size.height);
    
    // comp must be displayable: Component.createImage returns null otherwise, and getGraphics
    // below would fail.
    Image image = comp.createImage(size.width, size.height);
    Graphics g = image.getGraphics();
    Color bg = comp.getBackground();
    g.setColor(bg);
    // Filled with the same colour later passed to TransparencyFilter, so the two must stay in
    // step.
    g.fillRect(0, 0, size.width, size.height);
    g.setColor(comp.getForeground());
    draggedComp.paint(g);
      
    //make the image transparent
    dragOffScreen = comp.createImage(new FilteredImageSource(image.getSource(), 
    	new TransparencyFilter(bg)));

    g.dispose();
    image.flush();
    
    return dragOffScreen;
  }  
}
