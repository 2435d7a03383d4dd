/*
 * Jackson binding target that holds a day's list of schedule entries, read as a Group from the
 * JSON key "careMainList"; keys the class does not declare are skipped when reading.
 */
package com.fenlario.activity.schedule.model;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 每天的日程列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduleDayResult implements SnsType, Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("careMainList")
    private Group<ScheduleDayEntity> scheDayEntities;

    public Group<ScheduleDayEntity> getScheDayEntities() {
        return scheDayEntities;
    }

    public void setScheDayEntities(Group<ScheduleDayEntity> scheDayEntities) {
        this.scheDayEntities = scheDayEntities;
    }
}
