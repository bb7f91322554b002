/*
 * Maps each persistence metadata driver error code to its Korean message, so
 * ResourceBundle.getBundle can return this class for a locale with the ko suffix. Seventeen public
 * code constants double as the keys of a two-column table. getContents passes that table to
 * ListResourceBundle, which answers getString by key. A key this class lacks is sought in its
 * parent bundle. If no bundle in the chain has it, MissingResourceException is thrown.
 */
package oracle.dss.metadataManager.server.drivers.persistence.resource;

import java.util.ListResourceBundle;

public class PersistenceMetadataDriverBundle_ko extends ListResourceBundle
{
	/**
	 * These values match the codes in the other locale bundles of this package, so one key finds
	 * the matching text in whichever bundle getBundle returns.
	 */
	public static final String EXC_NO_USR_OBJ			    = "10800";
	public static final String EXC_SETMDOBJ_ERR	        = "10801";
	public static final String EXC_REMOVEMDOBJ_ERR	        = "10802";
	public static final String EXC_GETMDOBJ_ERR	            = "10803";
	public static final String EXC_NOT_FOLDER               = "10804";
	public static final String EXC_COPY_ERR                 = "10805";
	public static final String EXC_MOVE_ERR                 = "10806";
	public static final String EXC_ADDENTRIES_ERR		    = "10807";
	public static final String EXC_REMOVEENTRIES_ERR        = "10808";
	public static final String EXC_ENTRIES_ERR              = "10809";
	public static final String EXC_GETUSERS_ERR             = "10810";
	public static final String EXC_FOLDER_NOT_FOUND_ERR     = "10811";
	public static final String EXC_ROOT_NOT_FOLDER_ERR      = "10812";
	public static final String EXC_GETPRIV_ERR              = "10813";
	public static final String EXC_GETATTR_ERR              = "10814";
	public static final String EXC_GETUSROBJ_ERR            = "10815";
	public static final String EXC_REFRESH_ERR              = "10816";
	
    /**
     * Example: getString("10811") does not scan these rows at call time. The key resolves through
     * the map built from this table to the text in the twelfth row.
     */
    static final Object[][] sMessages =
    {    
			{
					EXC_NO_USR_OBJ , 
					"UserObject를 찾을 수 없거나 UserObject가 비어 있습니다."
			}, 
			{
					EXC_SETMDOBJ_ERR,	
					"MDObject를 저장하는 중 오류가 발생했습니다."
			}, 
			{
					EXC_REMOVEMDOBJ_ERR,
					"MDObject를 제거하는 중 오류가 발생했습니다."
			},
			{
					EXC_GETMDOBJ_ERR,
					"MDObject를 검색하는 중 오류가 발생했습니다."
			},
			{
					EXC_NOT_FOLDER,
					"비 폴더 객체에서 작업을 수행할 수 없습니다."
			},
			{
					EXC_COPY_ERR,
					"MDObject를 다른 폴더로 복사하는 중 오류가 발생했습니다."
			},
			{
					EXC_MOVE_ERR,
					"MDObject를 다른 폴더로 이동하는 중 오류가 발생했습니다."
			},
			{
					EXC_ADDENTRIES_ERR,
					"ACL 항목을 추가하는 중 오류가 발생했습니다." 
			},
			{
					EXC_REMOVEENTRIES_ERR,
					"ACL 항목을 제거하는 중 오류가 발생했습니다."  	
			},
			{
					EXC_ENTRIES_ERR,
					"ACL 항목을 검색하는 중 오류가 발생했습니다."     
			},
			{
					EXC_GETUSERS_ERR,
					"모든 사용자를 검색하는 중 오류가 발생했습니다." 
			},
			{
					EXC_FOLDER_NOT_FOUND_ERR,
					"컨텍스트를 검색하는 중 오류가 발생했습니다." 
			},
			{
					EXC_ROOT_NOT_FOLDER_ERR,
					"루트 이름이 폴더 객체로 바인드되지 않았습니다." 		
			},
			{
					EXC_GETPRIV_ERR,
					"사용자의 권한을 검색하는 중 오류가 발생했습니다." 
			},
			{
					EXC_GETATTR_ERR,
					"객체의 속성을 검색하는 중 오류가 발생했습니다."
			},
			{
					EXC_GETUSROBJ_ERR,
					"지속 가능한 객체를 로드하는 중 오류가 발생했습니다."
			},
			{
					EXC_REFRESH_ERR,
					"새로 고침 작업을 수행하는 중 오류가 발생했습니다."
			}
    }; 		
 
    protected Object[][] getContents() 
    { 
        return sMessages; 
    } 
}
