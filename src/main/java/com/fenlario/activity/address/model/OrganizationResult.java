/*
 * Outer wrapper whose only mapped JSON key, rows, holds an OrganizationRowsResult; any other keys
 * are dropped during deserialization.
 */
package com.fenlario.activity.address.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationResult {
	@JsonProperty("rows")
	OrganizationRowsResult rows;

	public OrganizationRowsResult getRows() {
		return rows;
	}

	public void setRows(OrganizationRowsResult rows) {
		this.rows = rows;
	}

}
