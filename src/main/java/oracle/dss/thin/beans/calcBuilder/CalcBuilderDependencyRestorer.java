package oracle.dss.thin.beans.calcBuilder;

import oracle.dss.thin.beans.ThinException;
import oracle.dss.thin.state.DependencyRestorer;

/**
 * This class restores the CalcCustomizerContext dependency of a CalcBuilder.
 */
public class CalcBuilderDependencyRestorer extends DependencyRestorer {
  
  public void restoreDependency(Object source, Object target) throws ThinException{
    // Any other combination, including a null source or target, is ignored without error.
    if (!((source instanceof CalcCustomizerContext) && (target instanceof CalcBuilder)))
    {
        // Mismatching types - nothing to restore
        return;
    }
    
    CalcCustomizerContext calcCustomizerContext = (CalcCustomizerContext)source;
    CalcBuilder calcBuilder = (CalcBuilder)target;
    // This also resets the builder to its first page.
    calcBuilder.setCalcCustomizerContext(calcCustomizerContext);

  }
}
