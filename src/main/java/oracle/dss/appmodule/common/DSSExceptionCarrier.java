package oracle.dss.appmodule.common;

import oracle.jbo.JboException;

/**
 * Carries an Exception over JBO's piggyback. The carried exception's class
 * name and message are used as the parameters of the "BIB-1001" message.
 */

public class DSSExceptionCarrier extends JboException
{

   /**
    * Constructor for the Piggy Backed Exception Carrier
    * @param ex The exception for this appmodule, to ride piggyback over.
    * @exception ClassNotFoundException Thrown if the DSSMessageBundle class is not found
    * in the classpath.
    */
   public DSSExceptionCarrier(Exception ex)throws ClassNotFoundException
   {
     // ex must not be null, since its class is read before the field is set. Its class name and
     // message become {0} and {1}; the message may be null.
     super(Class.forName("oracle.dss.appmodule.common.DSSMessageBundle"),"BIB-1001",new Object[]{ex.getClass().getName(),ex.getMessage()});
     this.ex = ex;
   }

   /**
    * Returns the exception packaged with this carrier.
    */
   public Exception getException()
   {
     return this.ex;
   }

    /**
   *  Returns the three letter product code of the product.
   *  @return The product code for the product which linked the exception
   */
  public String getProductCode()
  {
     // Fixed to BIB, the same prefix as the message key.
     return PRODUCT_CODE;
  }
  
  private static final String PRODUCT_CODE = "BIB";
  
   private Exception ex;

}
