/*
 * Wrapper that maps the JSON key treeCompanyAndFavorites onto the field rows, read through
 * getRows; other keys are ignored.
 */
package com.fenlario.activity.address.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationTreeResult {
	@JsonProperty("treeCompanyAndFavorites")
	OrganizationTreeRowsResult rows;

	public OrganizationTreeRowsResult getRows() {
		return rows;
	}

	public void setRows(OrganizationTreeRowsResult rows) {
		this.rows = rows;
	}

}
