/*
 * Creates the page cursor managers and, when a databody SplitBatchQueryCursorManager is supplied,
 * that manager's too, in one createCursorManagers call on the ExpressDataProvider. In the is9204()
 * case the databody specification goes first with qinputs, the page specifications follow with
 * null inputs, and the returned managers are split back: element 0 to the databody object through
 * setCursorManager, the rest into m_cursorManager in order. The is9203() batch case and all other
 * cases defer to the superclass.
 */
package oracle.dss.dataSource;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryUtil;
import oracle.express.olapi.data.full.ExpressDataProvider;
import oracle.olapi.data.source.CursorManagerSpecification;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.SpecifiedCursorManager;

public class SplitBatchPageQueryCursorManager extends SplitPageQueryCursorManager {
	protected SplitBatchQueryCursorManager m_databodyCursorManager;

	public SplitBatchPageQueryCursorManager(Query query,
			SplitBatchQueryCursorManager firstCM) {
		super(query);
		setDataBodyQueryCursorManager(firstCM);
	}

	public void setDataBodyQueryCursorManager(
			SplitBatchQueryCursorManager firstCM) {
		m_databodyCursorManager = firstCM;
	}

	// number of additional CMs needed for the databody cursor manager
	private int additionalDatabodyCM() {
		int result = 0;

		if (isDatabodyCM())
			result++;

		return result;
	}

	// indicates there is a databody CursorManager
	private boolean isDatabodyCM() {
		if (m_databodyCursorManager != null)
			return true;
		else
			return false;
	}

	@Override
	public void createCursorManager(long batchSize,
			boolean ce_fetchSingleRowAsRow, Source[] qinputs) throws Exception {
		// Set before any branch, so when m_source is null or empty the field stays an array of
		// m_spec.length null entries.
		m_cursorManager = new SpecifiedCursorManager[m_spec.length];

		if (m_query.is9203() && batchSize > 0 && !ce_fetchSingleRowAsRow) {
			super.createCursorManager(batchSize, ce_fetchSingleRowAsRow,
					qinputs);
		} else if (m_query.is9204()) {
			if (m_source == null || m_source.length <= 0)
				;
			else {
				QueryUtil.olapiOutput(m_query, "SPLIT BATCH CREATECURSORMANAGER()");

				// Example: two page specifications plus a databody manager give three slots, index
				// 0 for the databody and 1 and 2 for m_spec[0] and m_spec[1].
				CursorManagerSpecification[] spec = new CursorManagerSpecification[m_spec.length
						+ additionalDatabodyCM()];
				Source[][] sources = new Source[spec.length][];

				if (isDatabodyCM()) {
					spec[0] = m_databodyCursorManager
							.getCursorManagerSpecification();
					sources[0] = qinputs;
				}

				for (int i = additionalDatabodyCM(); i < spec.length; i++) {
					spec[i] = m_spec[i - additionalDatabodyCM()];
				}

				SpecifiedCursorManager[] internalResult = ((ExpressDataProvider) m_source[0]
						.getDataProvider()).createCursorManagers(spec, sources);

				if (isDatabodyCM()) {
					m_databodyCursorManager.setCursorManager(internalResult[0]);
				}
				// With three returned managers and a databody, element 0 has already gone to the
				// databody, so m_cursorManager gets two entries taken from indices 1 and 2.
				m_cursorManager = new SpecifiedCursorManager[internalResult.length
						- additionalDatabodyCM()];

				for (int i = additionalDatabodyCM(); i < internalResult.length; i++) {
					m_cursorManager[i - additionalDatabodyCM()] = internalResult[i];
				}
			}
		} else {
			super.createCursorManager(batchSize, ce_fetchSingleRowAsRow,
					qinputs);
		}

	}
}
