/*
 * Maps the same seventeen error-code keys as the other locale bundles to Turkish messages for
 * ResourceBundle lookups. getBundle picks this class when the requested locale is Turkish. The
 * base class then loads the rows from getContents once and answers getString or getObject by key.
 * Callers pass the public constants rather than literal codes, so the keys stay identical across
 * locales.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

/**
 * The _tr suffix is what ties this class to the Turkish locale. Renaming it without that suffix
 * stops getBundle from finding it.
 */
public class PersistenceMetadataDriverBundle_tr extends ListResourceBundle
{
   /**
    * The constant is a String, not a number, because resource bundle keys are strings. For
    * example, getString(EXC_NO_USR_OBJ) looks up the key "10800".
    */
   public static final String EXC_NO_USR_OBJ = "10800";
   public static final String EXC_SETMDOBJ_ERR = "10801";
   public static final String EXC_REMOVEMDOBJ_ERR = "10802";
   public static final String EXC_GETMDOBJ_ERR = "10803";
   public static final String EXC_NOT_FOLDER = "10804";
   public static final String EXC_COPY_ERR = "10805";
   public static final String EXC_MOVE_ERR = "10806";
   public static final String EXC_ADDENTRIES_ERR = "10807";
   /**
    * This key and its neighbours are only names for the rows below. Changing a value here without
    * changing the sibling bundles splits one error code into two different keys.
    */
   public static final String EXC_REMOVEENTRIES_ERR = "10808";
   public static final String EXC_ENTRIES_ERR = "10809";
   public static final String EXC_GETUSERS_ERR = "10810";
   public static final String EXC_FOLDER_NOT_FOUND_ERR = "10811";
   public static final String EXC_ROOT_NOT_FOLDER_ERR = "10812";
   public static final String EXC_GETPRIV_ERR = "10813";
   public static final String EXC_GETATTR_ERR = "10814";
   public static final String EXC_GETUSROBJ_ERR = "10815";
   /**
    * This is the highest key in the block. Keeping the codes contiguous lets a missing row be
    * spotted by scanning 10800 through 10816.
    */
   public static final String EXC_REFRESH_ERR = "10816";
   /**
    * The contents of this resource bundle.
    */
   static final Object[][] sMessages =
   {
      { EXC_NO_USR_OBJ, "KullanıcıNesnesi bulunamadı veya KullanıcıNesnesi boştu." },
      { EXC_SETMDOBJ_ERR, "Bir MDNesnesi kaydedilirken hata ortaya çıktı." },
      { EXC_REMOVEMDOBJ_ERR, "MDNesnesi kaldırılırken hata ortaya çıktı." },
      { EXC_GETMDOBJ_ERR, "MDNesnesi alınırken hata ortaya çıktı." },
      { EXC_NOT_FOLDER,"İşlem, klasör olmayan nesneler üzerinde gerçekleştirilemez." },
      { EXC_COPY_ERR,"MDNesnesi başka bir klasöre kopyalanırken hata ortaya çıktı." },
      { EXC_MOVE_ERR,"MDNesnesi başka bir klasöre taşınırken hata ortaya çıktı." },
      { EXC_ADDENTRIES_ERR,"ACL girişleri eklenirken hata ortaya çıktı." },
      { EXC_REMOVEENTRIES_ERR,"ACL girişleri kaldırılırken hata ortaya çıktı." },
      { EXC_ENTRIES_ERR,"ACL girişleri alınırken hata ortaya çıktı." },
      { EXC_GETUSERS_ERR,"Tüm kullanıcılar alınırken hata ortaya çıktı." },
      { EXC_FOLDER_NOT_FOUND_ERR,"Bağlam alınırken hata ortaya çıktı." },
      { EXC_ROOT_NOT_FOLDER_ERR,"Kökün adı klasör nesnesine bağlanmamış." },
      { EXC_GETPRIV_ERR,"Bir kullanıcının yetkisi alınırken hata ortaya çıktı." },
      { EXC_GETATTR_ERR,"Bir nesnenin özellikleri alınırken hata ortaya çıktı." },
      { EXC_GETUSROBJ_ERR, "Kalıcı nesne yüklenirken hata oluştu." },
      { EXC_REFRESH_ERR, "Yenileme işlemi sırasında hata oluştu." }
    };
    /**
     * Returns the contents of this resource bundle.
     */
    protected Object[][] getContents() {
      // Hands back the shared message table. ListResourceBundle calls this lazily on the first
      // lookup and caches the pairs, so later changes to the array are not seen.
      return sMessages;
    }
}
