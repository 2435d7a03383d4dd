package com.fenlario.common.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One place of the share ranking.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RankEntity implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;
}
