/*
 * Jackson binding target that holds a result string and a day's schedule detail entity read from
 * the JSON key "caleMain"; any JSON key the class does not declare is skipped when reading.
 */
package com.fenlario.activity.schedule.model;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleDayDetailResult implements SnsType, Serializable {
    private static final long serialVersionUID = 1L;

    private String result;

    /**
     * Bound to the JSON key "caleMain", not to a key that matches the field name.
     */
    @JsonProperty("caleMain")
    private ScheduleDayDetailEntity scheduleDayDetailEntity;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ScheduleDayDetailEntity getScheduleDayDetailEntity() {
        return scheduleDayDetailEntity;
    }

    public void setScheduleDayDetailEntity(
            ScheduleDayDetailEntity scheduleDayDetailEntity) {
        this.scheduleDayDetailEntity = scheduleDayDetailEntity;
    }
}
