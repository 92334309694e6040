/*
 * Paged response that carries a list of Advs entries alongside the inherited page fields.
 */
package com.privavex.app.response;

import com.privavex.app.entity.Advs;

import java.util.List;

public class AdvsResponse extends PagedResponse {

	private List<Advs> advs;
	public List<Advs> getAdvs() {
		return advs;
	}

	public void setAdvs(List<Advs> advs) {
		this.advs = advs;
	}

}
