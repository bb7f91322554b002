/*
 * Holds the Korean wording of the data utility error messages as a ListResourceBundle, keyed by
 * the BIB-180xx codes declared as public constants. ResourceBundle.getBundle selects this class
 * for a Korean locale, and the base class reads the table from getContents once, then answers
 * getString lookups from its own map. Callers pass the constants rather than literal codes, so a
 * key and its row can never drift apart within this class.
 */
package oracle.dss.datautil.client.resource;

import java.util.ListResourceBundle;

/**
 * 데이터 유틸리티 BaseBeans에 대한 자원 저장소
 */
public class DataUtilClientBundle_ko extends ListResourceBundle

{
	/**
	 * Each of the 23 keys is distinct and matches exactly one row of sMessageStrings. A lookup of
	 * a key missing from that table falls through to any parent bundle and otherwise throws
	 * MissingResourceException.
	 */
	public static final String EXC_NO_PERSISTENCEMANAGER = "BIB-18000";
	public static final String EXC_NOT_CONTEXT = "BIB-18001";
	public static final String EXC_NOT_METADATAMANAGER = "BIB-18002";
	public static final String EXC_LOOKUP_ERR = "BIB-18003";
	public static final String EXC_CONNECT_ERR = "BIB-18004";
	public static final String EXC_ATTACH_ERR = "BIB-18005";
	public static final String EXC_PARSE_ERR = "BIB-18006";
	public static final String EXC_METADATAMANAGER_ERR = "BIB-18007";
	public static final String EXC_QUERYCONTEXT_NOT_SET = "BIB-18008";
	public static final String EXC_SELECTION_NOT_SET = "BIB-18009";
	public static final String EXC_QUERYACCESS_NOT_CREATED = "BIB-18010";
	public static final String EXC_DATAACCESS_NOT_CREATED = "BIB-18011";
	public static final String EXC_UNEXPECTED_ERROR = "BIB-18012";
	public static final String EXC_PERSISTENCEMANAGER_ERR = "BIB-18013";
	public static final String EXC_CIRCULAR_REFERENCE = "BIB-18014";
	/**
	 * Both this message and the one before it contain a {0} slot for a calculation name. Lookup
	 * does not fill it, so the caller formats the string after fetching it.
	 */
	public static final String EXC_OVERWRITE_CALCULATION = "BIB-18015";
	public static final String EXC_CALCSTEP_NOT_SET = "BIB-18016";
	public static final String EXC_METADATAMANAGER_NOT_SET = "BIB-18017";
	public static final String EXC_CALCULATION_NOT_CREATED = "BIB-18018";
	public static final String EXC_FOLDER_NOT_FOUND = "BIB-18019";
	public static final String EXC_PERSISTENCE_NOT_SET = "BIB-18020";
	public static final String EXC_CALCULATION_NOT_SAVED = "BIB-18021";
	public static final String EXC_AWINSTALL_ERROR = "BIB-18022";
	
	/**
	 * 리소스 저장소의 콘텐트를 반환합니다.
	 * @return 리소스 저장소의 콘텐트
	 */
	public Object[][] getContents()
	{
		// Row order does not matter, since the base class puts every row into a map keyed by its
		// first element; the second element is the Korean message.
		return sMessageStrings;
	}

	/**
	 * 리소스 키와 문자열 배열.
	 */
	private static final Object[][] sMessageStrings = 
	{
		{ EXC_NO_PERSISTENCEMANAGER,"InitialPersistenceManager가 ManagerFactory를 사용하여 등록되지 않음"},
		{ EXC_NOT_CONTEXT,"분석된 경로는 폴더가 아님"},
		{ EXC_NOT_METADATAMANAGER,"로드된 객체는 MetaDataManager 객체가 아님"},
		{ EXC_LOOKUP_ERR, "조회하는 중 오류가 발생했습니다."},
		{ EXC_CONNECT_ERR, "접속하는 중 오류가 발생했습니다."},
		{ EXC_ATTACH_ERR, "첨부하는 중 오류가 발생했습니다."},
		{ EXC_PARSE_ERR, "구성 파일의 구문을 분석하는 중 오류가 발생했습니다."},
		{ EXC_METADATAMANAGER_ERR, "MetaDataManager 예외 사항이 발생했습니다."},
		{ EXC_QUERYCONTEXT_NOT_SET, "정의된 QueryContext 없음"},		
		{ EXC_SELECTION_NOT_SET, "정의된 선택 사항 없음" },
		{ EXC_QUERYACCESS_NOT_CREATED, "QueryAccess를 생성할 수 없음" },
		{ EXC_DATAACCESS_NOT_CREATED, "DataAccess를 생성할 수 없음" },
		{ EXC_UNEXPECTED_ERROR, "예상치 않은 오류가 발생했습니다." },
		{ EXC_PERSISTENCEMANAGER_ERR, "PersistenceManager 예외 사항이 발생했습니다." },
		{ EXC_CIRCULAR_REFERENCE, "{0} 이름이 현재 계산에 사용되고 있기 때문에 이 이름으로 계산을 저장할 수 없습니다." },
		{ EXC_OVERWRITE_CALCULATION, "{0}이(가) 존재합니다. 바꾸겠습니까?" },
		{ EXC_CALCSTEP_NOT_SET, "정의되지 않은 계산은 편집할 수 없습니다." },
		{ EXC_METADATAMANAGER_NOT_SET, "MetadataManager 속성이 설정되지 않았습니다." },
		{ EXC_CALCULATION_NOT_CREATED, "지정된 계산 단계에 대한 계산을 생성할 수 없습니다."},
		{ EXC_FOLDER_NOT_FOUND, "계산 단계에서 폴더 이름을 검색할 수 없습니다."},
		{ EXC_PERSISTENCE_NOT_SET, "MetaDataManager에 대한 상주 접속이 지정되지 않았습니다."},
		{ EXC_CALCULATION_NOT_SAVED, "지정된 폴더에 계산을 저장할 수 없습니다."},
		{ EXC_AWINSTALL_ERROR, "분석 작업 영역으로 차원 계산을 대량 로드하는 중 오류가 발생했습니다." }
	};
}
