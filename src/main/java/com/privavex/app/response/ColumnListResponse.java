/*
 * Paged response that carries a list of Column entries alongside the inherited page fields.
 */
package com.privavex.app.response;

import com.privavex.app.entity.Column;

import java.util.List;

public class ColumnListResponse extends PagedResponse {
	private List<Column> columns;

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}


	
	
}
