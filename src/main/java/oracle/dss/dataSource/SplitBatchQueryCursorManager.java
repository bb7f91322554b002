/*
 * Acts as the databody cursor manager in the split batch case: it builds its own manager only when
 * is9203() holds, batchSize is positive and ce_fetchSingleRowAsRow is false, and otherwise
 * receives one from SplitBatchPageQueryCursorManager through setCursorManager.
 */
package oracle.dss.dataSource;

import oracle.dss.dataSource.common.Query;
import oracle.olapi.data.source.CursorManagerSpecification;
import oracle.olapi.data.source.Source;
import oracle.olapi.data.source.SpecifiedCursorManager;

public class SplitBatchQueryCursorManager extends QueryCursorManager {
	public SplitBatchQueryCursorManager(Query query) {
		super(query);
	}

	@Override
	public void createCursorManager(long batchSize,
			boolean ce_fetchSingleRowAsRow, Source[] qinputs) throws Exception {
		if (m_query.is9203() && batchSize > 0 && !ce_fetchSingleRowAsRow) {
			super.createCursorManager(batchSize, ce_fetchSingleRowAsRow,
					qinputs);
		}
	}

	public void setCursorManager(SpecifiedCursorManager specifiedcursormanager) {
		m_cursorManager = new SpecifiedCursorManager[1];
		m_cursorManager[0] = specifiedcursormanager;
	}

	/**
	 * Returns the first specification, or null when m_spec has not been filled or is empty.
	 */
	public CursorManagerSpecification getCursorManagerSpecification() {
		if (m_spec != null && m_spec.length > 0)
			return m_spec[0];
		else
			return null;
	}
}
