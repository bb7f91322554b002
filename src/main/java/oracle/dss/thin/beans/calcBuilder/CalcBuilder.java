package oracle.dss.thin.beans.calcBuilder;

import oracle.dss.thin.beans.ChildThinBeanUI;
import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.beans.wizard.Wizard;

/** 
 * This class is the base class for CalcBuilder wizard.  
 * It extends the Wizard class.
 */
public class CalcBuilder extends Wizard {
  
    /**
     * Constructs a CalcBuilder instance.
     * Adds a child for each page of the wizard.
     */
    public CalcBuilder() {
      // The bean name also forms the alternate source, e.g. "calcB0".
      setThinBeanName("calcB");
      // disable Finish button
      setFinishEnabled(false);
      // The order of the pages fixes their indices; index 0 is the NameTypeCalcPage.
      addChild(new NameTypeCalcPage());
      addChild(new TemplateCalcPage());
      addChild(new SaveCalcPage());
    }
    
    public void setCurrentPageIndex(int index) {
      super.setCurrentPageIndex(index);

      // show finish
      ChildThinBeanUI bean = getChild(index);
      // Finish is re-evaluated on every page change and is on only while the current page is a
      // SaveCalcPage.
      if (bean != null && (bean instanceof SaveCalcPage)) 
          setFinishEnabled(true);
      else
          setFinishEnabled(false);
    }    

    public void setEditMode(boolean b) {
    }

    public void setCalcCustomizerContext(CalcCustomizerContext context) 
                                                        throws ThinException
    {
        m_calcCustomizerContext = context;
        // Every CalcPage child gets the same context, and the wizard then returns to its first
        // page.
        for (int index = 0; index < getChildCount(); index++){
            ChildThinBeanUI child = getChild(index);
            if (child instanceof CalcPage) {
                CalcPage calcPage = (CalcPage)child;
                calcPage.setCalcCustomizerContext(context);
            }
        }
        setCurrentPageIndex(0);        
    }    

    /**
     * Gets the CalcCustomizerContext.
     */
    public CalcCustomizerContext getCalcCustomizerContext()
    {
        return m_calcCustomizerContext;    
    }

    public void reset() throws ThinException {
        // Reapplying the current context is what rewinds the pages to index 0.
        setCalcCustomizerContext(getCalcCustomizerContext());
    }
    
    public String[] getAlternateSources()
    {
        return new String[] { getThinBeanName() + "0" };
    }

    //member fields
    protected CalcCustomizerContext m_calcCustomizerContext;
    // custom properties
    protected String CALCCUSTOMIZERCONTEXT_ID;      
}
