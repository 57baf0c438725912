/*
 * Holds a keyword id together with its explain-order value. Both ints start at 0, and the
 * constructor assigns both through their setters.
 */
package com.drabetia.dictionary.german;

public class ExplainOrderList
{
	private int i_keyWordId = 0;
	private int i_explainOrder = 0;
		
	@SuppressWarnings("UnusedDeclaration")
	public ExplainOrderList(final int keyWordId, final int explainOrder)
	{
		setKeyWordId(keyWordId);
		setExplainOrder(explainOrder);
	}
		
	public int getKeyWordId() { return i_keyWordId; }
	public void setKeyWordId(final int keyWordId) { i_keyWordId = keyWordId; }

	public int getExplainOrder() { return i_explainOrder; }
	public void setExplainOrder(final int explainOrder) { i_explainOrder = explainOrder; }
}
