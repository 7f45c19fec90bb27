/*
 * Declares an indicator that ViewFlow drives through view-switch and scroll callbacks.
 */
package com.view.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);
	
	void onScrolled(int h, int v, int oldh, int oldv);

}
