/*
 * Builds the name-and-type page of a calculation builder: a text field for the calculation's name
 * above a tree of calculation types, with a description panel beside the tree. The panel's content
 * is a CalcStep. updateData(true) copies the step's name, type and dimension into the controls and
 * records that starting state. updateData(false) reads the controls back into the step, and
 * replaces the step with a new one when the selected type or step class differs. Listeners on the
 * name document and the type tree rerun validatePanelState, which fires valid or invalid
 * "calcName" and "calcType" state events. initUIContent must build the controls before updateData
 * can do anything, since it returns false while the name field is null.
 */
package oracle.dss.calculation.client.calcBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dss.calculation.client.CalcStepUtil;
import oracle.dss.datautil.DataUtils;
import oracle.dss.datautil.DimensionMember;
import oracle.dss.datautil.client.DataUtilException;
import oracle.dss.datautil.gui.BuilderCombo;
import oracle.dss.datautil.gui.BuilderContext;
import oracle.dss.datautil.gui.DefaultBuilderContext;
import oracle.dss.datautil.gui.JTextFieldExtended;
import oracle.dss.datautil.gui.StandardBorder;
import oracle.dss.datautil.gui.StandardTreeCellRenderer;
import oracle.dss.datautil.gui.Utils;
import oracle.dss.datautil.gui.accessible.AccessiblePanel;
import oracle.dss.datautil.gui.panel.DefaultStandardPanel;
import oracle.dss.datautil.gui.panel.StandardPanel;
import oracle.dss.datautil.gui.panel.event.PanelDataChangedEvent;
import oracle.dss.datautil.gui.panel.event.PanelStateEvent;
import oracle.dss.metadataManager.client.MetadataManager;
import oracle.dss.metadataManager.common.MetadataManagerException;
import oracle.dss.persistence.PSRUtilities;
import oracle.dss.persistence.persistencemanager.common.PersistenceNameParserImpl;
import oracle.dss.selection.calcStep.CalcStep;
import oracle.dss.selection.calcStep.CustomStep;

/**
 * The panel content is read through CalcBuilderUtils.toCalcStep throughout. The name field, the
 * type tree and the description widgets are created only while the UI is built, so most methods
 * null-check them first.
 */
public class NameTypePanel extends DefaultStandardPanel implements StandardPanel {
  private static final boolean DISABLED_BIBEANS_2_3 = false;

  /**
   * Revalidates after every insertion into or removal from the name field. changedUpdate only
   * reports attribute changes, which do not alter the text, so it does nothing.
   */
  private class CalcNameDocumentListener implements DocumentListener {
    CalcNameDocumentListener() {
    }

    public void changedUpdate(DocumentEvent e) {
    }

    public void insertUpdate(DocumentEvent e) {
      validatePanelState();
    }

    public void removeUpdate(DocumentEvent e) {
      validatePanelState();
    }
  }

  private class CalcTypeSelListener implements TreeSelectionListener {
    CalcTypeSelListener() {
    }

    /**
     * For a real calc type, this looks up the localized name (string index 0) and description
     * (index 2) and may retype the current step in place. For any other selection it uses the
     * node's own text. In both cases it then refreshes the description label and the accessible
     * label, and revalidates.
     */
    public void valueChanged(TreeSelectionEvent evt) {
      String strNewName = null;
      String strNewDescription = null;
      StringBuffer sbAccDescription = new StringBuffer("");   

      int nCalcType = getSelectedCalcType();
      if (CalcStep.isType(nCalcType)) {
        strNewName = CalcStepUtil.getCalcStepIntlString(nCalcType, 0);
        strNewDescription = CalcStepUtil.getCalcStepIntlString(nCalcType, 2);
        
        // The existing step object is changed directly rather than replaced. updateData(false)
        // later decides whether a step of a different class must be swapped in. Example: a step
        // still named with its type's default name, with the field showing that same text, takes
        // the new type's default name and type. A step the user renamed keeps both its name and
        // its type here.
        CalcStep calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
	if (calcStep != null) {
          String currentStepName = calcStep.getName();
          String oldName = CalcStepUtil.getCalcStepIntlString(calcStep.getType(), 0);
          String textBoxName = m_calcName.getText();
          // Only replace the name while it is still the default name of the previous type
          if (currentStepName.equals(oldName) && currentStepName.equals(textBoxName)) {
            // setText fires the name document listener, so validation also runs at this point,
            // before the final call below.
            m_calcName.setText(strNewName);
            // The SHORT description follows the name only when it still equalled the text box, so a
            // description the user edited survives.
            if ( ( textBoxName.equals(calcStep.getDescription(CalcStep.SHORT)) ) ) {
              calcStep.setDescription(CalcStep.SHORT, strNewName);
            }             
            calcStep.setName(strNewName);
            calcStep.setType(nCalcType);
          }
        }
      }
      else {
        // A selection whose id is not a calc type has no localized description, so the label below
        // falls back to the default description text.
        CalcTypeValue calcTypeValue = getCalcTypeValue();
        if (m_calcTypeDescPanel != null) {
	  if( calcTypeValue != null ) {
             strNewName = calcTypeValue.toString();
          }
        }
      }

      // The accessible text is the name followed directly by the description, with no separator
      // between them.
      if (strNewName != null) {
         sbAccDescription.append(strNewName);
      }    
      if (strNewDescription != null) {
         sbAccDescription.append(strNewDescription);
         if (m_calcTypeDesc != null)
             m_calcTypeDesc.setText(new String(strNewDescription));
      } else {
         if (m_calcTypeDesc != null) {
             m_calcTypeDesc.setText(m_strDescription);
         }
      }
        
      // The combined name and description become the text of the description panel's accessible
      // label.
      if (m_calcTypeDescPanel != null) {
          m_calcTypeDescPanel.getAccessibleLabel().setText(sbAccDescription.toString());
      }

      validatePanelState();
    }
  }

  private class DimensionComboListener implements ActionListener {
    DimensionComboListener() {
    }

    /**
     * Ignores events fired during programmatic selection. When the "more" sticky item is picked,
     * it opens a dimension chooser, then selects the chosen dimension or adds it to the combo.
     * Every non-initializing event ends with revalidation.
     */
    public void actionPerformed(ActionEvent e) {
      DimensionMember dimMember = null;

      // updateData(true) wraps its setSelectedIndex calls in setInitializing(true) and
      // setInitializing(false), so those selections never reach the chooser logic below.
      if (isInitializing()) {
        return;
      }

      CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
      if (context == null) {
        return;
      }

      String defaultItem = m_cboCalcDimension.isValidDefaultItem(m_cboCalcDimension.getSelectedItem());
      if ((defaultItem != null) && (defaultItem.equalsIgnoreCase(BuilderCombo.STICKYITEM_MORE))) {
        try {
          // The chooser is parented to the context's container when that container is a Dialog or
          // a Frame. Otherwise the overload without an owner window is used.
          if (context.getContainer() instanceof Dialog) {
            dimMember = CalcBuilderUtils.showDimensions(context.getMetadataManager(),
                                                      context.getDisplayLabelType(),
                                                      NameTypePanel.this,
                                                      (Dialog)context.getContainer(),
                                                      CalcBuilder.getIntlString("titleChooseDim"),
                                                      null,
                                                      null);
          }
          else if (context.getContainer() instanceof Frame) {
            dimMember = CalcBuilderUtils.showDimensions(context.getMetadataManager(),
                                                      context.getDisplayLabelType(),
                                                      NameTypePanel.this,
                                                      (Frame)context.getContainer(),
                                                      CalcBuilder.getIntlString("titleChooseDim"),
                                                      null, null);
          } else {
              dimMember = CalcBuilderUtils.showDimensions(context.getMetadataManager(),
                                                          context.getDisplayLabelType(),
                                                          NameTypePanel.this,
                                                          CalcBuilder.getIntlString("titleChooseDim"),
                                                          null,
                                                          null);
            }
        }
        catch (MetadataManagerException mme) {
          // On a metadata failure the exception is reported and dimMember stays null, so the
          // branch below resets the combo.
          processException(mme);
        }
        // A cancelled or failed choice puts the combo back on index 0.
        if (dimMember == null) {
          setCombo(m_cboCalcDimension, 0);
        }
        else {
          // The chosen member's ID is looked up among the combo's user objects. A match selects
          // the existing entry; a negative index means it is absent, so the member replaces the
          // non-sticky item.
          int iIndex = Utils.getSelectedIndex(m_cboCalcDimension.getListUserObjects(2),
                                              dimMember.getDimMemberID());
          if (iIndex < 0) {
             m_cboCalcDimension.replaceNonStickyItem(dimMember, null);
         }
          else {
            setCombo(m_cboCalcDimension, iIndex);
          }
        }
      }

      validatePanelState();
      if (m_calcTypeTree != null) {
        m_calcTypeTree.invalidate();
      }
    }

  }

  /**
   * Default length of the dimension list. getDimListItemCount also returns it whenever a negative
   * count has been stored, so setDimListItemCount(-1) reads back as 7.
   */
  private static final int NAMETYPE_DIMLISTITEMCOUNT = 7;

  private int m_nDimListItemCount = NAMETYPE_DIMLISTITEMCOUNT;

   
   public int getDimListItemCount() {
      if (m_nDimListItemCount < 0) {
         return NAMETYPE_DIMLISTITEMCOUNT;
      }
      return m_nDimListItemCount;
   }

   
   /**
    * No range check is made here; a negative value is stored as given and only masked when read.
    */
   public void setDimListItemCount(int count) {
      m_nDimListItemCount = count;
   }

   
   public String getId() {
     return "nameTypePanel";
   }

   public ImageIcon getImageIcon() {
     return null;
   }

   
   public Image getImage() {
     return CalcBuilderUtils.getImageResource(this, "images/calcPanel.gif");
   }

   
   public String getTitle() {
     return CalcBuilder.getIntlString("CALCBUILDER_NAMETYPETITLE");
   }

   
   /**
    * Activating a dirty panel first removes all children, clears the built-UI flag and resets the
    * dirty flag, so the panel is no longer marked as initialized when the superclass runs. The
    * superclass result is returned only if the builder context also passes validateBuilderContext;
    * otherwise the result is false.
    */
   public boolean setActive(boolean active) throws DataUtilException {
     if ( ( active ) && ( isDirty() ) ) {  
       removeAll();
       m_bIsUIInited = false;
       setDirty( false );
     }
     boolean bValue = super.setActive(active); 
     if ( !validateBuilderContext() ) 
       return false;
     return bValue;
   }

   
   /**
    * Returns false without adding anything when there is no container or no calc builder context.
    * On success the name panel sits at the top (North) and the type chooser fills the center.
    */
   public boolean initUIContent() {
     JPanel namePanel = null;
     JPanel calcTypePanel = null;
     JLabel calcLabel = null;      
     JLabel calcTypeLabel = null;  

     if (getContainer() == null)
       return false;

     CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
     if (context == null) {
        return false;
     }

     setLayout(new BorderLayout());
     setBorder(new StandardBorder());

     namePanel = getNameInfoPanel();
     if (namePanel == null) {
       return false;
     }

    
     calcTypePanel = new JPanel();
     calcTypePanel.setLayout(new BoxLayout(calcTypePanel, BoxLayout.Y_AXIS));
     calcTypePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

     calcLabel = DataUtils.getLabel(CalcBuilder.getIntlString("CALCBUILDER_NAMEWHATCALCTYPE"));
     calcLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
     calcTypeLabel = DataUtils.getLabel(CalcBuilder.getIntlString("CALCBUILDER_NAMECALCTYPE"));
     calcTypeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

     calcTypePanel.add(calcLabel);
     calcTypePanel.add(Box.createVerticalStrut(5));
     calcTypePanel.add(calcTypeLabel);
     // getCalcTypePanel creates the type tree and the description label, and makes calcTypeLabel
     // the tree's accessible label.
     calcTypePanel.add(getCalcTypePanel(calcTypeLabel));

     add(namePanel, "North");
     add(calcTypePanel, "Center");
     validate();

     return true;
   }

   
   /**
    * With bSync true, the step is pushed into the controls; with false, the controls are pulled
    * into the step. Returns false only when the UI has not been built or the context is not a calc
    * builder context; otherwise it returns true.
    */
   public boolean updateData(boolean bSync) {
     int nCalcType = -1;
     int nOriginalCalcType = -1;
     String strDimension = null;  
     CalcStep calcStep = null;
     CalcStep currentStep = null;
     int numDimensions = -1;
     if (m_calcName == null) {
        return false;
     }
     CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());

       if (context == null) {
        return false;
     }

    
    currentStep = CalcBuilderUtils.toCalcStep(getPanelContent());
    
     // With no combo this count is 0, and that turns off both dimension blocks below.
     numDimensions = m_cboCalcDimension != null ? m_cboCalcDimension.getItemCount() : 0; 

      if (bSync) {
       
         if ( currentStep != null ) {  
            strDimension = currentStep.getDimension();
         }
         
         if ( (strDimension != null) && (0 == strDimension.length()) ) {
         } 

         
         // Dimension syncing runs only when the panel asks for a dimension and the combo has
         // items.
         if (m_bAskForDim && m_cboCalcDimension != null && numDimensions > 0) {
            setInitializing(true);
          if ((strDimension != null) && (0 != strDimension.length())) {  
         // A stored dimension ID missing from the list is resolved by ID through the metadata
         // manager and put in the non-sticky slot. If that lookup returns null, the selection is
         // left as it was.
         int idx = Utils.getSelectedIndex(m_cboCalcDimension.getListUserObjects(2), strDimension);
         if (idx >= 0) {  
           m_cboCalcDimension.setSelectedIndex(idx);
         } else {

 DimensionMember dim = DataUtils.getDimensionLabel(context.getMetadataManager(),
                                   DataUtils.LABEL_TYPE_ID,
                                   context.getDisplayLabelType(),
                                   strDimension);
          if (dim != null)
            m_cboCalcDimension.replaceNonStickyItem(dim, null);
         }
          }
          
           
          else {
            // With no stored dimension the first entry is chosen, except for CALCTYPE_AGGREGATE, which
            // starts on the second.
            int idx2 = 0;  
            if (currentStep != null && CalcStep.CALCTYPE_AGGREGATE == currentStep.getType())
            idx2 = 1;   

            m_cboCalcDimension.setSelectedIndex(idx2);
          }
            setInitializing(false);
          }
         
         
          if (currentStep != null) {
            // Setting the name fires the document listener, which revalidates the panel.
            m_calcName.setText(currentStep.getName());
          }

  // Selecting the step's type node fires CalcTypeSelListener, which refreshes the description and
  // validates again.
  updateCalcType();

          // This records the dimension and type at sync time, with the type set to -1 when there
          // is no step. The non-sync branch compares against this record to decide whether to fire
          // change events.
          m_initialStateInfo = new NameTypePanelStateInfo(strDimension, (currentStep != null ? currentStep.getType() : -1)); 

  validatePanelState();

       }  
       else {  
      
         // The type is -1 when nothing is selected, and updatePanelState fires its event only for
         // a real calc type.
         nCalcType = getSelectedCalcType();
         updatePanelState(nCalcType);

         // With no step yet, a new one is built, but only for a positive type id, using the
         // measure dimension.
         if (currentStep == null) {
            
            if (nCalcType > 0) {
               calcStep = CalcStepUtil.getCalcStep(nCalcType, getMeasureDimension(context.getMetadataManager()));
            }

            
           if (calcStep != null) {
              // The folder defaults to the context's home directory path, but a folder already set
              // on the panel content takes precedence. The cast assumes the context is a
              // DefaultBuilderContext.
              calcStep.setFolder(((DefaultBuilderContext)context).getHomeDirectoryPath());

             Object objContent = getPanelContent();
              if (objContent != null &&  objContent instanceof CalcStep ) {
                 CalcStep objCalcStep = (CalcStep)objContent;
                  if (objCalcStep.getFolder() != null)
                     calcStep.setFolder(objCalcStep.getFolder());
               }   

              setPanelContent(calcStep);
              currentStep = CalcBuilderUtils.toCalcStep(getPanelContent());
            }
         }
         
         else { 
         nOriginalCalcType = currentStep.getType();

         calcStep = CalcStepUtil.getCalcStep(nCalcType, getMeasureDimension(context.getMetadataManager()));

         // A new step of the selected type is built on every call. It is used only when the type
         // id changed, or when its runtime class differs from the current step's class. If
         // getCalcStep returns null, nothing is replaced.
         boolean fSameCalcStepObject = ( calcStep != null && currentStep.getClass().equals(calcStep.getClass()) );            
            
         if ( ( ( CalcStep.isType(nCalcType) ) && ( nCalcType != nOriginalCalcType ) ) || 
                         ( ! fSameCalcStepObject ) ) {
            if ( calcStep != null ) {
               // The old step's copyProps receives the new step before the new step becomes the
               // panel content.
               currentStep.copyProps(calcStep);
             
             if ( CalcStep.CALCTYPE_CUSTOM == nCalcType ) {
                // For a custom step the old step is rendered as expression text in the display label
                // type, so the custom step starts from what was there.
                String strCustomExpression = CalcBuilderUtils.createCalcParser(context).toString(currentStep, context.getDisplayLabelType());
               ( (CustomStep) calcStep ).setCustomExpression( strCustomExpression );
               ( (CustomStep) calcStep ).setCustomExpressionLabelType( context.getDisplayLabelType() );  
               ( (CustomStep) calcStep ).setSelection( oracle.dss.calculation.client.calcStepView.CustomStepView.getMeasureSelection( context, strCustomExpression ) );
             }      

            // currentStep is re-read so that the naming code below works on the step now held as
            // content.
            setPanelContent(calcStep);
            currentStep = CalcBuilderUtils.toCalcStep(getPanelContent());
         }
         }
         }
         // If the field is empty, or still shows the default name of the original type, the step
         // takes the default name of its current type. Otherwise the typed text becomes its name.
         // Example: a field still showing the original type's default name, after switching type,
         // yields the new type's default name.
         if (currentStep != null) {
            String strCurrentText = m_calcName.getText();
            String strOldDescription = CalcStepUtil.getCalcStepIntlString(nOriginalCalcType, 0);

            if ((strCurrentText == null) ||
                (0 == strCurrentText.length()) ||
                (strCurrentText.equals(strOldDescription))) {
     
               strOldDescription = CalcStepUtil.getCalcStepIntlString(currentStep.getType(), 0);
               if (strOldDescription != null) {
                  currentStep.setName(strOldDescription);
               }
            }
            else {
               String strCurrentCalcName = currentStep.getName();
               String strCurrentCalcDesc = currentStep.getDescription(CalcStep.SHORT);

               // The SHORT description tracks the name only while the two were equal, as in the selection
               // listener.
               if ((strCurrentCalcName != null) && (strCurrentCalcName.equals(strCurrentCalcDesc))) {
                  currentStep.setDescription(CalcStep.SHORT, strCurrentText);
               }
               currentStep.setName(strCurrentText);
            }
         }

         // strDimension is only assigned in this block during a non-sync call. When no dimension
         // is asked for, it stays null, and the dimensionChanged check below never fires.
         if (m_bAskForDim && m_cboCalcDimension != null && numDimensions > 0) {
 strDimension = getSelectedDimension();
         if (currentStep != null) {
            currentStep.setDimension(strDimension);
         }
         }    
         
         // Change events require a prior sync. Because the recorded state is not updated here,
         // every later call fires again while the controls differ from it. The dimension is
         // compared case-insensitively, so "Geo" against a recorded "GEO" fires nothing.
         if ( m_initialStateInfo != null ) {
            if ( ( CalcStep.isType(nCalcType) ) && ( nCalcType != ( m_initialStateInfo.getCalcType() ) ) )
               firePanelDataChangedEvent("calcTypeChanged", new Integer(nCalcType));
            if ( ( strDimension != null ) && ( ! strDimension.equalsIgnoreCase( m_initialStateInfo.getDimension() ) ) )
               firePanelDataChangedEvent("dimensionChanged", null);
         }

      } 
     return true;
   }

   
   /**
    * Only a ValidateHint is checked; any other hint, and any wizard state but WIZARD_NEXT, WIZARD_FINISH and WIZARD_APPLY,
    * passes. In those states, content that is not a calc step fails. An exception while checking
    * counts as invalid after being reported.
    */
   public boolean validateContents(Object hint) {
     boolean bValid = true;
     String name;

     if ( (hint == null) || ( !(hint instanceof ValidateHint) ) ) { 
        return true;
     }
     int wizState = ((ValidateHint)hint).getWizardState();
     CalcStep calcStep;
     Object content = null;

     switch (wizState) {
       case ValidateHint.WIZARD_NEXT:
       case ValidateHint.WIZARD_FINISH:
       case ValidateHint.WIZARD_APPLY:
         content = ((ValidateHint)hint).getContent();
         calcStep = CalcBuilderUtils.toCalcStep(content);
         if (calcStep != null) {

         name = calcStep.getName();
         try {
            // A NamingException from parsing lands in the catch below, and the name is then
            // treated as invalid. The text reported for a rejected name comes from
            // PSRUtilities.getInvalidNames().
            bValid = validateName(name);
            if (!bValid) {
               processInvalidName(PSRUtilities.getInvalidNames());
            }
         }
         catch (Exception e) {
            processException(e);
            bValid = false;
         }
      } 
      else {
          bValid = false;
        }
     }

       return bValid;
  }

   
  /**
   * A null name is invalid. Otherwise the name must parse and pass PSRUtilities.isValid, and it
   * must also contain no slash or backslash. So "a/b" can parse and still be rejected, and only
   * single-component names pass. Parse failures propagate as NamingException.
   */
  public static boolean validateName(String name) throws NamingException {
    boolean bValid = false;

    if (name != null) {
      // Backslashes become slashes so the persistence name parser sees a single kind of separator.
      String strConverted = name.replace('\\', '/');
      NameParser parser = new PersistenceNameParserImpl();

      if (parser != null) {
        javax.naming.Name nameObject = parser.parse(strConverted);
        bValid = PSRUtilities.isValid(nameObject);
      }

      if (bValid) {
        if ( ( name.indexOf('\\') != -1 ) ||  ( name.indexOf('/') != -1 ) )
         bValid = false;
      }
    }

    return bValid;
  }

   
  /**
   * A null context fails without a report. The query context is checked before the metadata
   * manager, and whichever is missing first is reported through processException before returning
   * false.
   */
  protected boolean validateBuilderContext()
  {
    BuilderContext context = getBuilderContext();

    if (context == null) {
      return false;
    }

    if (context.getQueryContext() == null) {
      processException(new CalcBuilderException("BIB-15003", null) );
      return false;
    }

    if (context.getMetadataManager() == null) {
      processException(new CalcBuilderException("BIB-15000", null) );
      return false;
    }

   return true;
  }

   
  /**
   * Reports the invalid-name exception and returns that same object.
   */
  protected CalcBuilderException processInvalidName(String strName) {
    CalcBuilderException cbe = new CalcBuilderException("BIB-15021", null, new Object[] {strName});

     processException(cbe);

     return cbe;
   }

   
   /**
    * Returns null when there is no tree or no selection. The cast assumes every selectable node
    * holds a CalcTypeValue.
    */
   private CalcTypeValue getCalcTypeValue() {
     CalcTypeValue selectedCalcType = null;
     DefaultMutableTreeNode selectedNode = null;
     TreePath path = null;

     if (m_calcTypeTree == null) {
       return null;
     }

     path = m_calcTypeTree.getSelectionPath();
  
     if (path == null) {
       return null;
     }

     selectedNode = (DefaultMutableTreeNode)(path.getLastPathComponent());
     if (selectedNode == null) {
       return null;
     }

     selectedCalcType = (CalcTypeValue)selectedNode.getUserObject();

     return selectedCalcType;
  }

   
   /**
    * Returns -1 when nothing is selected; otherwise it returns the selected value's calc type id.
    */
   private int getSelectedCalcType() {
     CalcTypeValue calcType = null;
     int nCalcType = -1;

     calcType = getCalcTypeValue();
     if (calcType == null) {
       return -1;
     }

     nCalcType = calcType.getCalcTypeId();

     return nCalcType;
   }

   
   /**
    * When no dimension is asked for, the dimension comes from the step. It falls back to the
    * measure dimension only when the step's dimension is null, so an empty string is returned as
    * it is.
    */
   private String getSelectedDimension() {
     String strDimName = null;
     DimensionMember dim = null;
     CalcBuilderContext context = null; 

     if (!m_bAskForDim) {
              CalcStep calcStep = null;

               context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
     if (context == null) {
        return null;
     }
             
             calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
             if ( calcStep != null )
                strDimName = calcStep.getDimension();

             // Only a null dimension is replaced by the measure dimension; an empty one passes
             // through unchanged.
             if ( ( strDimName == null ) || ( strDimName.length() == 0 ) ) {
 if ( strDimName == null ) {
                strDimName = getMeasureDimension(context.getMetadataManager()); 
                }

             }

       return strDimName;
     }

     // When a dimension is asked for, the combo's selection must be a DimensionMember. Any
     // exception while reading or casting it yields null.
     try {
       dim = (DimensionMember)m_cboCalcDimension.getSelectedItem();
     }
     catch (Exception e)
     {
       return null;
     }

     return dim.getDimMemberID();
   }

   
   /**
    * Depth-first search that returns the first node, in child order, whose type id matches. A
    * negative type returns null.
    */
   private DefaultMutableTreeNode findTargetNode(DefaultMutableTreeNode parent, int nCalcType) {
     Enumeration children = null;
  DefaultMutableTreeNode targetNode = null;

     if (parent == null || nCalcType < 0) {
       return null;
     }

     for (children = parent.children(); children.hasMoreElements();) {
       DefaultMutableTreeNode currentChild = (DefaultMutableTreeNode)children.nextElement();

       // A child's descendants are searched before the child itself is tested, so a match deeper
       // in a subtree wins over the subtree's own node.
       if (currentChild.getChildCount() > 0) {
       targetNode = findTargetNode(currentChild, nCalcType);
       if (targetNode != null) {
         return targetNode;
       }
     }

       if (nCalcType == (((CalcTypeValue)currentChild.getUserObject()).getCalcTypeId())) {
         return currentChild;
       }

     }

     return null;
   }

   
   /**
    * A null or empty key fires nothing.
    */
   private void firePanelDataChangedEvent(String strKey, Object value) {
    if ( (strKey == null) || (0 == strKey.length()) ) {
    return;
    }

    PanelDataChangedEvent pdce = new PanelDataChangedEvent(this, strKey, value);
    firePanelEvent(pdce);
  }

   
  /**
   * Turns the flag into the "valid" or "invalid" status string carried by the event.
   */
  private void firePanelStateEvent(String strKey, boolean bValid) {
       String strStatus = "valid";

       if (!bValid) {
         strStatus = "invalid";
       }
     firePanelEvent(new PanelStateEvent(this, strKey, strStatus));
   }

   
   /**
    * Builds the name row: a label, the name field indented by four pixels, a gap and a separator.
    * Returns null only without a calc builder context. The width comes from the context size, or
    * from the panel's preferred size when the context has none.
    */
   private JPanel getNameInfoPanel() {
     JPanel namePanel = null;
     CalcStep calcStep = null;

     JPanel panelHorizon = null;

     Dimension size = null;

     JLabel calcNameLabel = null;
     LWComponent separator = null;

     CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
     if (context == null) {
       return null;
     }

     size = context.getSize();
     if (size == null ) {
        size = getPreferredSize();
     }

     calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());

     
     namePanel = new JPanel();
     namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.Y_AXIS));
     namePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

     // The field rejects the context's invalid name characters and beeps according to the
     // context's flag; both casts assume a DefaultBuilderContext.
     m_calcName = new JTextFieldExtended();
     ((JTextFieldExtended) m_calcName).setInvalidChars(((DefaultBuilderContext)context).getInvalidCharsName());
     ((JTextFieldExtended) m_calcName).setInvalidCharsBeep(((DefaultBuilderContext)context).isInvalidCharsBeep());

      // The listener is attached before any text is set, so every later setText from updateData or
      // the tree listener triggers revalidation.
      m_calcName.getDocument().addDocumentListener(new CalcNameDocumentListener());  
    m_calcName.setAlignmentX(Component.LEFT_ALIGNMENT);
    // The field is a third of the available width; for example, a width of 600 gives 200. Minimum
    // and maximum are pinned to the preferred size so BoxLayout does not stretch the field.
    m_calcName.setPreferredSize(new Dimension(size.width/3, m_calcName.getPreferredSize().height));
    m_calcName.setMinimumSize(m_calcName.getPreferredSize());
    m_calcName.setMaximumSize(m_calcName.getPreferredSize());

     calcNameLabel = DataUtils.getLabel(CalcBuilder.getIntlString("CALCBUILDER_NAMEWHATCALC"));
     calcNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
  calcNameLabel.setLabelFor(m_calcName);

     namePanel.add(calcNameLabel);

     panelHorizon = new JPanel();
     panelHorizon.setLayout(new FlowLayout(FlowLayout.LEFT));
     panelHorizon.setAlignmentX(Component.LEFT_ALIGNMENT);
     panelHorizon.add(Box.createHorizontalStrut(4));
     panelHorizon.add(m_calcName);

     namePanel.add(panelHorizon);

     namePanel.add(Box.createVerticalStrut(15));

     // The separator takes the name panel's preferred width as measured after the label and field
     // row were added.
     separator = Utils.createSeparator(new Dimension(namePanel.getPreferredSize().width, 2));
     separator.setAlignmentX(Component.LEFT_ALIGNMENT);

     namePanel.add(separator);

     return namePanel;
   }

   
  /**
   * Builds a labelled, two-row, line-wrapping text area inside a scroll pane, a third of the given
   * width wide, using the given font when it is not null.
   */
  private JPanel getDescriptionPanel(Dimension size, Font font) {
    JPanel descPanel = null;
    JLabel descLabel = null;
    JTextArea calcDesc = null;
    JPanel panelHorizon = null;
    JScrollPane descScroll = null;

    descPanel = new JPanel();
    descPanel.setLayout(new BoxLayout(descPanel, BoxLayout.Y_AXIS));
    descPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    descLabel = DataUtils.getLabel(CalcBuilder.getIntlString("CALCBUILDER_SAVECALCDESCRIPTION"));
    descLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    
    // Returning false from isManagingFocus lets Tab move focus out of the area instead of being
    // consumed by it.
    calcDesc = new JTextArea() {
        public boolean isManagingFocus() {
          return false;
        }
      };
    calcDesc.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Two rows set the scroll pane's preferred height, which also becomes its maximum.
    calcDesc.setRows(2);
    calcDesc.setLineWrap(true);

    if (font != null)
      calcDesc.setFont(font);

   
    descPanel.add(descLabel);

    panelHorizon = new JPanel();
    panelHorizon.setLayout(new FlowLayout(FlowLayout.LEFT));
    panelHorizon.setAlignmentX(Component.LEFT_ALIGNMENT);
    panelHorizon.add(Box.createHorizontalStrut(4));
    panelHorizon.add(calcDesc);
    descScroll = new JScrollPane(calcDesc);

    descScroll.setAlignmentY(Component.TOP_ALIGNMENT);
    descScroll.setPreferredSize(new Dimension(size.width/3, descScroll.getPreferredSize().height));
    descScroll.setMinimumSize(calcDesc.getPreferredSize());
    descScroll.setMaximumSize(descScroll.getPreferredSize());

    panelHorizon.add(descScroll);

    descPanel.add(panelHorizon);

    return descPanel;
  }

   
  /**
   * Returns null without a calc builder context. Otherwise it places the scrolled type tree on the
   * left and the titled description panel on the right, separated by a ten-pixel strut.
   */
  private JPanel getCalcTypePanel(JLabel calcTypeLabel) {
    DefaultMutableTreeNode root = null;
    JPanel calcTypePanel = null;
    JPanel panelHorizon = null;
    JPanel calcTypePanel2 = null;
    JScrollPane calcTypeScroll = null;
    StandardTreeCellRenderer renderer = null;

    WordWrapper textWrapper;
    Dimension size = null;

    CalcBuilderContext context = CalcBuilderUtils.toCalcBuilderContext(getBuilderContext());
    if ( context == null ) {
      return null;
    }

    size = context.getSize();
    if (size == null ) {
       size = getPreferredSize();
    }

    
    calcTypePanel = new JPanel();
    calcTypePanel.setLayout(new BorderLayout());
    calcTypePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

    panelHorizon = new JPanel();
    panelHorizon.setLayout(new BoxLayout(panelHorizon, BoxLayout.X_AXIS));
    panelHorizon.setAlignmentY(Component.TOP_ALIGNMENT);

    root = new DefaultMutableTreeNode("Calculation Types");
    // initCalcTypeList fills the tree under a root that is never shown, because setRootVisible is
    // false below.
    CalcBuilderUtils.initCalcTypeList(root, context);

    
    // After normal focus handling, each focus event is passed on to
    // DataUtils.setFocusToFirstSelectedRow together with this tree.
    m_calcTypeTree = new JTree(root) {
      protected void processFocusEvent(FocusEvent evt)
      {
        super.processFocusEvent(evt);
        DataUtils.setFocusToFirstSelectedRow(m_calcTypeTree, evt);
      }
    };

    renderer = new StandardTreeCellRenderer(this,
                                            "images/folder-o.gif",
                                            "images/folder-c.gif",
                                            "images/calc.gif");
    m_calcTypeTree.setCellRenderer(renderer);

    m_calcTypeTree.setRootVisible(false);
    m_calcTypeTree.setShowsRootHandles(true);
    m_calcTypeTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    // Single selection, combined with this listener, means each programmatic or user selection
    // runs CalcTypeSelListener exactly once per change.
    m_calcTypeTree.addTreeSelectionListener(new CalcTypeSelListener());
    m_calcTypeTree.invalidate();

   
      if (calcTypeLabel != null) {
      calcTypeLabel.setLabelFor(m_calcTypeTree);
    }

    calcTypeScroll = new JScrollPane(m_calcTypeTree);

   
    calcTypePanel2 = new JPanel();
    calcTypePanel2.setLayout(new BorderLayout());
    calcTypePanel2.setAlignmentY(JPanel.TOP_ALIGNMENT);
    calcTypePanel2.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
    calcTypePanel2.add(calcTypeScroll, "Center");

   
   
    m_calcTypeDesc = new MultiLineLabel();
 textWrapper = (WordWrapper) WordWrapper.getTextWrapper();
 m_calcTypeDesc.setTextWrapper(textWrapper);

    // This default description is kept in a field and restored whenever the selection is not a
    // calc type.
    m_strDescription = CalcBuilder.getIntlString("CALCBUILDER_NAMECALCTYPEDEFDESC");

    if (m_strDescription != null) {
      m_calcTypeDesc.setText(m_strDescription);
    }

    m_calcTypeDescPanel = new AccessiblePanel(); 
    m_calcTypeDescPanel.setLayout(new BorderLayout());
    m_calcTypeDescPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
    m_calcTypeDescPanel.setBorder(BorderFactory.createTitledBorder(CalcBuilder.getIntlString("CALCBUILDER_NAMECALCDESC")));
    m_calcTypeDescPanel.add(m_calcTypeDesc, "Center");


    // The description panel copies the tree panel's preferred size as measured at this point, so
    // the two columns match in size.
    m_calcTypeDescPanel.setPreferredSize(calcTypePanel2.getPreferredSize());
    panelHorizon.add(Box.createHorizontalStrut(4));
    panelHorizon.add(calcTypePanel2);
    panelHorizon.add(Box.createHorizontalStrut(10));
    panelHorizon.add(m_calcTypeDescPanel);

    calcTypePanel.add(panelHorizon, "Center");

    
    return calcTypePanel;
  }

   
   /**
    * Returns false for a negative type, a missing tree or model, or a type with no node. Otherwise
    * it selects the node, which fires CalcTypeSelListener, and scrolls it into view.
    */
   private boolean selectCalcType(int nCalcType) {
     DefaultTreeModel model = null;
     DefaultMutableTreeNode root = null;
     DefaultMutableTreeNode targetNode = null;
     TreePath targetPath = null;

     if (nCalcType < 0 || m_calcTypeTree == null)
       return false;

     model = (DefaultTreeModel)m_calcTypeTree.getModel();

     if (model == null)
       return false;

     root = (DefaultMutableTreeNode)model.getRoot();
     targetNode = findTargetNode(root, nCalcType);
     if (targetNode == null) {
       return false;
     }

     // getPathToRoot supplies every node from the root down to the target, which setSelectionPath
     // needs as a full path.
     targetPath = new TreePath(model.getPathToRoot(targetNode));
     m_calcTypeTree.setSelectionPath(targetPath);

     m_calcTypeTree.scrollPathToVisible(targetPath);

     return true;
   }

   
   /**
    * Selects the current step's type in the tree; returns false when there is no step or its type
    * is negative.
    */
   private boolean updateCalcType() {
     CalcStep calcStep = null;
     int nCalcType = -1;

     calcStep = CalcBuilderUtils.toCalcStep(getPanelContent());
     if (calcStep == null) {
       return false;
     }

     nCalcType = calcStep.getType();
     if (nCalcType < 0) {
       return false;
     }

     return selectCalcType(nCalcType);
  }

   
   /**
    * The event carries the type id as an Integer with a null status, and is fired only for a real
    * calc type.
    */
   private boolean updatePanelState(int nCalcType) {
     if ( ! ( CalcStep.isType(nCalcType) ) )
       return false;

     PanelStateEvent pe = new PanelStateEvent(this, "calcType", null, new Integer(nCalcType));
     firePanelEvent(pe);

     return true;
   }

   
   /**
    * Treats a null or empty name field as invalid and any other text as valid.
    */
   private boolean validateCalcName() {
     String strCalcName = null;

     boolean bValue = true;

     strCalcName = m_calcName.getText();
     if ( (strCalcName == null) || (0 == strCalcName.length()) )
       bValue = false;

  return bValue;
  }

   
  /**
   * Both state events carry the same status, which comes only from the type and dimension check.
   */
  private boolean validatePanelState() {

boolean bValue = false;

    bValue = validateTypeDimensionSelection( getSelectedCalcType(), getSelectedDimension() ) ;

    if (bValue) {
      firePanelStateEvent("calcName", true);
      firePanelStateEvent("calcType", true);
    }
    else {
      firePanelStateEvent("calcName", false);
      firePanelStateEvent("calcType", false);
    }

    return bValue;
  }

   /**
    * A null context gives false. The cast to CalcBuilderContext is needed to fetch the measures
    * that the time check uses.
    */
   private boolean isTimeAvailable(BuilderContext context,
                                   boolean includePseudoTimeAttributes) {
      boolean result = false;
   
      if (context != null) {
         Vector measures = DataUtils.getMeasures((CalcBuilderContext)context);
         result = DataUtils.isTimeAvailable(context.getMetadataManager(),
                                            measures,
                                            includePseudoTimeAttributes);
      }
   
      return result;
   }
   
   /**
    * Counts pseudo time attributes as time only when the context allows time value hierarchies.
    */
   private boolean isTimeAvailable(BuilderContext context) {
      return isTimeAvailable(context,
                             ((DefaultBuilderContext)context).isTimeValueHierarchiesAllowed());
   }

   /**
    * Returns false for a null context. Examples: an aggregate is valid only when the selected
    * dimension is not the measure dimension; rank is valid only when it is; the net present value,
    * depreciation and growth types are always invalid here.
    */
   private boolean validateTypeDimensionSelection(int nCalcType, String strSelectedDim) {
     boolean bValue = true;
  BuilderContext objContext = null;

     objContext = getBuilderContext();
     if ( objContext == null )
        return false;

     // A null selected dimension is passed to isMeasureDimension as it is.
     boolean bMeasureDimSelected = DataUtils.isMeasureDimension( null, objContext.getMetadataManager(), strSelectedDim);

     // Each calculation type decides whether the selected dimension (and time data) allows it
     switch ( nCalcType ) 
     {
      // An aggregate cannot run over the measure dimension itself.
      case CalcStep.CALCTYPE_AGGREGATE:
          bValue = !bMeasureDimSelected;
          break;

      // These types never pass this check, whatever dimension is selected.
      case CalcStep.CALCTYPE_NETPRESENTVALUE:
      case CalcStep.CALCTYPE_INTERNALRATEOFRETURN:
      case CalcStep.CALCTYPE_DEPDECLINING:
      case CalcStep.CALCTYPE_DEPSTRAIGHT:
      case CalcStep.CALCTYPE_DEPCOMBINATION:
      case CalcStep.CALCTYPE_DEPSOYD:
      case CalcStep.CALCTYPE_GROWTHRATE:
          bValue = false;
          break;

      case CalcStep.CALCTYPE_INDEX:
          // Unlike the time types, CALCTYPE_INDEX always counts pseudo time attributes as time.
          bValue = ( bMeasureDimSelected && isTimeAvailable ( objContext, true ) );
          break;

      // These types need the measure dimension selected but no time data.
      case CalcStep.CALCTYPE_PERCENTVARIANCE:
      case CalcStep.CALCTYPE_RANK:
      case CalcStep.CALCTYPE_VARIANCE:
          bValue = bMeasureDimSelected;
          break;

      case CalcStep.CALCTYPE_LAG:
      case CalcStep.CALCTYPE_LAGPERCENT:
      case CalcStep.CALCTYPE_LAGDIFFERENCE:
      case CalcStep.CALCTYPE_LEAD:
      case CalcStep.CALCTYPE_MOVINGAVERAGE:
      case CalcStep.CALCTYPE_MOVINGMINIMUM:
      case CalcStep.CALCTYPE_MOVINGMAXIMUM:
      case CalcStep.CALCTYPE_MOVINGTOTAL:
          bValue = ( bMeasureDimSelected && isTimeAvailable(objContext) );
          break;

      case CalcStep.CALCTYPE_YEARTODATE:
      case CalcStep.CALCTYPE_CUMULATIVETOTAL:
          bValue = ( bMeasureDimSelected && isTimeAvailable ( objContext ) );
          break;

      default:
          bValue = true;
          break;
     } 
   
  // Any id that is not a calc type, such as -1 for no selection, is invalid even though the
  // default case allowed it.
  if ( ! ( CalcStep.isType(nCalcType) ) )
     bValue = false;
  
     return bValue;
   }

   

   /**
    * Returns the measure dimension's ID, found by LABEL_TYPE_ID, or null when none is found.
    */
   private String getMeasureDimension(MetadataManager mgr) {
     String strMeasureDimension = null;
     DimensionMember dimObj = null;

     dimObj = CalcBuilderUtils.getMeasureDimension( null, mgr, DataUtils.LABEL_TYPE_ID );
     if ( dimObj != null )
       strMeasureDimension = dimObj.getDimMemberID();
     return strMeasureDimension;
   }


  /**
   * Snapshot taken by updateData(true) and compared by updateData(false) when deciding which
   * change events to fire.
   */
  private class NameTypePanelStateInfo
  { 
    private int m_nCalcType = -1; 
    
    private String m_dimension;   

     public NameTypePanelStateInfo(String strDim, int nCalcType)
     {
        m_dimension = strDim;
        m_nCalcType = nCalcType;  
     }

     public int getCalcType()
     {
        return m_nCalcType;
     }

  
     public String getDimension()
     {
        return m_dimension;
     }
  }   
  /**
   * Stays null until the first sync, and change events are suppressed until it is set.
   */
  private NameTypePanelStateInfo m_initialStateInfo; 

   
   /**
    * Used only while a dimension is asked for; every access is guarded by a null check or sits
    * inside a try block.
    */
   protected BuilderCombo m_cboCalcDimension;

   
   /**
    * Created in getNameInfoPanel; while it is null, updateData returns false.
    */
   protected JTextField m_calcName;

   
   protected JTree m_calcTypeTree;

   
   protected MultiLineLabel m_calcTypeDesc;
  private AccessiblePanel m_calcTypeDescPanel;
  private String m_strDescription;

   /**
    * Defaults to false. It decides whether the dimension is read from the combo or taken from the
    * step and the measure dimension.
    */
   private boolean m_bAskForDim;   
}
